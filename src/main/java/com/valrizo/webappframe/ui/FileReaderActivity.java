/*
 * Previews a document named by the "filePath" extra in a TbsReaderView; the value may be a local
 * path or an http(s) URL. Remote files are cached under ContentValue.DOWNLOAD_PATH by file name,
 * so opening the same name again reuses the download. Once a local copy exists, its path is kept
 * in localPath. When ContentValue.showFileShare is on, the second right title button shares that
 * copy.
 */
package com.valrizo.webappframe.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;

import com.valrizo.webappframe.R;
import com.valrizo.webappframe.frame.utils.ContentValue;
import com.valrizo.webappframe.frame.utils.OkGoHttpUtil;
import com.valrizo.webappframe.frame.utils.UiUtils;
import com.valrizo.webappframe.frame.utils.WebUtils;
import com.valrizo.webappframe.ui.base.BaseActivity;
import com.tencent.smtt.sdk.TbsReaderView;
import com.vector.update_app.HttpManager;

import java.io.File;

/**
 * 文件预览
 */
public class FileReaderActivity extends BaseActivity {

    private TbsReaderView readerView;

    @BindView(R.id.rl_container)
    RelativeLayout rl_container;

    private String filePath;
    private String localPath;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        baseSetupEnabled = false;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_reader);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initViews() {
        titleLeftView.setVisibility(View.VISIBLE);
        titleRightLayout.setVisibility(View.VISIBLE);

        readerView = new TbsReaderView(this, null);
        rl_container.addView(readerView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        filePath = getIntent().getStringExtra("filePath");
        // The title is the last path segment without its extension, so "/docs/report.pdf" gives
        // "report". A dot before the last slash is ignored: "/a.b/readme" gives "readme".
        int titleEnd = filePath.lastIndexOf(".") > filePath.lastIndexOf("/") ? filePath.lastIndexOf(".") : filePath.length();
        String fileTitle = filePath.substring(filePath.lastIndexOf("/") + 1,titleEnd);
        if (!TextUtils.isEmpty(fileTitle)){
            titleText.setText(fileTitle);
            titleText.setSelected(true);
        }

        /*判断是否为网络链接*/
        openDocument();
    }

    /**
     * Every branch ends with the same open steps. preOpen checks that the extension is supported,
     * and openFile runs only if it is. The reader uses ContentValue.CACHE, created here when
     * missing, as its temp directory.
     */
    private void openDocument() {

        File targetPath = new File(ContentValue.CACHE);
        if (!targetPath.exists()) {
            targetPath.mkdirs();
        }

        final String displayName = getFileName(filePath);
        final String extensionName = getFileExtension(displayName);

        Log.e("filePath", "filePath---" + filePath);

        if (!filePath.startsWith("http://") && !filePath.startsWith("https://")) { //本地文件打开
            if (ContentValue.showFileShare){
                rightButton2.setVisibility(View.VISIBLE);
            }

            File localFile = new File(filePath);
            // A missing file only shows a toast and leaves localPath unset, so sharing does
            // nothing.
            if (!localFile.exists()) {
                Toast.makeText(this, "文件不存在", Toast.LENGTH_LONG).show();
            } else {
                this.localPath = localFile.getAbsolutePath();
                Bundle bundle = new Bundle();
                bundle.putString(TbsReaderView.KEY_FILE_PATH, filePath);
                bundle.putString(TbsReaderView.KEY_TEMP_PATH, ContentValue.CACHE);
                boolean ret = readerView.preOpen(extensionName, false);
                if (ret) {
                    readerView.openFile(bundle);
                }
            }
            return;
        }else{
            // The cache key is only the file name, so two URLs ending in the same name share one
            // cached file.
            String targetFilePath = (ContentValue.DOWNLOAD_PATH + displayName);
            File downFile = new File(targetFilePath);
            if (downFile.exists()){
                this.localPath = downFile.getAbsolutePath();
                if (ContentValue.showFileShare){
                    rightButton2.setVisibility(View.VISIBLE);
                }

                Bundle bundle = new Bundle();
                bundle.putString(TbsReaderView.KEY_FILE_PATH, downFile.getAbsolutePath());
                bundle.putString(TbsReaderView.KEY_TEMP_PATH, ContentValue.CACHE);
                boolean ret = readerView.preOpen(extensionName, false);
                if (ret) {
                    readerView.openFile(bundle);
                }
                return;
            }else{
                final AlertDialog mDialog = UiUtils.showLoadingDialog(mActivity, "加载中...");

                // The download is saved as DOWNLOAD_PATH plus displayName, the same path checked
                // above, so the next open takes the cached branch.
                OkGoHttpUtil.getInstance().downloadShowProgress2(this, filePath, ContentValue.DOWNLOAD_PATH, displayName, new HttpManager.FileCallback() {
                    @Override
                    public void onProgress(float progress, long total) {
                    }

                    @Override
                    public void onResponse(File file) {
                        mDialog.dismiss();

                        FileReaderActivity.this.localPath = file.getAbsolutePath();
                        if (ContentValue.showFileShare){
                            rightButton2.setVisibility(View.VISIBLE);
                        }

                        // Asks the media scanner to index the new file so other apps can see it.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));

                        Bundle bundle = new Bundle();
                        bundle.putString(TbsReaderView.KEY_FILE_PATH, file.getAbsolutePath());
                        bundle.putString(TbsReaderView.KEY_TEMP_PATH, ContentValue.CACHE);
                        boolean ret = readerView.preOpen(extensionName, false);
                        if (ret) {
                            readerView.openFile(bundle);
                        }
                    }

                    @Override
                    public void onError(String error) {
                        mDialog.dismiss();
                        Toast.makeText(FileReaderActivity.this, error, Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onBefore() {
                    }
                });

            }
        }
    }

    /**
     * Returns the text after the last dot, so "report.pdf" gives "pdf". A name without a dot is
     * returned whole, because -1 + 1 starts the substring at 0.
     */
    private String getFileExtension(String fileName) {
        return fileName.substring(fileName.lastIndexOf(".") + 1);
    }

    /**
     * Takes the text after the last slash. If that is empty, as for a path ending in "/", the
     * current time in milliseconds becomes the name.
     */
    private String getFileName(String filePath) {
        String displayName = null;
        try {
            displayName = filePath.substring(filePath.lastIndexOf("/") + 1);
        } finally {
            if (TextUtils.isEmpty(displayName)) {
                displayName = String.valueOf(System.currentTimeMillis());
            }
        }
        return displayName;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        readerView.onStop();
    }

    @Override
    public void leftClick() {
        finish();
    }

    /**
     * Shares only when a local copy was recorded and still exists.
     */
    @Override
    public void rightClick2(){
        if (!TextUtils.isEmpty(localPath)){
            File shareFile = new File(localPath);
            if (shareFile.exists()){
                WebUtils.shareAnyFile(this,localPath);
            }
        }
    }

}
