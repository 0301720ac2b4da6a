/*
 * Stands in for the app's backend server (the maker's server, not available). It answers the requests that
 * com.yl.vlibrary.ad.inter.UserInfo and com.base.mclibrary.utils.okHttp.InternetInterface send to UrlCenter's
 * addresses (the paths below), working on the data files beside this class:
 *   movies.json        the movie list: videoUrl (paged, filtered), videoDetails and the page behind videoDetailsUrl
 *   cover*.png         the movies' cover images
 *   status.properties  the app status (url_app_status): 0 = normal, otherwise stopped, with a notice
 * record counts the events per type, problem keeps the reports in memory, no ad position is on
 * (url_ad_status, configOnLineNew).
 * The app's config points UrlCenter at 127.0.0.1:18080 (main() listens there); the start command and the tests run
 * it in the app's JVM on a free loopback port and point UrlCenter at it.
 */
package com.obnelio.sanmi.backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.yl.vlibrary.utils.aes.AESSecurityUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class BackendServer {
    public static final int DEFAULT_PORT = 18080;
    /** 随服务一起的数据文件所在目录（相对项目根目录） */
    public static final String DATA_DIR = "stubs/com/obnelio/sanmi/backend";

    static final String RECORD = "/api/app/record";
    static final String APP_STATUS = "/api/app/status";
    static final String AD_STATUS = "/api/app/adStatus";
    static final String CONFIG = "/api/app/configOnLineNew";
    static final String PROBLEM = "/api/app/problem";
    static final String MOVIE_LIST = "/api/movie/list";
    static final String MOVIE_DETAILS = "/api/movie/details";
    static final String MOVIE_PAGE = "/api/movie/getDetails/";
    static final String COVER = "/api/movie/cover/";

    /** SplashActivity.initPosStatus 认识的广告位 */
    private static final String[] AD_POSITIONS = {"GMInterstitialFullAd", "GMFullVideoAd", "GMSplashAd",
            "GMRewardAd", "GMDrawAd", "GMNativeAd", "GMBannerAd"};

    private final File dataDir;
    private final List<JsonObject> movies = new ArrayList<>();
    private volatile int status;
    private final String notice;
    private final Map<String, Integer> records = new ConcurrentHashMap<>();
    private final List<Map<String, String>> reports = new CopyOnWriteArrayList<>();
    private final Map<String, String> devices = new ConcurrentHashMap<>();
    private final Map<String, Boolean> requestIds = new ConcurrentHashMap<>();
    private HttpServer server;

    public BackendServer(File dataDir) throws IOException {
        this.dataDir = dataDir;
        try (Reader in = new InputStreamReader(new FileInputStream(new File(dataDir, "movies.json")), "UTF-8")) {
            for (JsonElement e : JsonParser.parseReader(in).getAsJsonArray()) {
                movies.add(e.getAsJsonObject());
            }
        }
        Properties p = new Properties();
        try (Reader in = new InputStreamReader(new FileInputStream(new File(dataDir, "status.properties")), "UTF-8")) {
            p.load(in);
        }
        status = Integer.parseInt(p.getProperty("status", "0").trim());
        notice = p.getProperty("notice", "");
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        BackendServer s = new BackendServer(new File(args.length > 1 ? args[1] : DATA_DIR));
        s.start(port);
        System.out.println("backend: http://127.0.0.1:" + s.getPort() + "/");
    }

    /** 在回环地址上启动，port 为 0 时取一个空闲端口 */
    public void start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    route(exchange);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    send(exchange, 500, "application/json", error(500, "服务器错误"));
                } finally {
                    exchange.close();
                }
            }
        });
        server.start();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** 修改应用状态设置：0 正常，其他为停用 */
    public void setStatus(int status) {
        this.status = status;
    }

    /** 收到的某类事件的次数 */
    public int getRecordCount(String type) {
        Integer n = records.get(type);
        return n == null ? 0 : n;
    }

    /** 收到的举报和反馈，按收到的顺序 */
    public List<Map<String, String>> getReports() {
        return Collections.unmodifiableList(reports);
    }

    private void route(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> params = params(exchange);
        if (path.equals(RECORD)) {
            record(exchange, params);
        } else if (path.equals(APP_STATUS)) {
            appStatus(exchange);
        } else if (path.equals(AD_STATUS)) {
            adStatus(exchange);
        } else if (path.equals(CONFIG)) {
            config(exchange, params);
        } else if (path.equals(PROBLEM)) {
            problem(exchange, params);
        } else if (path.equals(MOVIE_LIST)) {
            movieList(exchange, params);
        } else if (path.equals(MOVIE_DETAILS)) {
            movieDetails(exchange, params);
        } else if (path.startsWith(MOVIE_PAGE)) {
            moviePage(exchange, path.substring(MOVIE_PAGE.length()));
        } else if (path.startsWith(COVER)) {
            cover(exchange, path.substring(COVER.length()));
        } else {
            send(exchange, 404, "application/json", error(404, "接口不存在"));
        }
    }

    private void record(HttpExchange exchange, Map<String, String> params) throws IOException {
        String type = params.get("type");
        if (isEmpty(type)) {
            sendJson(exchange, error(1, "缺少事件类型"));
            return;
        }
        records.merge(type, 1, Integer::sum);
        sendJson(exchange, ok());
    }

    private void appStatus(HttpExchange exchange) throws IOException {
        JsonObject data = new JsonObject();
        data.addProperty("status", status);
        data.addProperty("purity", false);
        JsonObject body = ok();
        body.addProperty("msg", status == 0 ? "" : notice);
        body.add("data", data);
        sendJson(exchange, body);
    }

    /** 广告开关：每个广告位都是关闭的（status 非 0） */
    private void adStatus(HttpExchange exchange) throws IOException {
        String tag = exchange.getRequestHeaders().getFirst("tag");
        String key = tag == null ? "" : tag;
        String deviceInfo = devices.get(key);
        if (deviceInfo == null) {
            deviceInfo = String.format("D%05d", devices.size() + 1);
            devices.put(key, deviceInfo);
        }
        String requestId = Long.toHexString(System.nanoTime()) + devices.size();
        requestIds.put(requestId, true);
        JsonArray posStatus = new JsonArray();
        for (String position : AD_POSITIONS) {
            JsonObject pos = new JsonObject();
            pos.addProperty("positionKey", position);
            pos.addProperty("status", 1);
            posStatus.add(pos);
        }
        JsonObject data = new JsonObject();
        data.addProperty("deviceInfo", deviceInfo);
        data.addProperty("requestId", requestId);
        data.add("posStatus", posStatus);
        JsonObject body = ok();
        body.add("data", data);
        sendJson(exchange, body);
    }

    /**
     * 广告线上配置。sign 头是 AESSecurityUtil 加密的 "请求地址&time=秒&sign=证书SHA1&requestId=…"，
     * 地址不符、时间相差超过 5 分钟或 requestId 不是本服务发出的，回答 202。没有广告位开启，配置里没有广告 id。
     */
    private void config(HttpExchange exchange, Map<String, String> params) throws IOException {
        String sign = exchange.getRequestHeaders().getFirst("sign");
        String url = "http://" + exchange.getRequestHeaders().getFirst("Host") + exchange.getRequestURI().getRawPath()
                + "?" + exchange.getRequestURI().getRawQuery() + "&time=";
        String plain = sign == null ? "" : AESSecurityUtil.getInstance().decrypt(sign);
        Map<String, String> signed = new HashMap<>();
        if (plain.startsWith(url)) {
            parse("time=" + plain.substring(url.length()), signed);
        }
        long time;
        try {
            time = Long.parseLong(signed.get("time"));
        } catch (NumberFormatException e) {
            time = 0;
        }
        String requestId = signed.get("requestId");
        if (Math.abs(System.currentTimeMillis() / 1000 - time) > 300 || isEmpty(signed.get("sign"))
                || requestId == null || !(requestId.equals("0") || requestIds.containsKey(requestId))) {
            sendJson(exchange, error(202, "签名错误"));
            return;
        }
        JsonObject data = new JsonObject();
        data.addProperty("csjId", "");
        data.addProperty("configTime", params.containsKey("vtime") ? params.get("vtime") : "0");
        data.addProperty("config", "");
        data.addProperty("adList", "");
        JsonObject body = ok();
        body.addProperty("msg", AESSecurityUtil.getInstance().encrypt(new Gson().toJson(data)));
        sendJson(exchange, body);
    }

    private void problem(HttpExchange exchange, Map<String, String> params) throws IOException {
        if (isEmpty(params.get("feedbackContent"))) {
            sendJson(exchange, error(1, "反馈内容不能为空"));
            return;
        }
        reports.add(Collections.unmodifiableMap(new LinkedHashMap<>(params)));
        JsonObject body = ok();
        body.addProperty("msg", "提交成功");
        sendJson(exchange, body);
    }

    /** 影片列表：按 mainType 和关键词筛选，再按 pageNum、pageSize 分页 */
    private void movieList(HttpExchange exchange, Map<String, String> params) throws IOException {
        int pageNum;
        int pageSize;
        Integer mainType = null;
        try {
            pageNum = Integer.parseInt(params.containsKey("pageNum") ? params.get("pageNum") : "1");
            pageSize = Integer.parseInt(params.containsKey("pageSize") ? params.get("pageSize") : "10");
            if (!isEmpty(params.get("mainType"))) {
                mainType = Integer.parseInt(params.get("mainType"));
            }
        } catch (NumberFormatException e) {
            sendJson(exchange, error(1, "参数错误"));
            return;
        }
        if (pageNum < 1 || pageSize < 1) {
            sendJson(exchange, error(1, "参数错误"));
            return;
        }
        String keyword = params.get("keyword");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject m : movies) {
            if (mainType != null && m.get("mainType").getAsInt() != mainType) {
                continue;
            }
            if (!isEmpty(keyword) && !m.get("title").getAsString().contains(keyword)
                    && !m.get("intro").getAsString().contains(keyword) && !m.get("tag").getAsString().contains(keyword)) {
                continue;
            }
            found.add(m);
        }
        JsonArray rows = new JsonArray();
        long from = (long) (pageNum - 1) * pageSize;
        for (long i = from; i < found.size() && i < from + pageSize; i++) {
            rows.add(toBean(exchange, found.get((int) i)));
        }
        JsonObject body = ok();
        body.addProperty("total", found.size());
        body.add("rows", rows);
        sendJson(exchange, body);
    }

    private void movieDetails(HttpExchange exchange, Map<String, String> params) throws IOException {
        JsonObject m = find(params.get("id"));
        if (m == null) {
            sendJson(exchange, error(1, "影片不存在"));
            return;
        }
        JsonObject body = ok();
        body.add("data", toBean(exchange, m));
        sendJson(exchange, body);
    }

    /** videoDetailsUrl 后接 id 的详情网页 */
    private void moviePage(HttpExchange exchange, String id) throws IOException {
        JsonObject m = find(id);
        if (m == null) {
            send(exchange, 404, "text/html; charset=utf-8", page("影片不存在", "<p>没有找到这部影片。</p>"));
            return;
        }
        JsonObject bean = toBean(exchange, m);
        String title = html(bean.get("title").getAsString());
        send(exchange, 200, "text/html; charset=utf-8", page(title,
                "<img src=\"" + html(bean.get("cover").getAsString()) + "\" style=\"width:40%\">"
                        + "<h2>" + title + "</h2><p>" + html(bean.get("tag").getAsString()) + "</p>"
                        + "<p>" + html(bean.get("intro").getAsString()) + "</p>"));
    }

    private void cover(HttpExchange exchange, String name) throws IOException {
        for (JsonObject m : movies) {
            if (m.get("cover").getAsString().equals(name)) {
                send(exchange, 200, "image/png", readAll(new FileInputStream(new File(dataDir, name))));
                return;
            }
        }
        send(exchange, 404, "application/json", error(404, "图片不存在"));
    }

    private JsonObject find(String id) {
        if (id == null) {
            return null;
        }
        for (JsonObject m : movies) {
            if (m.get("id").getAsString().equals(id.trim())) {
                return m;
            }
        }
        return null;
    }

    /** 数据文件里的一条影片，封面换成本服务上的地址 */
    private JsonObject toBean(HttpExchange exchange, JsonObject m) {
        JsonObject bean = m.deepCopy();
        String host = exchange.getRequestHeaders().getFirst("Host");
        if (host == null) {
            host = "127.0.0.1:" + getPort();
        }
        bean.addProperty("cover", "http://" + host + COVER + m.get("cover").getAsString());
        return bean;
    }

    private static byte[] page(String title, String body) throws UnsupportedEncodingException {
        return ("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width\"><title>" + title + "</title></head>"
                + "<body>" + body + "</body></html>").getBytes("UTF-8");
    }

    private static String html(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** 地址里的参数和表单里的参数 */
    private static Map<String, String> params(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        parse(exchange.getRequestURI().getRawQuery(), params);
        parse(new String(readAll(exchange.getRequestBody()), "UTF-8"), params);
        return params;
    }

    private static void parse(String query, Map<String, String> into) throws UnsupportedEncodingException {
        if (isEmpty(query)) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            into.put(name, value);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    private static boolean isEmpty(String s) {
        return s == null || s.trim().length() == 0;
    }

    private static JsonObject ok() {
        JsonObject body = new JsonObject();
        body.addProperty("code", 0);
        body.addProperty("msg", "");
        return body;
    }

    private static byte[] error(int code, String msg) throws UnsupportedEncodingException {
        JsonObject body = new JsonObject();
        body.addProperty("code", code);
        body.addProperty("msg", msg);
        return new Gson().toJson(body).getBytes("UTF-8");
    }

    private static void sendJson(HttpExchange exchange, JsonObject body) throws IOException {
        send(exchange, 200, "application/json; charset=utf-8", new Gson().toJson(body).getBytes("UTF-8"));
    }

    private static void sendJson(HttpExchange exchange, byte[] body) throws IOException {
        send(exchange, 200, "application/json; charset=utf-8", body);
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
