/*
 * A complaint form: the user picks a report category from a bottom sheet, types a description and
 * a contact phone, and submits. onClick dispatches the back icon, the category field and the
 * commit button. save() checks the inputs in order, builds one text message and sends it through
 * UserInfo.toProblem, with a loading indicator shown until a callback returns. On success the
 * screen closes. On failure a dialog offers a contact phone, taken from the decrypted company list
 * by matching the app channel, which the user can copy to the clipboard.
 */
package com.yl.frame.main.setting;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.base.mclibrary.dialog.BottomSelectDialog;
import com.base.mclibrary.dialog.PromptThemeDialog;
import com.base.mclibrary.views.shape.ShapeTextView;
import com.yl.frame.R;
import com.yl.frame.app.BaseActivity;
import com.yl.frame.bean.YlPolicyCompany;
import com.yl.vlibrary.ad.inter.UserInfo;
import com.yl.vlibrary.app.LApp;
import com.yl.vlibrary.utils.AppUtil;
import com.yl.vlibrary.utils.ThemeUtils;
import com.yl.vlibrary.utils.aes.AESSecurityUtil;

import java.util.Arrays;
import java.util.List;

public class Activity_Report extends BaseActivity {

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.relativeTitle)
    RelativeLayout relativeTitle;
    @BindView(R.id.btn_commit)
    ShapeTextView btnCommit;
    @BindView(R.id.tv_problem_type)
    TextView tvProblemType;
    @BindView(R.id.et_problem)
    EditText etProblem;
    @BindView(R.id.et_tel)
    EditText etTel;

    @Override
    protected void initData() {
        tvTitle.setText("投诉举报");
        ThemeUtils.RenderIcon(ivBack, getResources().getColor(R.color.ylTitleBarTitleColor));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every @BindView field stays null until this call, so nothing before it may touch them.
        ButterKnife.bind(this);
    }

    @Override
    protected int intiLayout() {
        return R.layout.activity_setting_report;
    }

    @OnClick({R.id.iv_back, R.id.tv_problem_type, R.id.btn_commit})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_problem_type:
                showReportType();
                break;
            case R.id.btn_commit:
                save();
                break;
        }
    }

    private void showReportType() {
        // The dialog reports only a position, which is mapped back to text through this same list.
        // The text left in tvProblemType is the only record of the choice, and save() later reads
        // it.
        final List<String> reportTypes = Arrays.asList("恶意扣费","色情暴力","政治敏感","欺诈骗钱","聚众赌博","其他行为");
        new BottomSelectDialog(this, reportTypes, new BottomSelectDialog.OnSelectListener() {
            @Override
            public void onSelect(int position) {
                tvProblemType.setText(reportTypes.get(position));
            }
        }).show();
    }

    private void save() {
        String problem = etProblem.getText().toString().trim();
        String tel = etTel.getText().toString().trim();
        // Checks stop at the first failure, each with its own toast: category, then description,
        // then whether a phone is present, then phone format. Description and phone are trimmed,
        // so input that is only whitespace counts as empty.
        if (TextUtils.isEmpty(tvProblemType.getText().toString())) {
            Toast.makeText(Activity_Report.this, "请选择举报类型", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(problem)) {
            Toast.makeText(Activity_Report.this, "请详细描述举报内容", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(tel)) {
            Toast.makeText(Activity_Report.this, "手机号码不能为空", Toast.LENGTH_SHORT).show();
            return;
        }

        if (!AppUtil.regexPhoneNum(tel)){
            Toast.makeText(Activity_Report.this, "联系的手机号码不正确", Toast.LENGTH_SHORT).show();
            return;
        }

        // Example: category 其他行为 and description "abc" give "举报类型：其他行为 详细描述：abc". The phone is
        // passed as a separate argument.
        String content = "举报类型：" + tvProblemType.getText().toString() + " 详细描述：" + problem;
        showLoading();
        new UserInfo().toProblem(content, tel, new UserInfo.Success() {
            @Override
            public void Success(String api, String msg) {
                // Both callbacks move to the UI thread before touching the loading view, toasts,
                // dialogs or finish(), so they behave the same on whatever thread toProblem calls
                // back.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoading();
                        Toast.makeText(Activity_Report.this, "提交成功", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                });
            }

            @Override
            public void fail(int status, String msg) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoading();
                        // A failed submit shows no error text. The user is offered the contact
                        // phone instead.
                        showContantsUs();
                    }
                });
            }
        });
    }

    private void showContantsUs() {
        final String phone = getPhone();
        PromptThemeDialog dialog = new PromptThemeDialog(this, "请通过下述联系方式联系我们", phone, new PromptThemeDialog.PromptClickSureListener() {
            @Override
            public void onSure() {
                copyText(Activity_Report.this, phone);
            }

            @Override
            public void onClose() {

            }
        });
        dialog.show();
        // If getPhone() found no matching company, its fallback value is what the dialog shows and
        // what the copy button copies.
        dialog.setRightText("复制");
    }

    /**
     * Returns false, with no toast, only when the clipboard service is unavailable. Otherwise it
     * replaces the clipboard contents with text and confirms with a toast.
     */
    public static boolean copyText(Context context, String text) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(context.CLIPBOARD_SERVICE);
        ClipData myClip = ClipData.newPlainText("tishi", text);
        if (cm != null) {
            cm.setPrimaryClip(myClip);
            Toast.makeText(context, "复制成功", Toast.LENGTH_SHORT).show();
            return true;
        }
        return false;
    }

    private String getPhone() {
        List<YlPolicyCompany> companyList;
        try {
            // The company table is stored encrypted in a string resource. It is decrypted and
            // parsed again on every call, with nothing cached.
            final String json = AESSecurityUtil.getInstance().decrypt(getResources().getString(R.string.companys));
            companyList = JSON.parseArray(json, YlPolicyCompany.class);
            for (YlPolicyCompany company : companyList) {
                String channel = LApp.getChannel();
                // The first company whose remark contains the app channel wins, so list order
                // decides between several matches. Any exception, such as a decrypt or parse
                // failure or a null list or remark, is caught and logged, and the method falls
                // through to the empty result.
                if (company.getRemark().contains(channel)) {
                    return company.getPhone();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
