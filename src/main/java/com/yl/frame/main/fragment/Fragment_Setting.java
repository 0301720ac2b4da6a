/*
 * Runs the settings page: a version label, an optional filing number, a bottom spacer sized from
 * LApp, and a banner ad active between onResume and onPause. All row taps go to one onClick that
 * switches on the view id; its bindings are set up by Fragment_Setting_ViewBinding. Recalling
 * consent turns off the ad request switch, resets a stored flag and restarts the app at
 * SplashActivity.
 */
package com.yl.frame.main.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.base.mclibrary.utils.function.ToastUtils;
import com.yl.frame.R;
import com.yl.frame.app.BaseFragment;
import com.yl.frame.app.Constant;
import com.yl.frame.main.SplashActivity;
import com.yl.frame.main.custom.AuthorizationDialog;
import com.yl.frame.main.setting.Activity_Authorization;
import com.yl.frame.main.setting.Activity_ProblemFeedback;
import com.yl.frame.utils.OpenPageUtils;
import com.yl.vlibrary.ad.Ad_Feed_Utils;
import com.yl.vlibrary.app.LApp;
import com.yl.vlibrary.utils.AppUtil;
import com.yl.vlibrary.utils.SpManager;

public class Fragment_Setting extends BaseFragment {

    @BindView(R.id.ll_problem_feedback)
    LinearLayout llProblemFeedback;// 问题反馈
    @BindView(R.id.ll_security)
    LinearLayout llSecurity;//隐私弹窗
    @BindView(R.id.ll_authorization)
    LinearLayout llAuthorization;
    @BindView(R.id.banner_container)
    FrameLayout mBannerContainer;
    @BindView(R.id.ll_recall_authorization)
    LinearLayout llRecallAuthorization;// 撤回隐私授权
    @BindView(R.id.tv_app_version)
    TextView tvAppVersion;
    @BindView(R.id.tv_filing)
    TextView tvFiling;
    @BindView(R.id.ll_encrypt)
    LinearLayout llEncrypt;
    @BindView(R.id.ll_test)
    LinearLayout llTest;
    @BindView(R.id.view_space)
    View viewSpace;

    @Override
    public void initData(Bundle savedInstanceState) {
        // The feedback row is made visible here on every load, whatever the layout declares.
        llProblemFeedback.setVisibility(View.VISIBLE);

        // Shows the version name with a "v" prefix, for example "v1.2.0".
        tvAppVersion.setText("v" + AppUtil.getAppVersionName(getActivity()));

        // The filing label appears only when the filing string is non-empty and is not the literal
        // text "#{filing}"; otherwise it keeps its layout visibility.
        if (!TextUtils.isEmpty(getString(R.string.filing)) && !getString(R.string.filing).equals("#{filing}")) {
            tvFiling.setText("备案号:" + getString(R.string.filing));
            tvFiling.setVisibility(View.VISIBLE);
        }

        // The spacer spans the full width, and its height comes from LApp's getSpaceHeight.
        int spaceHeight = LApp.getInstance().getSpaceHeight();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, spaceHeight);
        viewSpace.setLayoutParams(params);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The ad tag "setting" must match the one cancelled in onPause.
        new Ad_Feed_Utils().show_ad(getActivity(), mBannerContainer, "setting");
    }

    @Override
    public void onPause() {
        super.onPause();
        Ad_Feed_Utils.cancelTag("setting");
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_setting;
    }

    @OnClick({R.id.ll_authorization, R.id.ll_security, R.id.ll_recall_authorization, R.id.ll_problem_feedback, R.id.tv_filing, R.id.ll_encrypt, R.id.ll_test})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_problem_feedback:// 问题反馈
                startActivity(new Intent(getActivity(), Activity_ProblemFeedback.class));
                break;
            case R.id.ll_security://隐私弹窗
                // On confirmation, the dialog callback opens the system app details settings for
                // this package.
                new AuthorizationDialog(getActivity(), "privacy", new AuthorizationDialog.Listener() {
                    @Override
                    public void callBack() {
                        // 打开权限列表
                        Intent localIntent = new Intent();
                        localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                        localIntent.setData(Uri.fromParts("package", getActivity().getPackageName(), null));
                        startActivity(localIntent);
                    }
                }).show();
                break;
            case R.id.ll_authorization:// 打开授权页面
                startActivity(new Intent(getActivity(), Activity_Authorization.class));
                break;
            case R.id.ll_recall_authorization:// 撤回隐私授权
                recallAuthorization();
                break;
            case R.id.tv_filing:
                // Any exception from starting the viewer for the fixed link is caught and shown as
                // the toast "链接有误".
                try {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("https://beian.miit.gov.cn/"));
                    startActivity(intent);
                } catch (Exception e) {
                    ToastUtils.showShort(getActivity(), "链接有误");
                }
                break;
            case R.id.ll_encrypt:
                // Opens a details page through OpenPageUtils with type 1005 and empty values for
                // the seven string arguments.
                OpenPageUtils.openDetails(getActivity(), 1005, "", "", "", "", "", "", "");
                break;
        }
    }

    /**
     * Counter for onpen; it only grows, and the modulo keeps the index in range.
     */
    int num = 0;

    /**
     * Cycles through the seven types by num % 7. For example, num 9 gives index 2 and type 10003,
     * and num then becomes 10.
     */
    private void onpen() {
        int[] types = {10001, 10002, 10003, 10004, 10005, 10006, 10007};
        int index = num % 7;
        OpenPageUtils.openDetails(getActivity(), types[index], "", "", "", "", "", "", "");
        num++;
    }

    // 撤回授权
    private void recallAuthorization() {
        // After confirmation, this turns off Constant.REQUEST_AD_SWITCH and writes open_no_first
        // as false. commit writes synchronously, so the value is stored before the activity
        // finishes in toSplash.
        new AuthorizationDialog(getActivity(), "authorizatio", new AuthorizationDialog.Listener() {
            @Override
            public void callBack() {
                Constant.REQUEST_AD_SWITCH = false;
                SharedPreferences.Editor write = SpManager.startWrite(getActivity(), Constant.SP_NAME);
                write.putBoolean("open_no_first", false);
                write.commit();
                toSplash();
            }
        }).show();
    }

    /**
     * Starts SplashActivity and then finishes the host activity, so the fragment must still be
     * attached when this runs.
     */
    private void toSplash() {
        startActivity(new Intent(getActivity(), SplashActivity.class));
        getActivity().finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
