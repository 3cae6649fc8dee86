/*
 * Shows the guide images as ViewPager pages, one page per entry of ContentValue.guidePageUrl. Each
 * page is an ImageView that downloads its image into ContentValue.IMAGE_PATH through OkGoHttpUtil
 * and shows it when the main-thread callback arrives. Only the last page gets a click listener,
 * and that listener opens MainActivity and finishes this screen.
 */
package com.valrizo.webappframe.ui;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.valrizo.webappframe.R;
import com.valrizo.webappframe.frame.utils.ContentValue;
import com.valrizo.webappframe.frame.utils.OkGoHttpUtil;
import com.valrizo.webappframe.frame.utils.StorageUtils;
import com.valrizo.webappframe.frame.utils.UiUtils;
import com.vector.update_app.HttpManager;

import java.io.File;

/**
 * 引导页：依次显示 ContentValue.guidePageUrl 的图片，点击最后一页进入主页面
 */
public class GuideActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);

        ViewPager viewPager = findViewById(R.id.viewPager);
        // getCount reads the static list directly and the adapter is never told of changes, so the
        // list is expected to stay the same while this screen is shown.
        viewPager.setAdapter(new GuideAdapter());
    }

    class GuideAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // An empty list gives no pages and no way on; the splash screen's test checks that the
            // guide is skipped in that case.
            return ContentValue.guidePageUrl.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // Each page is keyed by its own view, the object that instantiateItem returns.
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            final ImageView imageView = new ImageView(GuideActivity.this);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

            // The local file is named after the last path segment of the URL, so two URLs ending
            // in the same name share one file.
            String url = ContentValue.guidePageUrl.get(position);
            // A download runs every time the pager creates this page again. Only onResponse
            // changes the page, so a failure leaves it blank.
            OkGoHttpUtil.getInstance().download(url, ContentValue.IMAGE_PATH, StorageUtils.getFileName(url), new HttpManager.FileCallback() {
                @Override
                public void onProgress(float progress, long total) {
                }

                @Override
                public void onResponse(File file) {
                    // decodeFile returns null for data it cannot read, which leaves the view
                    // empty.
                    imageView.setImageBitmap(BitmapFactory.decodeFile(file.getAbsolutePath()));
                }

                @Override
                public void onError(String error) {
                }

                @Override
                public void onBefore() {
                }
            });

            // Only the final position gets a listener, so tapping earlier pages does nothing; the
            // last page leads on even when its image failed.
            if (position == getCount() - 1) {
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UiUtils.openActivity(GuideActivity.this, MainActivity.class);
                        finish();
                    }
                });
            }

            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Undoes the addView from instantiateItem when the pager drops a page beyond its
            // off-screen limit.
            container.removeView((View) object);
        }
    }
}
