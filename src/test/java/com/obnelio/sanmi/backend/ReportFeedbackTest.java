/*
 * Exercises the report and feedback forms through their views and checks what reaches the backend.
 * route() opens a form by router code, pickType() opens the type chooser and taps an entry in the
 * dialog it shows, fill() sets the description and contact fields, and toast() compares the latest
 * toast. A validation failure shows its toast right after click(), while a successful send needs
 * runUntil because the reply comes back from the backend over the network.
 */
package com.obnelio.sanmi.backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.yl.frame.R;
import com.yl.frame.main.setting.Activity_ProblemFeedback;
import com.yl.frame.main.setting.Activity_Report;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** Jobs 2 and 3: the report form (router 29) and the feedback form (router 20 → 反馈类型) send to the backend. */
@RunWith(RobolectricTestRunner.class)
public class ReportFeedbackTest extends BackendApp {

    private static boolean toast(String text) {
        // Gives false while no toast has been shown yet, because equals(null) is false, so it can
        // be polled before the first toast appears.
        return text.equals(ShadowToast.getTextOfLatestToast());
    }

    private static void fill(Activity a, String problem, String tel) {
        ((EditText) a.findViewById(R.id.et_problem)).setText(problem);
        ((EditText) a.findViewById(R.id.et_tel)).setText(tel);
    }

    private static void pickType(Activity_Report report, int position) {
        click(report.findViewById(R.id.tv_problem_type));
        // The chooser is a dialog from the library module, hence that module's R class; the
        // children of ll_items are the types in list order.
        ViewGroup items = ShadowDialog.getLatestDialog().findViewById(com.base.mclibrary.R.id.ll_items);
        click(items.getChildAt(position));
    }

    @Test
    public void report_isStoredByTheBackend() throws Exception {
        Activity_Report report = route(29, "", "", "");
        pickType(report, 5);
        assertEquals("其他行为", ((TextView) report.findViewById(R.id.tv_problem_type)).getText().toString());
        fill(report, "abc", "13800138000");
        click(report.findViewById(R.id.btn_commit));
        // Success means a toast and then the form finishing; only after that is the stored report
        // read.
        assertTrue(runUntil(() -> toast("提交成功"), 10));
        assertTrue(report.isFinishing());
        Map<String, String> stored = backend.getReports().get(0);
        // The backend keeps one string combining the type label and the description, with the
        // contact stored separately.
        assertEquals("举报类型：其他行为 详细描述：abc", stored.get("feedbackContent"));
        assertEquals("13800138000", stored.get("contact"));
    }

    @Test
    public void report_checksTypeAndPhone_andABackendFailureOffersTheCompanyPhone() throws Exception {
        Activity_Report report = route(29, "", "", "");
        fill(report, "abc", "13800138000");
        click(report.findViewById(R.id.btn_commit));
        // No runUntil here: without a type the check fails on the click itself, before any request
        // is sent.
        assertTrue(toast("请选择举报类型"));

        pickType(report, 0);
        fill(report, "abc", "12345");
        click(report.findViewById(R.id.btn_commit));
        // Five digits fail the phone check, so nothing is sent this time either.
        assertTrue(toast("联系的手机号码不正确"));

        // With the server stopped the request fails, which makes the form offer a phone number to
        // call instead of finishing.
        backend.stop();
        fill(report, "abc", "13800138000");
        click(report.findViewById(R.id.btn_commit));
        // the loading dialog first, then the contact dialog
        assertTrue(runUntil(() -> ShadowDialog.getLatestDialog().findViewById(com.base.mclibrary.R.id.tv_right) != null, 15));
        Dialog contact = ShadowDialog.getLatestDialog();
        String phone = ((TextView) contact.findViewById(com.base.mclibrary.R.id.tv_msg)).getText().toString();
        assertFalse(phone.isEmpty());
        TextView copy = contact.findViewById(com.base.mclibrary.R.id.tv_right);
        assertEquals("复制", copy.getText().toString());
        click(copy);
        ClipboardManager cm = (ClipboardManager) report.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copy button puts exactly the shown number on the clipboard.
        assertEquals(phone, cm.getPrimaryClip().getItemAt(0).getText().toString());
        assertFalse(report.isFinishing());
    }

    @Test
    public void feedback_sendsTextAndContactWithItsType_emptyTextRefused() throws Exception {
        Activity feedType = route(20, "", "", "");
        ViewGroup types = feedType.findViewById(R.id.ll_types);
        String type = ((TextView) types.getChildAt(0)).getText().toString();
        click(types.getChildAt(0));
        Activity_ProblemFeedback feedback = next(feedType);

        // Content made only of spaces counts as empty.
        fill(feedback, "  ", "13800138000");
        click(feedback.findViewById(R.id.btn_commit));
        assertTrue(toast("请输入反馈内容"));

        // Unlike the report form, the feedback contact takes free text, so "qq 12345" is accepted.
        fill(feedback, "打不开", "qq 12345");
        click(feedback.findViewById(R.id.btn_commit));
        assertTrue(runUntil(() -> toast("提交成功"), 10));
        // Exactly one stored report: the refused blank submit sent nothing.
        assertEquals(1, backend.getReports().size());
        assertEquals("反馈类型：" + type + " 反馈内容：打不开", backend.getReports().get(0).get("feedbackContent"));
        assertEquals("qq 12345", backend.getReports().get(0).get("contact"));
    }
}
