/*
 * Full-screen splash that waits about ContentValue.advTime seconds and then opens the guide pages
 * or the main screen. A Handler drives the countdown with two message types. onDestroy clears all
 * pending messages, so a closed screen never navigates.
 */
package com.valrizo.webappframe.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valrizo.webappframe.R;
import com.valrizo.webappframe.frame.utils.ContentValue;
import com.valrizo.webappframe.frame.utils.StorageUtils;
import com.valrizo.webappframe.frame.utils.UiUtils;

public class AdvertisementActivity extends AppCompatActivity {

    @BindView(R.id.iv_appInfo)
    ImageView iv_appInfo;
    @BindView(R.id.iv_adv)
    ImageView iv_adv;
    private int countdown;

    @SuppressLint("HandlerLeak")
    private Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    sendEmptyMessageDelayed(2, 1000);
                    break;
                case 2:
                    countdown--;
                    if (countdown > 0) {
                        sendEmptyMessage(1);
                    } else {
                        removeMessages(1);
                        removeMessages(2);

                        navigateNext();
                    }
                    break;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        setTheme(R.style.MainNoTitleBar);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advertisement);
        ButterKnife.bind(this);

        /*隐藏状态栏*/
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        startCountdown();

        initViews();

    }



    private void startCountdown() {
        countdown = ContentValue.advTime;
        countdownHandler.sendEmptyMessageDelayed(2, 1000);
    }

    /**
     * The guide opens on the first launch, flagged by fistLoadApp, or when guidePageVersion
     * exceeds the stored loadAppGuide (default 0). The version is then recorded, so each guide
     * version appears once. A disabled guide or an empty URL list always leads to MainActivity.
     */
    private void navigateNext() {
        if (ContentValue.showGuidePage && ContentValue.guidePageUrl.size() > 0) {
            if (StorageUtils.getBoolean("fistLoadApp")) {
                UiUtils.openActivity(this, GuideActivity.class);
                StorageUtils.put("fistLoadApp", false);
                StorageUtils.putInt("loadAppGuide", ContentValue.guidePageVersion);
                return;
            }

            int shownGuideVersion = StorageUtils.getInt("loadAppGuide", 0);
            if (ContentValue.guidePageVersion > shownGuideVersion) {
                UiUtils.openActivity(this, GuideActivity.class);
                StorageUtils.putInt("loadAppGuide", ContentValue.guidePageVersion);
            } else {
                UiUtils.openActivity(this, MainActivity.class);
            }
        } else {
            UiUtils.openActivity(this, MainActivity.class);
        }
    }



    private void initViews() {


    }

    @Override
    protected void onDestroy() {
        countdownHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

}
