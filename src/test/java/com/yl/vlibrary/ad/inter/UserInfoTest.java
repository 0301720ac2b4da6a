/*
 * Runs UserInfo's requests against an in-process HttpServer on a loopback port, with UrlCenter's
 * base URL pointed at it. The handler records each request in requests and replies 200 with the
 * body stored in replies under the request path, or {"code":0} when there is none. The listener
 * puts one line per callback into answers, and answer() waits up to 10 s for it, so tests wait for
 * the asynchronous callback without fixed sleeps. LApp.onCreate runs first as library setup.
 */
package com.yl.vlibrary.ad.inter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import com.base.mclibrary.utils.currency.SPUtils;
import com.sun.net.httpserver.HttpServer;
import com.yl.vlibrary.app.IComponentApplication;
import com.yl.vlibrary.app.LApp;
import com.yl.vlibrary.app.LConstant;
import com.yl.vlibrary.app.UrlCenter;
import com.yl.vlibrary.utils.aes.AESSecurityUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

/** UserInfo's backend requests against a loopback server. */
@RunWith(RobolectricTestRunner.class)
public class UserInfoTest {
    /** one received request: method, path?query, headers, body */
    static class Req {
        String method, uri, body;
        Map<String, List<String>> headers;

        /**
         * Matches the header name case-insensitively and returns its first value; entries with a
         * null key are skipped.
         */
        String header(String name) {
            for (Map.Entry<String, List<String>> e : headers.entrySet()) {
                if (e.getKey() != null && e.getKey().equalsIgnoreCase(name)) return e.getValue().get(0);
            }
            return null;
        }

        String query(String name) throws Exception {
            // Takes the text after the first '?', splits it on '&' and decodes the value of the
            // first matching key; splitting with limit 2 keeps any later '=' in the value, so
            // "a=b=c" gives "b=c".
            for (String kv : uri.substring(uri.indexOf('?') + 1).split("&")) {
                String[] p = kv.split("=", 2);
                if (p[0].equals(name)) return URLDecoder.decode(p[1], "UTF-8");
            }
            return null;
        }
    }

    HttpServer server;
    final List<Req> requests = new CopyOnWriteArrayList<>();
    final Map<String, String> replies = new ConcurrentHashMap<>();
    /**
     * Capacity 10; add throws if the queue is full.
     */
    final BlockingQueue<String> answers = new ArrayBlockingQueue<>(10);
    final UserInfo.Success listener = new UserInfo.Success() {
        @Override
        public void Success(String data, String msg) {
            // Callbacks are written as "ok <msg> <data>" or "fail <code> <msg>", and tests compare
            // these whole strings.
            answers.add("ok " + msg + " " + data);
        }

        @Override
        public void fail(int code, String msg) {
            answers.add("fail " + code + " " + msg);
        }
    };
    Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // as MyApplication.initApplications joins the library
        ((IComponentApplication) Class.forName("com.yl.vlibrary.app.LApp").newInstance()).onCreate(app);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            Req r = new Req();
            r.method = exchange.getRequestMethod();
            // Path and query are kept raw, so query() does the decoding; a request without a query
            // is recorded with "?null".
            r.uri = exchange.getRequestURI().getRawPath() + "?" + exchange.getRequestURI().getRawQuery();
            r.headers = exchange.getRequestHeaders();
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            // The whole body is read before the reply is sent.
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            r.body = out.toString("UTF-8");
            requests.add(r);
            // The reply is looked up by the decoded path, without the query.
            byte[] reply = replies.getOrDefault(exchange.getRequestURI().getPath(), "{\"code\":0}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, reply.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(reply);
            }
        });
        server.start();
        UrlCenter.setBaseUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private String answer() throws InterruptedException {
        // poll returns null after 10 s, so a callback that never comes fails the comparison
        // against null.
        return answers.poll(10, TimeUnit.SECONDS);
    }

    @Test
    public void recordData_sendsEachTypeOnce() throws Exception {
        LApp.getInstance().setDeviceTag("dev1");
        // Two type-3 calls and one type-5 call must produce exactly two requests.
        new UserInfo().recordData(app, 3);
        new UserInfo().recordData(app, 3);
        new UserInfo().recordData(app, 5);
        long end = System.currentTimeMillis() + 10000;
        while (requests.size() < 2 && System.currentTimeMillis() < end) Thread.sleep(20);
        // After two requests arrive, a further 300 ms wait lets any third one land before the
        // count is checked.
        Thread.sleep(300);
        assertEquals(2, requests.size());
        // The two requests may arrive in either order, so the type-3 one is picked by its query.
        Req r = requests.get(0).uri.contains("type=3") ? requests.get(0) : requests.get(1);
        assertEquals("GET", r.method);
        assertTrue(r.uri, r.uri.startsWith("/api/app/record?"));
        assertEquals("sanmi", r.query("appid"));
        assertEquals("huawei", r.query("market"));
        assertEquals("dev1", r.header("tag"));
    }

    @Test
    public void getStopInfo_postsAppAndVersion_andHandsOnTheReply() throws Exception {
        String body = "{\"code\":0,\"msg\":\"好\",\"data\":{\"status\":0,\"purity\":false}}";
        replies.put("/api/app/status", body);
        new UserInfo().getStopInfo("CSJ", listener);
        // The reply body is passed on unchanged as data, together with its msg.
        assertEquals("ok 好 " + body, answer());
        Req r = requests.get(0);
        assertEquals("POST", r.method);
        assertEquals("sanmi", r.query("appId"));
        assertEquals("huawei", r.query("marketKey"));
        assertEquals("CSJ", r.query("adPlatformKey"));
        assertEquals("1.0-1", r.query("version"));
    }

    @Test
    public void getAdStatus_sendsTheDeviceHeaders() throws Exception {
        LApp.getInstance().setDeviceTag("dev2");
        // code 200 with a "message" key still counts as success, and msg is taken from "message".
        replies.put("/api/app/adStatus", "{\"code\":200,\"message\":\"m\"}");
        new UserInfo().getAdStatus("CSJ", listener);
        assertTrue(answer().startsWith("ok m "));
        Req r = requests.get(0);
        assertEquals("dev2", r.header("tag"));
        assertEquals("false", r.header("fadc"));
        assertEquals(LApp.getInstance().getLocalId(), r.header("sdff"));
        assertTrue(r.header("ahghr").matches("true|false"));
    }

    @Test
    public void getOnLineConfig_signsUrlCertificateAndStoredRequestId() throws Exception {
        // A custom signing certificate is installed; the expected sign part is the uppercase SHA-1
        // hex of these bytes.
        byte[] cert = "sanmi test certificate".getBytes(StandardCharsets.UTF_8);
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        info.signatures = new Signature[]{new Signature(cert)};
        // written the way SplashActivity stores the ad-status reply, read by UserInfo through VSPUtils
        SPUtils.saveString("requestId", "req-77");
        new UserInfo().getOnLineConfig(listener);
        assertTrue(answer().startsWith("ok "));
        Req r = requests.get(0);
        assertTrue(r.uri.startsWith("/api/app/configOnLineNew?"));
        assertEquals("0", r.query("vtime"));
        // The sign header is decrypted with AESSecurityUtil; the plaintext must be the
        // configOnLineNew URL with the same query, followed by &time=digits, &sign=SHA-1 and
        // &requestId=req-77.
        String sign = AESSecurityUtil.getInstance().decrypt(r.header("sign"));
        StringBuilder sha1 = new StringBuilder();
        // %02X writes each byte as two uppercase hex digits; for example, byte 0x0A becomes "0A".
        for (byte b : MessageDigest.getInstance("SHA-1").digest(cert)) sha1.append(String.format("%02X", b));
        String url = UrlCenter.configOnLineNew + r.uri.substring(r.uri.indexOf('?'));
        // Pattern.quote makes the URL's '?', '.' and '&' match literally.
        assertTrue(sign, sign.matches(java.util.regex.Pattern.quote(url) + "&time=\\d+&sign=" + sha1 + "&requestId=req-77"));
    }

    @Test
    public void toProblem_encodesTheUserText() throws Exception {
        // '&' and '#' would split or cut off the query if sent unencoded; query() must decode them
        // back to the original text.
        new UserInfo().toProblem("卡顿 & #闪退", "13800138000", listener);
        assertTrue(answer().startsWith("ok "));
        Req r = requests.get(0);
        assertEquals("卡顿 & #闪退", r.query("feedbackContent"));
        assertEquals("13800138000", r.query("contact"));
        assertEquals("百宝箱", r.query("appName"));
        assertEquals(app.getPackageName(), r.query("packageName"));
    }

    @Test
    public void failures_reachFail() throws Exception {
        // A JSON reply with code 500 reaches fail with that code and its msg.
        replies.put("/api/app/status", "{\"code\":500,\"msg\":\"维护\"}");
        new UserInfo().getStopInfo("CSJ", listener);
        assertEquals("fail 500 维护", answer());

        // A reply that is not JSON reaches fail with FAIL_AND_AGAIN as both code and message.
        replies.put("/api/app/status", "<html>busy</html>");
        new UserInfo().getStopInfo("CSJ", listener);
        assertEquals("fail " + LConstant.FAIL_AND_AGAIN + " " + LConstant.FAIL_AND_AGAIN, answer());

        // Once the server is stopped, the connection fails and the listener gets FAIL_AND_AGAIN
        // with an empty message.
        server.stop(0);
        new UserInfo().toProblem("x", "13800138000", listener);
        assertEquals("fail " + LConstant.FAIL_AND_AGAIN + " ", answer());

        int sent = requests.size();
        // With isHasNetworkPermission false, getAdStatus fails at once without sending anything,
        // so the request count stays the same.
        LApp.getInstance().isHasNetworkPermission = false;
        new UserInfo().getAdStatus("CSJ", listener);
        assertEquals("fail " + LConstant.FAIL_AND_AGAIN + " " + LConstant.FAIL_AND_AGAIN, answer());
        assertEquals(sent, requests.size());
    }
}
