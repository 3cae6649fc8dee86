/*
 * Static settings read across the app: the site address and the CSS and JS injected into it, the
 * splash countdown length, the guide images and their version, feature switches, and the local
 * folders for cache, downloads and images. None of the public fields is final, so tests reassign
 * them before building a screen.
 */
package com.valrizo.webappframe.frame.utils;

import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 应用配置：按需修改
 */
public class ContentValue {

    /*网站首页地址*/
    public static String hostUrl = "https://www.example.com/";

    /*注入到首页的CSS链接（优先）或CSS内容，以及JS*/
    public static String injectCssLink = "";
    public static String injectCssContent = "";
    public static String injectJsContent = "";

    /*启动页倒计时（秒）*/
    public static int advTime = 3;

    /*引导页：图片地址，版本号增加时再次显示*/
    public static boolean showGuidePage = true;
    public static List<String> guidePageUrl = new ArrayList<>();
    public static int guidePageVersion = 1;

    /*文件预览时可分享*/
    public static boolean showFileShare = true;

    /*允许打开其他应用*/
    public static boolean enableAppJump = true;

    /**
     * Resolved once when the class loads; every path built from it ends with a separator, so
     * callers append a bare file name.
     */
    private static final String ROOT = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "webappframe" + File.separator;
    public static String CACHE = ROOT + "cache" + File.separator;
    public static String DOWNLOAD_PATH = ROOT + "download" + File.separator;
    public static String IMAGE_PATH = ROOT + "image" + File.separator;
}
