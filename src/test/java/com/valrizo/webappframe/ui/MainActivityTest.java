/*
 * Robolectric tests of how MainActivity's WebViewClient handles URLs. Each test starts a local
 * TestServer, points the static ContentValue settings at it and builds the activity, then takes
 * the client from the shadow WebView. The tests call shouldInterceptRequest and
 * shouldOverrideUrlLoading directly, then check the rewritten HTML, the next started Intent or the
 * latest toast.
 */
package com.valrizo.webappframe.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.valrizo.webappframe.R;
import com.valrizo.webappframe.TestServer;
import com.valrizo.webappframe.frame.utils.ContentValue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private TestServer server;
    private MainActivity activity;
    private WebView webView;
    private WebViewClient client;

    @Before
    public void setUp() throws Exception {
        // The server must exist and hostUrl must be set before buildActivity, because setup()
        // already loads hostUrl, as the first test checks.
        server = new TestServer();
        ContentValue.hostUrl = server.url("/");
        // ContentValue fields are static and outlive a test, so every one is reset here; otherwise
        // the enableAppJump = false set in the last test would carry over into others.
        ContentValue.injectCssLink = "";
        ContentValue.injectCssContent = "";
        ContentValue.injectJsContent = "";
        ContentValue.enableAppJump = true;
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        webView = activity.findViewById(R.id.webView);
        client = shadowOf(webView).getWebViewClient();
    }

    @After
    public void tearDown() {
        server.close();
    }

    /**
     * Serves html at "/" and returns the body the client produces when intercepting the host URL.
     * The injection settings in force at call time apply, and a null response for the host URL
     * would throw here.
     */
    private String hostPage(String html) throws Exception {
        server.pages.put("/", html.getBytes(StandardCharsets.UTF_8));
        try (InputStream in = client.shouldInterceptRequest(webView, ContentValue.hostUrl).getData()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void loadsHostPageWithInjectedCssAndJs() throws Exception {
        assertEquals(ContentValue.hostUrl, shadowOf(webView).getLastLoadedUrl());
        ContentValue.injectCssLink = "a.css";
        ContentValue.injectCssContent = "p{}";
        ContentValue.injectJsContent = "<script>go()</script>";
        // A link is inserted into the existing head and the script goes before </body>. The "p{}"
        // content does not appear while a link is set, and a newline is appended.
        assertEquals("<html><head><link rel=\"stylesheet\" type=\"text/css\" href=\"a.css\"></head>\n<body>hi<script>go()</script></body></html>\n",
                hostPage("<html><head></head>\n<body>hi</body></html>"));

        ContentValue.injectCssLink = "";
        ContentValue.injectJsContent = "";
        // With no head in the page, one holding a style element is put in front of the body.
        assertEquals("<head><style type=\"text/css\">p{}</style></head><body>hi</body>\n", hostPage("<body>hi</body>"));
    }

    @Test
    public void leavesOtherPagesToTheWebView() {
        // Null and false hand both the request and the navigation back to the WebView, so no
        // activity starts.
        assertNull(client.shouldInterceptRequest(webView, server.url("/other")));
        assertFalse(client.shouldOverrideUrlLoading(webView, server.url("/other")));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /**
     * Requires the client to claim the URL, then returns the Intent it started, or null if it
     * started none.
     */
    private Intent open(String url) {
        assertTrue(client.shouldOverrideUrlLoading(webView, url));
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void opensPhoneSmsMailAndDownloadLinksOutside() {
        assertEquals(Intent.ACTION_DIAL, open("tel:10086").getAction());
        Intent sms = open("sms:10086");
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("sms:10086", sms.getDataString());
        assertEquals("mailto:a@b.c", open("mailto:a@b.c").getDataString());
        // An https URL ending in .apk is still handed to ACTION_VIEW instead of loading in the
        // WebView.
        Intent apk = open("https://example.com/app.apk");
        assertEquals(Intent.ACTION_VIEW, apk.getAction());
        assertEquals("https://example.com/app.apk", apk.getDataString());
    }

    @Test
    public void opensAppSchemeOnlyWhenTheAppIsInstalled() {
        // The link is claimed but nothing starts while no package com.tencent.mm is installed;
        // only a toast appears.
        assertNull(open("weixin://dl/scan"));
        assertEquals("未检测到安装微信", ShadowToast.getTextOfLatestToast());

        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(activity.getPackageManager()).installPackage(wechat);
        assertEquals("weixin://dl/scan", open("weixin://dl/scan").getDataString());

        // With app jumps disabled the link is still claimed, but nothing starts and no toast is
        // shown.
        ContentValue.enableAppJump = false;
        ShadowToast.reset();
        assertNull(open("weixin://dl/scan"));
        assertNull(ShadowToast.getLatestToast());
    }
}
