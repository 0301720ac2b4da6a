/*
 * Keeps every server endpoint as a static string made of the base URL plus a fixed path.
 * setBaseUrl rebuilds all of them in one pass, so they always point at the same root.
 */
package com.yl.vlibrary.app;

/**
 * 服务端接口地址，根地址来自本地配置的 baseUrl（LApp 启动时调用 setBaseUrl）
 */
public class UrlCenter {
    public static String baseUrl;
    public static String record;
    public static String adPlatform;
    public static String url_app_status;
    public static String url_ad_status;
    public static String advertising;
    public static String configOnLineNew;
    public static String problem;
    public static String videoUrl;
    public static String videoDetails;
    /** 视频详情网页，后接视频id */
    public static String videoDetailsUrl;

    static {
        // Runs when the class loads, so each field holds a complete URL before any other
        // setBaseUrl call.
        setBaseUrl("http://127.0.0.1:18080/");
    }

    public static void setBaseUrl(String url) {
        // Adds a slash only when one is missing, so "x" and "x/" both become "x/" and each path
        // below joins without a doubled or missing slash.
        baseUrl = url.endsWith("/") ? url : url + "/";
        record = baseUrl + "api/app/record";
        adPlatform = baseUrl + "api/app/adPlatform";
        url_app_status = baseUrl + "api/app/status";
        url_ad_status = baseUrl + "api/app/adStatus";
        advertising = baseUrl + "api/app/advertising";
        configOnLineNew = baseUrl + "api/app/configOnLineNew";
        problem = baseUrl + "api/app/problem";
        videoUrl = baseUrl + "api/movie/list";
        videoDetails = baseUrl + "api/movie/details";
        videoDetailsUrl = baseUrl + "api/movie/getDetails/";
    }
}
