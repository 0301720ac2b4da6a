package com.base.mclibrary.port;

/**
 * 网络请求结果（主线程）：success 是否成功，data 应答内容，times 第几次请求
 */
public interface InternetCallBack {

    void onGetting(Boolean success, String data, int times);
}
