/*
 * Lazily builds and caches two shared OkHttp clients. Both getters are synchronized, so concurrent
 * first calls still create only one instance of each.
 */
package com.yl.vlibrary.inter;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * 共用的 OkHttp 客户端：普通请求与超时较短的请求（问题反馈）
 */
public class MyOkHttp {
    private static OkHttpClient client;
    private static OkHttpClient shortClient;

    public static synchronized OkHttpClient myClient() {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(20, TimeUnit.SECONDS)
                    .writeTimeout(20, TimeUnit.SECONDS)
                    .build();
        }
        return client;
    }

    public static synchronized OkHttpClient myShortClient() {
        if (shortClient == null) {
            // Built with newBuilder from the main client, so it shares that client's connection
            // pool and dispatcher and differs only in its 5-second timeouts.
            shortClient = myClient().newBuilder()
                    .connectTimeout(5, TimeUnit.SECONDS)
                    .readTimeout(5, TimeUnit.SECONDS)
                    .writeTimeout(5, TimeUnit.SECONDS)
                    .build();
        }
        return shortClient;
    }
}
