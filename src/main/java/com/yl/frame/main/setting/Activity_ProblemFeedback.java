/*
 * Collects feedback text and an optional contact and submits them through UserInfo.toProblem. When
 * the "type" extra is present, the content is prefixed with it. A loading indicator covers the
 * request. Both callbacks switch to the UI thread, hide the indicator and show a toast. Only
 * success closes the screen.
 */
package com.yl.frame.main.setting;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.base.mclibrary.views.shape.ShapeEditText;
import com.base.mclibrary.views.shape.ShapeTextView;
import com.yl.frame.R;
import com.yl.frame.app.BaseActivity;
import com.yl.vlibrary.ad.inter.UserInfo;
import com.yl.vlibrary.utils.ThemeUtils;

/**
 * 问题反馈：反馈内容和联系方式通过问题接口提交；从反馈类型页进入时内容前带上类型。
 */
public class Activity_ProblemFeedback extends BaseActivity {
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
    @BindView(R.id.et_problem)
    ShapeEditText etProblem;
    @BindView(R.id.et_tel)
    ShapeEditText etTel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setShowTitleBar(true);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int intiLayout() {
        return R.layout.activity_problem_feedback;
    }

    @Override
    protected void initData() {
        tvTitle.setText("问题反馈");
        tvRight.setVisibility(View.GONE);
        ThemeUtils.RenderIcon(ivBack, getResources().getColor(R.color.ylTitleBarTitleColor));
    }

    /**
     * One handler for both bound views, chosen by view id.
     */
    @OnClick({R.id.iv_back, R.id.btn_commit})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_commit:
                commit();
                break;
        }
    }

    private void commit() {
        // Trimmed first, so input that is only whitespace counts as empty and is rejected.
        String problem = etProblem.getText().toString().trim();
        // The contact is optional and is sent even when empty.
        String tel = etTel.getText().toString().trim();
        if (TextUtils.isEmpty(problem)) {
            Toast.makeText(this, "请输入反馈内容", Toast.LENGTH_SHORT).show();
            return;
        }
        String type = getIntent().getStringExtra("type");
        // For type "广告问题" and text "xx" this sends "反馈类型：广告问题 反馈内容：xx"; with no type only the text
        // is sent.
        String content = TextUtils.isEmpty(type) ? problem : "反馈类型：" + type + " 反馈内容：" + problem;
        // Each callback below calls dismissLoading, so the indicator is hidden whether the request
        // succeeds or fails.
        showLoading();
        new UserInfo().toProblem(content, tel, new UserInfo.Success() {
            @Override
            public void Success(String api, String msg) {
                // The UI work is posted with runOnUiThread before the toast and view changes.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoading();
                        Toast.makeText(Activity_ProblemFeedback.this, "提交成功", Toast.LENGTH_SHORT).show();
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
                        // The screen stays open on failure, so the typed text is kept for another
                        // try.
                        Toast.makeText(Activity_ProblemFeedback.this, "提交失败，请稍后重试", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }
}
