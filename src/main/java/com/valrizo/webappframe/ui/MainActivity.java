/*
 * Hosts the website in a WebView with JavaScript turned on. A WebViewClient passes every resource
 * request to WebUtils.fetchInjectedPage. It keeps plain web links inside the WebView and sends
 * download links and other schemes to WebUtils.openExternalLink. Loading starts at
 * ContentValue.hostUrl.
 */
package com.valrizo.webappframe.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.valrizo.webappframe.R;
import com.valrizo.webappframe.frame.utils.ContentValue;
import com.valrizo.webappframe.frame.utils.WebUtils;

/**
 * 网站主页面
 */
public class MainActivity extends AppCompatActivity {

    WebView webView;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        webView = findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            /*首页注入CSS、JS；返回null时其他请求由WebView自行加载*/
            @SuppressWarnings("deprecation")
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                // WebView calls this off the main thread, so the helper must not touch views.
                return WebUtils.fetchInjectedPage(url);
            }

            @SuppressWarnings("deprecation")
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                /*下载链接及WebView无法打开的链接（应用、电话、短信、邮件）*/
                if ((url.startsWith("http://") || url.startsWith("https://")) && !url.contains(".apk") && !url.contains("download")) {
                    return false;
                }
                WebUtils.openExternalLink(MainActivity.this, url);
                // Returning true stops the WebView from loading the URL itself.
                return true;
            }
        });
        webView.loadUrl(ContentValue.hostUrl);
    }
}
