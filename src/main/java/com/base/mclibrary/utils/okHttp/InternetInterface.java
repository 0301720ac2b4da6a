/*
 * Sends a form POST through the shared MyOkHttp client and retries the same body until one attempt
 * succeeds or the attempt budget runs out. It then posts a single result to the main thread. Each
 * retry is started from OkHttp's callback thread and carries its 1-based attempt number, which is
 * reported as times.
 */
package com.base.mclibrary.utils.okHttp;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.base.mclibrary.port.InternetCallBack;
import com.yl.vlibrary.inter.MyOkHttp;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 表单 POST 请求，结果回到主线程。times 为请求次数：失败时重试，直到用完次数才回调失败。
 */
public class InternetInterface {
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static void request(Context context, String url, FormBody.Builder params, int times, InternetCallBack callBack) {
        // A times value below 1 is raised to 1, so at least one attempt always runs. For example,
        // times 3 allows attempts 1, 2 and 3.
        send(url, params.build(), 1, Math.max(1, times), callBack);
    }

    private static void send(final String url, final FormBody body, final int time, final int times, final InternetCallBack callBack) {
        Request request = new Request.Builder().url(url).post(body).build();
        MyOkHttp.myClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                failed("");
            }

            @Override
            public void onResponse(Call call, Response response) {
                String data = "";
                try {
                    // The body can be read only once. A read error counts as a failed attempt with
                    // empty data.
                    data = response.body().string();
                } catch (Exception e) {
                    e.printStackTrace();
                    failed("");
                    return;
                }
                if (response.isSuccessful()) {
                    answer(true, data, time, callBack);
                } else {
                    failed(data);
                }
            }

            private void failed(String data) {
                // For example, with times 3, a failure on attempt 1 starts attempt 2, and a
                // failure on attempt 3 reports false, that attempt's data and 3. A network failure
                // reports "", while an HTTP error status reports its body.
                if (time < times) {
                    send(url, body, time + 1, times, callBack);
                } else {
                    answer(false, data, time, callBack);
                }
            }
        });
    }

    private static void answer(final boolean success, final String data, final int time, final InternetCallBack callBack) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (callBack != null) {
                    callBack.onGetting(success, data, time);
                }
            }
        });
    }
}
