/*
 * Static helpers that connect the web-app shell to Android: clipboard copy, view and share
 * intents, routing of external links, and rewriting one page before it is shown. Sharing picks
 * plain text, a local image, or a network image that OkGoHttpUtil downloads first, and all three
 * end in the same ACTION_SEND chooser. External links go to the system viewer, to an installed app
 * matched by a URL fragment, or to UiUtils for tel, sms and mailto. fetchInjectedPage downloads
 * the configured host page and passes its HTML through injectCustomCode, which splices in CSS and
 * JavaScript taken from ContentValue.
 */
package com.valrizo.webappframe.frame.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebResourceResponse;

import com.valrizo.webappframe.MApplication;
import com.valrizo.webappframe.R;
import com.vector.update_app.HttpManager;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class WebUtils {

    /**
     * Uses the application context, so no Activity is needed, and ignores null or empty text.
     * Below API 11 only the text-only setText exists. From API 11 a ClipData is set instead, with
     * the text itself also used as the clip label.
     */
    @SuppressWarnings("deprecation")
    public static void copyText(String shareText) {
        if (!TextUtils.isEmpty(shareText)) {
            if (Build.VERSION.SDK_INT < 11) {
                ClipboardManager cmb = (ClipboardManager) MApplication.getInstance().getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setText(shareText);
            } else {
                ClipboardManager cmb = (ClipboardManager) MApplication.getInstance().getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText(shareText, shareText);
                cmb.setPrimaryClip(clip);
            }
        }
    }

    /**
     * Empty or null URLs are ignored. If no activity handles ACTION_VIEW, startActivity throws
     * ActivityNotFoundException to the caller.
     */
    public static void openUrl(Context context, String url) {
        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        }
    }

    public static void shareText(Context context, String text) {
        Intent textIntent = new Intent(Intent.ACTION_SEND);
        textIntent.setType("text/plain");
        textIntent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.action_share));
        textIntent.putExtra(Intent.EXTRA_TEXT, text);
        textIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(Intent.createChooser(textIntent, context.getString(R.string.action_share)));
    }

    public static void shareFileWithText(Context context, String shareTitle, String shareText, String shareImageUrl) {

        final Intent textIntent = new Intent(Intent.ACTION_SEND);
        if (TextUtils.isEmpty(shareImageUrl)) {
            textIntent.setType("text/plain");
            textIntent.putExtra(Intent.EXTRA_SUBJECT, shareTitle);
            textIntent.putExtra(Intent.EXTRA_TEXT, shareText);
            textIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(Intent.createChooser(textIntent, shareTitle));
        } else {
            File shareFile = new File(shareImageUrl);
            //如果文件存在
            if (shareFile.exists() && shareFile.isFile()) {
                //分享的是图片
                textIntent.setType("image/*");
                Uri imageUri = Uri.fromFile(shareFile);
                textIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
                textIntent.putExtra(Intent.EXTRA_SUBJECT, shareTitle);
                textIntent.putExtra(Intent.EXTRA_TEXT, shareText);
                textIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(Intent.createChooser(textIntent, shareTitle));
            } else {
                // The dialog stays up until the download ends; both onResponse and onError dismiss
                // it.
                final AlertDialog dialog = UiUtils.showLoadingDialog(context, "请稍后...");
                /*分享网络图片*/
                OkGoHttpUtil.getInstance().download(shareImageUrl, ContentValue.IMAGE_PATH, StorageUtils.getFileName(shareImageUrl), new HttpManager.FileCallback() {
                    @Override
                    public void onProgress(float progress, long total) {

                    }

                    @Override
                    public void onResponse(File file) {
                        dialog.dismiss();
                        textIntent.setType("image/*");
                        Uri imageUri = Uri.fromFile(file);
                        textIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
                        textIntent.putExtra(Intent.EXTRA_SUBJECT, shareTitle);
                        textIntent.putExtra(Intent.EXTRA_TEXT, shareText);
                        textIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(Intent.createChooser(textIntent, shareTitle));
                    }

                    // On failure nothing is shared and the error text is dropped.
                    @Override
                    public void onError(String error) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onBefore() {

                    }
                });
            }
        }
    }

    public static void shareAnyFile(Context context, String filePath) {
        Intent share_intent = new Intent(Intent.ACTION_SEND);
        share_intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(filePath)));
        share_intent.setType("*/*");
        context.startActivity(Intent.createChooser(share_intent, "分享"));
    }

    /**
     * A null context or empty name returns false without a lookup. Otherwise NameNotFoundException
     * means the package is not installed. The returned package info is discarded, so the GET_GIDS
     * flag does not affect the result.
     */
    public static boolean isAppInstalled(Context context, String packagename) {
        if (context == null || TextUtils.isEmpty(packagename)) {
            return false;
        }

        try {
            context.getPackageManager().getPackageInfo(packagename, PackageManager.GET_GIDS);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Anything containing ".apk" or "download" goes straight to the system viewer. When
     * ContentValue.enableAppJump is on, the URL is matched against a fixed table of fragments to
     * find a package. If that package is installed the URL is opened, otherwise a toast names the
     * app. Unmatched tel:, sms:/smsto: and mailto: links go to UiUtils. Other URLs, and any URL
     * while app jumping is off, are left unhandled. Exceptions, such as from a null url, are
     * printed and swallowed.
     */
    public static void openExternalLink(Activity activity, String url) {
        try {
            if (url.contains(".apk") || url.contains("download")) {//下载链接
                openUrl(activity, url);
                return;
            }

            if (ContentValue.enableAppJump) {
                String packName = "";
                String appName = "";

                // This test stands apart from the chain below, so its package is kept only when no
                // later fragment matches.
                if (url.contains("alipay://") || url.contains("alipays://")) {
                    packName = "com.eg.android.AlipayGphone";
                    appName = "支付宝";
                }

                // contains() matches anywhere in the URL, so the first matching branch in this
                // order wins.
                if (url.contains("dingtalk://")) {
                    packName = "com.alibaba.android.rimet";
                    appName = "钉钉";
                } else if (url.contains("weixin://")) {
                    packName = "com.tencent.mm";
                    appName = "微信";
                } else if (url.contains("openapp.jdmobile://")) { //京东
                    packName = "com.jingdong.app.mall";
                    appName = "京东";
                } else if (url.contains("mqq://")) {
                    packName = "com.tencent.mobileqq";
                    appName = "QQ";
                } else if (url.contains("taobao://")) {
                    packName = "com.taobao.taobao";
                    appName = "淘宝";
                } else if (url.contains("tmall://")) {
                    packName = "com.tmall.wireless";
                    appName = "天猫";
                } else if (url.contains("snssdk141")) {
                    packName = "com.ss.android.article.news";
                    appName = "今日头条";
                } else if (url.contains("snssdk1128")) {
                    packName = "com.ss.android.ugc.aweme";
                    appName = "抖音";
                } else if (url.contains("androidamap")) {
                    packName = "com.autonavi.minimap";
                    appName = "高德地图";
                } else if (url.contains("baidumap") || url.contains("bdmap")) {
                    packName = "com.baidu.BaiduMap";
                    appName = "百度地图";
                } else if (url.contains("sinaweibo")) {
                    packName = "com.sina.weibo";
                    appName = "新浪微博";
                } else if (url.contains("TencentWeibo")) {
                    packName = "com.tencent.WBlog";
                    appName = "腾讯微博";
                } else if (url.contains("youku")) {
                    packName = "com.youku.phone";
                    appName = "优酷";
                } else if (url.contains("ppstream") || url.contains("qiyi://")) {
                    packName = "com.qiyi.video";
                    appName = "爱奇艺";
                } else if (url.contains("tenvideo") || url.contains("tenvideo2") || url.contains("tenvideo3")) {
                    packName = "com.tencent.qqlive";
                    appName = "腾讯视频";
                } else if (url.contains("imeituan")) {
                    packName = "com.sankuai.meituan";
                    appName = "美团";
                } else if (url.contains("zhihu")) {
                    packName = "com.zhihu.android";
                    appName = "知乎";
                } else if (url.contains("kwai://")) {
                    packName = "com.smile.gifmaker";
                    appName = "快手";
                } else if (url.contains("snssdk1112")) {
                    packName = "com.ss.android.ugc.live";
                    appName = "火山小视频";
                } else if (url.contains("weishiiosscheme")) {
                    packName = "com.tencent.weishi";
                    appName = "微视";
                }

                // A matched package always ends the method here, whether the app opens or the
                // toast shows. The tel, sms and mailto checks below therefore run only when no
                // fragment matched.
                if (!TextUtils.isEmpty(packName)) {
                    if (isAppInstalled(activity, packName)) {
                        startViewIntent(activity, url);
                    } else {
                        UiUtils.showToast("未检测到安装" + appName);
                    }
                    return;
                }

                if (url.startsWith("tel:")) {
                    UiUtils.callPhone(activity, url);
                    return;
                }

                if (url.startsWith("smsto:") || url.startsWith("sms:")) {
                    UiUtils.sendSms(activity, url);
                    return;
                }

                if (url.startsWith("mailto:")) {
                    UiUtils.sendEmail(activity, url);
                    return;
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Exceptions such as no matching activity are printed rather than thrown.
     */
    private static void startViewIntent(Context context, String url) {
        try {
            Intent i = new Intent();
            i.setAction(Intent.ACTION_VIEW);
            i.setData(Uri.parse(url));
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns a rebuilt page only when url equals ContentValue.hostUrl exactly. Any other URL, and
     * any network failure, gives null. The fetch is a blocking HttpURLConnection call, so Android
     * forbids running it on the main thread.
     */
    public static WebResourceResponse fetchInjectedPage(String url){
        try {
            StringBuilder builder = new StringBuilder();
            if (url.equals(ContentValue.hostUrl)){
                Log.e("client","shouldInterceptRequest------>"+url);
                URL pageUrl = new URL(url);
                HttpURLConnection urlConnection = (HttpURLConnection) pageUrl.openConnection();
                urlConnection.connect();
                InputStream inputStream = urlConnection.getInputStream();
                try {
                    // The body is always decoded as UTF-8. readLine drops line endings, so each
                    // line is rejoined with a single "\n".
                    BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream,"utf-8"));
                    String line = null;
                    while ((line = reader.readLine()) != null){
                        builder.append(line).append("\n");
                    }
                } finally {
                    inputStream.close();
                    urlConnection.disconnect();
                }

                String htmlStr = injectCustomCode(builder.toString());
                // getBytes() uses the platform default charset, which is UTF-8 on Android and
                // matches the declared encoding.
                return new WebResourceResponse("text/html","utf-8",
                        new ByteArrayInputStream(htmlStr.getBytes()));
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * A stylesheet link from injectCssLink takes precedence over inline injectCssContent, and only
     * one of them is used. With neither CSS nor JavaScript configured, the source is returned
     * untouched.
     */
    private static String injectCustomCode(String pageSource){
        String cssTag = "";

        if (!TextUtils.isEmpty(ContentValue.injectCssLink)){
            cssTag = "<link rel=\"stylesheet\" type=\"text/css\" href=\"" + ContentValue.injectCssLink + "\">";
        }else if (!TextUtils.isEmpty(ContentValue.injectCssContent)){
            cssTag = "<style type=\"text/css\">" + ContentValue.injectCssContent + "</style>";
        }

        String jsContent = ContentValue.injectJsContent;

        if (TextUtils.isEmpty(cssTag) && TextUtils.isEmpty(jsContent)){
            return pageSource;
        }

        if (!TextUtils.isEmpty(cssTag)){
            int indexOfClosedHead = pageSource.indexOf("</head>");
            // A match at index 0 is treated like -1, and a new head block is prepended instead.
            // Example: in "<html><head></head>" the closing tag is at 12, so the tag goes between
            // "<html><head>" and "</head>".
            if (indexOfClosedHead > 0){
                String preContent = pageSource.substring(0,indexOfClosedHead);
                String endContent = pageSource.substring(indexOfClosedHead);
                pageSource = preContent + cssTag + endContent;
            }else{
                pageSource = "<head>" + cssTag + "</head>" + pageSource;
            }
        }

        // The JavaScript content is inserted verbatim before the first </body>, so it must carry
        // its own script tags. With no </body> past index 0 it is not added.
        if (!TextUtils.isEmpty(jsContent)){
            int indexOfClosedBody = pageSource.indexOf("</body>");
            if (indexOfClosedBody > 0){
                String preStr = pageSource.substring(0,indexOfClosedBody);
                String endStr = pageSource.substring(indexOfClosedBody);
                pageSource = preStr + jsContent + endStr;
            }
        }

        return pageSource;
    }

}
