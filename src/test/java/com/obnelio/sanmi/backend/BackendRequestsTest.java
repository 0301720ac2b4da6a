package com.obnelio.sanmi.backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;


import com.base.mclibrary.utils.currency.SPUtils;
import com.base.mclibrary.utils.okHttp.InternetInterface;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obnelio.sanmi.TestUtil;
import com.yl.vlibrary.ad.inter.ConfigOnLineBean;
import com.yl.vlibrary.ad.inter.UserInfo;
import com.yl.vlibrary.ad.inter.bean.BeanAd;
import com.yl.vlibrary.app.UrlCenter;
import com.yl.vlibrary.utils.aes.AESSecurityUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;

/** The backend replacement's answers, asked through the libraries' own request code (UserInfo, InternetInterface). */
@RunWith(RobolectricTestRunner.class)
public class BackendRequestsTest extends BackendApp {
    final BlockingQueue<String> answers = new ArrayBlockingQueue<>(10);
    final UserInfo.Success listener = new UserInfo.Success() {
        @Override
        public void Success(String data, String msg) {
            answers.add(data);
        }

        @Override
        public void fail(int code, String msg) {
            answers.add("fail " + code + " " + msg);
        }
    };

    private String answer() throws InterruptedException {
        return answers.poll(10, TimeUnit.SECONDS);
    }

    /** InternetInterface answers on the main looper */
    private JsonObject post(String url, FormBody.Builder form) throws InterruptedException {
        final String[] result = new String[1];
        InternetInterface.request(app, url, form, 1, (success, body, times) -> result[0] = success + " " + body);
        assertTrue(TestUtil.idleUntil(() -> result[0] != null, 10000));
        assertTrue(result[0], result[0].startsWith("true "));
        return JsonParser.parseString(result[0].substring(5)).getAsJsonObject();
    }

    @Test
    public void record_countsEventsPerType() throws Exception {
        new UserInfo().recordData(app, 0);
        new UserInfo().recordData(app, 100);
        new UserInfo().recordData(app, 100);
        assertTrue(TestUtil.idleUntil(() -> backend.getRecordCount("0") == 1 && backend.getRecordCount("100") == 1, 10000));
        assertEquals(0, backend.getRecordCount("1"));
    }

    @Test
    public void appStatus_answersFromItsSetting() throws Exception {
        new UserInfo().getStopInfo("id", listener);
        BeanAd normal = new Gson().fromJson(answer(), BeanAd.class);
        assertEquals(0, normal.getCode());
        assertEquals(0, normal.getData().getStatus());

        backend.setStatus(1);
        new UserInfo().getStopInfo("id", listener);
        String body = answer();
        assertEquals(1, new Gson().fromJson(body, BeanAd.class).getData().getStatus());
        assertTrue(body, body.contains("本应用已停止服务"));
    }

    @Test
    public void adStatus_turnsNoPositionOn_andConfigChecksTheSign() throws Exception {
        new UserInfo().getAdStatus("id", listener);
        BeanAd ad = new Gson().fromJson(answer(), BeanAd.class);
        assertEquals(7, ad.getData().getPosStatus().size());
        for (BeanAd.Data.PosStatus pos : ad.getData().getPosStatus()) {
            assertNotEquals(pos.getPositionKey(), 0, pos.getStatus());
        }

        // stored as SplashActivity stores the ad-status reply
        SPUtils.saveString("requestId", ad.getData().getRequestId());
        new UserInfo().getOnLineConfig(listener);
        ConfigOnLineBean config = new Gson().fromJson(answer(), ConfigOnLineBean.class);
        ConfigOnLineBean.Data data = new Gson().fromJson(AESSecurityUtil.getInstance().decrypt(config.getMsg()),
                ConfigOnLineBean.Data.class);
        assertEquals("", data.getCsjId());
        assertEquals("0", data.getConfigTime());

        SPUtils.saveString("requestId", "not-issued");
        new UserInfo().getOnLineConfig(listener);
        assertEquals("fail 202 签名错误", answer());
    }

    @Test
    public void problem_storesEachReport_andRefusesEmptyContent() throws Exception {
        new UserInfo().toProblem("卡顿 & 闪退", "13800138000", listener);
        assertTrue(answer().contains("提交成功"));
        new UserInfo().toProblem("  ", "13800138000", listener);
        assertEquals("fail 1 反馈内容不能为空", answer());

        assertEquals(1, backend.getReports().size());
        Map<String, String> report = backend.getReports().get(0);
        assertEquals("卡顿 & 闪退", report.get("feedbackContent"));
        assertEquals("13800138000", report.get("contact"));
        assertEquals(app.getPackageName(), report.get("packageName"));
    }

    @Test
    public void videoList_pagesAndFilters() throws Exception {
        FormBody.Builder form = new FormBody.Builder().add("pageNum", "2").add("pageSize", "5").add("mainType", "1");
        JsonObject page = post(UrlCenter.videoUrl, form);
        assertEquals(12, page.get("total").getAsInt());
        JsonArray rows = page.getAsJsonArray("rows");
        assertEquals(5, rows.size());
        for (int i = 0; i < 5; i++) {
            assertEquals(18 + i, rows.get(i).getAsJsonObject().get("id").getAsInt());
            assertEquals(1, rows.get(i).getAsJsonObject().get("mainType").getAsInt());
        }
        assertEquals(0, post(UrlCenter.videoUrl, form.add("keyword", "客栈")).getAsJsonArray("rows").size());

        rows = post(UrlCenter.videoUrl, new FormBody.Builder().add("pageNum", "1").add("pageSize", "10")
                .add("keyword", "猫")).getAsJsonArray("rows");
        assertEquals(1, rows.size());
        assertEquals("猫咪侦探社", rows.get(0).getAsJsonObject().get("title").getAsString());

        assertEquals(1, post(UrlCenter.videoUrl, new FormBody.Builder().add("pageNum", "0")).get("code").getAsInt());
        assertEquals("影片不存在", post(UrlCenter.videoDetails, new FormBody.Builder().add("id", "999")).get("msg").getAsString());
    }
}
