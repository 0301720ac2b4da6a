/*
 * Sends HTTP requests through OkHttp to endpoints held in UrlCenter. They report one-time events,
 * fetch app, ad and online-config status, and submit user feedback. Each public method builds a
 * query string from LConstant, LApp and AppUtil values, adds headers and enqueues the call. Every
 * reply except recordData's goes through regexDate, which makes exactly one Success or fail call
 * on the caller's listener. Shared state is the two OkHttpClient fields plus VSPUtils preferences,
 * which hold the record flags, the config time and the request id.
 */
package com.yl.vlibrary.ad.inter;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.text.TextUtils;

import com.yl.vlibrary.R;
import com.yl.vlibrary.app.LApp;
import com.yl.vlibrary.app.LConstant;
import com.yl.vlibrary.app.UrlCenter;
import com.yl.vlibrary.inter.MyOkHttp;
import com.yl.vlibrary.utils.AppUtil;
import com.yl.vlibrary.utils.LogK;
import com.yl.vlibrary.utils.VSPUtils;
import com.yl.vlibrary.utils.aes.AESSecurityUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public class UserInfo {

    /**
     * Success receives the whole raw response body, so callers parse the JSON themselves, plus the
     * server message. fail receives the server's numeric code, or LConstant.FAIL_AND_AGAIN for
     * transport, parse or permission failures. Apart from getOnLineConfig's permission check,
     * calls come from OkHttp or helper threads, so UI work must switch threads.
     */
    public interface Success {
        void Success(String data, String msg);

        void fail(int code, String msg);
    }

    /**
     * Used only by toProblem; every other request goes through client.
     */
    private OkHttpClient shortClient = MyOkHttp.myShortClient();
    private OkHttpClient client = MyOkHttp.myClient();

    /**
     * Reports an event type at most once per install, keyed by the preference "record" + type
     * (type 3 uses "record3"). Nothing is returned, and exceptions are only printed.
     */
    public void recordData(final Context context, int type) {
        try {
            if (!LApp.getInstance().isHasNetworkPermission) {
                return;
            }
            boolean isRecord = VSPUtils.getBoolean(context, "record" + type, false);
            if (isRecord) {
                return;
            }
            // The flag is written before the request is enqueued, so a failed or dropped request
            // is never retried, and a second call made while the first is in flight sends nothing.
            VSPUtils.saveBoolean(context, "record" + type, true);
            String url = UrlCenter.record + "?appid=" + LConstant.APPID + "&market=" + LApp.getChannel() + "&type=" + type;
            Request request = new Request.Builder()
                    .url(url)
                    .header("status", LApp.getInstance().networkType + "")
                    .header("dtime", LApp.getTime())
                    .header("tag", LApp.getInstance().getDeviceTag())
                    .get().build();
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {

                }

                @Override
                public void onResponse(Call call, Response response) {
                    // The response is closed unread so its connection is released; transport
                    // failures are ignored.
                    response.close();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Turns one response into exactly one listener call. The body is read once, logged and parsed
     * as JSON, and the "code" field picks the outcome: "0" or "200" give Success with the full
     * body, and any other numeric code gives fail with that number.
     */
    private void regexDate(final Response r, final UserInfo.Success listener) {
        try {
            String date = r.body().string();
            LogK.e(date);

            JSONObject object = new JSONObject(date);
            String c = object.getString("code");


            // The message is taken from "msg", then from "message", and is "" when neither exists,
            // so a missing message never aborts parsing.
            String msg;
            try {
                msg = object.getString("msg");
            } catch (Exception e) {
                e.printStackTrace();
                try {
                    msg = object.getString("message");
                } catch (Exception e1) {
                    e1.printStackTrace();
                    msg = "";
                }
            }

            // An empty code string still reports FAIL_AND_AGAIN, but with whatever message was
            // found.
            if (TextUtils.isEmpty(c)) {
                listener.fail(LConstant.FAIL_AND_AGAIN, msg);
                return;
            }

            switch (c) {
                case "0":
                case "200":
                    listener.Success(date, msg);
                    break;
                default:
                    // "403" gives fail(403, msg). A non-numeric code such as "abc" makes parseInt
                    // throw, which lands in the outer catch.
                    listener.fail(Integer.parseInt(c), msg);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            listener.fail(LConstant.FAIL_AND_AGAIN, LConstant.FAIL_AND_AGAIN + "");
        }
    }


    /**
     * 获取广告平台信息
     */
    public void getAdPlatform(final String adPlatform, final UserInfo.Success listener) {
        // Unlike the other fetch methods, this one neither checks the network permission nor sends
        // device headers; adPlatform is appended to the query as given. The thread only builds and
        // enqueues the call, so it ends at once and the callback runs on an OkHttp thread.
        new Thread() {
            @Override
            public void run() {
                super.run();
                final String url = UrlCenter.adPlatform + "?adPlatform=" + adPlatform;
                FormBody.Builder formBuilder = new FormBody.Builder();

                Request request = new Request.Builder()
                        .url(url)
                        .post(formBuilder.build())
                        .build();
                client.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        listener.fail(LConstant.FAIL_AND_AGAIN, "");
                    }

                    @Override
                    public void onResponse(Call call, Response r) {
                        LogK.e("CCG1");

                        regexDate(r, listener);

                    }
                });
            }
        }.start();
    }

    /**
     * 获取停服信息
     */
    public void getStopInfo(final String adPlatform, final UserInfo.Success listener) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                if (!LApp.getInstance().isHasNetworkPermission) {
                    // Passing null makes regexDate throw inside its own try, so the listener still
                    // gets exactly one fail(FAIL_AND_AGAIN, ...) call.
                    regexDate(null, listener);
                    return;
                }
                // The version is sent as name-code, for example "1.2.0-12"; getAdStatus and
                // getAdvertising build the same query against their own endpoints.
                final String url = UrlCenter.url_app_status + "?appId=" + LConstant.APPID +
                        "&marketKey=" + LApp.getChannel() +
                        "&adPlatformKey=CSJ" +
                        "&version=" + AppUtil.getAppVersionName(LApp.getContext()) + "-" + AppUtil.getAppVersionCode(LApp.getContext());
                FormBody.Builder formBuilder = new FormBody.Builder();

                Request request = new Request.Builder()
                        .url(url)
                        .header("status", LApp.getInstance().networkType + "")
                        .header("dtime", LApp.getTime())
                        .post(formBuilder.build())
                        .build();
                client.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        listener.fail(LConstant.FAIL_AND_AGAIN, "");
                    }

                    @Override
                    public void onResponse(Call call, Response r) {
                        regexDate(r, listener);
                    }
                });
            }
        }.start();
    }

    /**
     * 获取广告控制开关
     */
    public void getAdStatus(final String adPlatform, final UserInfo.Success listener) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                if (!LApp.getInstance().isHasNetworkPermission) {
                    regexDate(null, listener);
                    return;
                }
                final String url = UrlCenter.url_ad_status + "?appId=" + LConstant.APPID +
                        "&marketKey=" + LApp.getChannel() +
                        "&adPlatformKey=CSJ" +
                        "&version=" + AppUtil.getAppVersionName(LApp.getContext()) + "-" + AppUtil.getAppVersionCode(LApp.getContext());
                FormBody.Builder formBuilder = new FormBody.Builder();

                // Carries the largest header set here: network type and time plus results of
                // several LApp and AppUtil calls, each turned into a string.
                Request request = new Request.Builder()
                        .url(url)
                        .header("status", LApp.getInstance().networkType + "")
                        .header("dtime", LApp.getTime())
                        .header("fadc", LApp.getInstance().isVpn + "")
                        .header("cdaf", LApp.getInstance().getLocalTag2())
                        .header("sadfee", AppUtil.isTestUser2() + "")
                        .header("sdff", LApp.getInstance().getLocalId())
                        .header("ahghr", LApp.getInstance().isFirstInstall())
                        .header("repeatTag", AppUtil.getLocalSameTag() + "")
                        .header("tag", LApp.getInstance().getDeviceTag())
                        .post(formBuilder.build())
                        .build();
                client.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        listener.fail(LConstant.FAIL_AND_AGAIN, "");
                    }

                    @Override
                    public void onResponse(Call call, Response r) {

                        regexDate(r, listener);

                    }
                });
            }
        }.start();
    }

    /**
     * 获取服务广告
     */
    public void getAdvertising(final String adPlatform, final UserInfo.Success listener) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                if (!LApp.getInstance().isHasNetworkPermission) {
                    regexDate(null, listener);
                    return;
                }
                final String url = UrlCenter.advertising + "?appId=" + LConstant.APPID +
                        "&marketKey=" + LApp.getChannel() +
                        "&adPlatformKey=CSJ" +
                        "&version=" + AppUtil.getAppVersionName(LApp.getContext()) + "-" + AppUtil.getAppVersionCode(LApp.getContext());
                FormBody.Builder formBuilder = new FormBody.Builder();
                // Sends only the network type, time and device tag headers.
                Request request = new Request.Builder()
                        .url(url)
                        .header("status", LApp.getInstance().networkType + "")
                        .header("dtime", LApp.getTime())
                        .header("tag", LApp.getInstance().getDeviceTag())
                        .post(formBuilder.build())
                        .build();
                client.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        listener.fail(LConstant.FAIL_AND_AGAIN, "");
                    }

                    @Override
                    public void onResponse(Call call, Response r) {

                        regexDate(r, listener);

                    }
                });
            }
        }.start();
    }


    /**
     * Runs on the caller's thread with no helper thread. With no permission, fail is called
     * synchronously before any request exists.
     */
    public void getOnLineConfig(final UserInfo.Success listener) {
        if (!LApp.getInstance().isHasNetworkPermission) {
            listener.fail(LConstant.FAIL_AND_AGAIN, "");
            return;
        }
        String url = UrlCenter.configOnLineNew;
        // vtime is the stored "csjConfigTime" preference, or "0" when nothing has been saved; this
        // class only reads it.
        String param = "?appId=" + LConstant.APPID + "&marketKey=" + LApp.getChannel() +
                "&adPlatformKey=CSJ" +
                "&vtime=" + VSPUtils.getString(LApp.getContext(), "csjConfigTime", "0") +
                "&version=" + AppUtil.getAppVersionName(LApp.getContext()) + "-" + AppUtil.getAppVersionCode(LApp.getContext());
        // The URL must be complete before getSign runs, because the sign header is computed from
        // the full URL including its query.
        url += param;

        FormBody.Builder formBuilder = new FormBody.Builder();
        Request request = new Request.Builder()
                .url(url)
                .header("dtime", LApp.getTime())
                .header("status", LApp.getInstance().networkType + "")
                .header("sign", getSign(url))
                .header("tag", LApp.getInstance().getDeviceTag())
                .post(formBuilder.build())
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.fail(LConstant.FAIL_AND_AGAIN, "");
            }

            @Override
            public void onResponse(Call call, Response r) {

                regexDate(r, listener);

            }
        });
    }

    /**
     * Builds url + "&time=<seconds>&sign=<certificate hash>&requestId=<stored id or "0">" and
     * returns AESSecurityUtil's encryption of it. At 12345678 ms the time is 12345, so two calls
     * within the same second with the same URL produce the same plaintext.
     */
    private String getSign(String url) {

        String channel = getSignInfo(LApp.getContext());

        long t = System.currentTimeMillis() / 1000;
        String data = url + "&time=" + t + "&sign=" + channel + "&requestId=" + VSPUtils.getString(LApp.getContext(), "requestId", "0");
        return AESSecurityUtil.getInstance().encrypt(data);
    }


    /**
     * Hashes the app's first signing certificate with SHA ("SHA" is Java's SHA-1 alias) and
     * returns the digest as uppercase hex with two digits per byte: 40 characters for the 20-byte
     * digest. It is static, so it is usable without an instance.
     */
    public static String getSignInfo(Context _context) {
        PackageManager pm = _context.getPackageManager();
        String pckName = _context.getPackageName();
        PackageInfo packageInfo = null;
        try {
            packageInfo = pm.getPackageInfo(pckName, PackageManager.GET_SIGNATURES);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        Signature[] signatures = packageInfo.signatures;
        MessageDigest md = null;
        try {
            md = MessageDigest.getInstance("SHA");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        md.update(signatures[0].toByteArray());
        byte[] digest = md.digest();
        StringBuilder stringBuilder = new StringBuilder();
        for (byte b : digest) {
            // Masking with 0xFF maps negative bytes into 0..255, so -5 becomes 251 and then "fb".
            // The padding turns 10 ("a") into "0a", and upper-casing at the end gives "FB" and
            // "0A".
            String hexString = Integer.toHexString(b & 0xFF);
            if (hexString.length() == 1) {
                stringBuilder.append('0');
            }
            stringBuilder.append(hexString);
        }
        return stringBuilder.toString().toUpperCase();
    }

    /**
     * Sends feedback text and contact inside the query string of an empty-body POST. With no
     * permission it reports fail from the helper thread and sends nothing.
     */
    public void toProblem(final String problem, final String contact, final UserInfo.Success listener) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                if (!LApp.getInstance().isHasNetworkPermission) {
                    listener.fail(LConstant.FAIL_AND_AGAIN, "");
                    return;
                }
                Context context = LApp.getContext();
                // user text is encoded so that '&', '#' etc. cannot break the query
                String encodedProblem = String.valueOf(problem);
                String encodedContact = String.valueOf(contact);
                try {
                    // For example, "a&b c" becomes "a%26b+c". If encoding throws, the raw text
                    // from String.valueOf is sent.
                    encodedProblem = URLEncoder.encode(encodedProblem, "UTF-8");
                    encodedContact = URLEncoder.encode(encodedContact, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                final String url = UrlCenter.problem + "?" +
                        "appId=" + LConstant.APPID +
                        "&feedbackContent=" + encodedProblem + "&contact=" + encodedContact +
                        "&packageName=" + AppUtil.getPackageName(context) + "&version=" + AppUtil.getAppVersionName(context) +
                        "&market=" + LApp.getChannel() + "&appName=" + context.getResources().getString(R.string.app_name);

                FormBody.Builder formBuilder = new FormBody.Builder();
                Request request = new Request.Builder()
                        .url(url)
                        .post(formBuilder.build())
                        .build();
                // Feedback goes through shortClient, the only use of that field, and its reply is
                // parsed by regexDate like the others.
                shortClient.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        listener.fail(LConstant.FAIL_AND_AGAIN, "");
                    }

                    @Override
                    public void onResponse(Call call, Response r) {

                        regexDate(r, listener);

                    }
                });

            }
        }.start();
    }

}
