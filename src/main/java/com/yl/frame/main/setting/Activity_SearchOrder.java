/*
 * A self-service refund help screen with five collapsible sections and a contact entry. initData
 * sets a black title and back icon over a white status bar, then attaches one shared listener to
 * five header views, and each header toggles the panel paired with it. The contact entry stores
 * the current network type on the LApp singleton. Depending on that value, it either shows a
 * dialog with a contact phone (looked up from the encrypted company list by app channel, with a
 * copy button) or opens Activity_ProblemFeedback.
 */
package com.yl.frame.main.setting;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.base.mclibrary.dialog.PromptThemeDialog;
import com.base.mclibrary.utils.currency.Utils;
import com.gyf.immersionbar.ImmersionBar;
import com.yl.frame.R;
import com.yl.frame.app.BaseActivity;
import com.yl.frame.bean.YlPolicyCompany;
import com.yl.vlibrary.app.LApp;
import com.yl.vlibrary.utils.ThemeUtils;
import com.yl.vlibrary.utils.aes.AESSecurityUtil;

import java.util.List;

public class Activity_SearchOrder extends BaseActivity {

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;

    @Override
    protected void initData() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvTitle.setText("自助申请退款");
        // Title and icon are fixed to black, unlike the theme colour used for the icon on the
        // other setting screens.
        tvTitle.setTextColor(Color.parseColor("#000000"));
        ThemeUtils.RenderIcon(ivBack, getResources().getColor(R.color.black));

        // The status bar is white, so a dark font keeps its icons visible.
        ImmersionBar.with(this).statusBarColor(R.color.white).statusBarDarkFont(true).fitsSystemWindows(false).init();

        // One listener serves all five headers and tests the id against each pair in turn. Because
        // the ids differ, only one block acts per tap. Any state other than VISIBLE, including
        // INVISIBLE, counts as hidden and becomes VISIBLE.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view.getId() == R.id.tv_yinhangka) {
                    if (findViewById(R.id.ll_yinhangka).getVisibility() == View.VISIBLE) {
                        findViewById(R.id.ll_yinhangka).setVisibility(View.GONE);
                    } else {
                        findViewById(R.id.ll_yinhangka).setVisibility(View.VISIBLE);
                    }
                }
                if (view.getId() == R.id.tv_yunyinshang) {
                    if (findViewById(R.id.ll_yunyinshang).getVisibility() == View.VISIBLE) {
                        findViewById(R.id.ll_yunyinshang).setVisibility(View.GONE);
                    } else {
                        findViewById(R.id.ll_yunyinshang).setVisibility(View.VISIBLE);
                    }
                }
                if (view.getId() == R.id.tv_wechat) {
                    if (findViewById(R.id.ll_wechat).getVisibility() == View.VISIBLE) {
                        findViewById(R.id.ll_wechat).setVisibility(View.GONE);
                    } else {
                        findViewById(R.id.ll_wechat).setVisibility(View.VISIBLE);
                    }
                }
                if (view.getId() == R.id.tv_alipay) {
                    if (findViewById(R.id.ll_alipay).getVisibility() == View.VISIBLE) {
                        findViewById(R.id.ll_alipay).setVisibility(View.GONE);
                    } else {
                        findViewById(R.id.ll_alipay).setVisibility(View.VISIBLE);
                    }
                }
                if (view.getId() == R.id.tv_quanwang) {
                    if (findViewById(R.id.ll_quanwang).getVisibility() == View.VISIBLE) {
                        findViewById(R.id.ll_quanwang).setVisibility(View.GONE);
                    } else {
                        findViewById(R.id.ll_quanwang).setVisibility(View.VISIBLE);
                    }
                }
            }
        };

        findViewById(R.id.tv_yinhangka).setOnClickListener(onClickListener);
        findViewById(R.id.tv_yunyinshang).setOnClickListener(onClickListener);
        findViewById(R.id.tv_wechat).setOnClickListener(onClickListener);
        findViewById(R.id.tv_alipay).setOnClickListener(onClickListener);
        findViewById(R.id.tv_quanwang).setOnClickListener(onClickListener);
        findViewById(R.id.tv_lianxi).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The shared networkType field is overwritten on every tap before it is checked.
                LApp.getInstance().networkType = Utils.getNetworkType(Activity_SearchOrder.this);
                // A reading of -1 shows the contact dialog instead of opening the feedback form.
                if (LApp.getInstance().networkType==-1){
                    showContantsUs();
                }else {
                    Intent intent = new Intent(Activity_SearchOrder.this,Activity_ProblemFeedback.class);
                    startActivity(intent);
                }

            }
        });

    }

    private void showContantsUs() {
        final String phone = getPhone();
        PromptThemeDialog dialog = new PromptThemeDialog(this, "请通过下述联系方式联系我们", phone, new PromptThemeDialog.PromptClickSureListener() {
            @Override
            public void onSure() {
                copyText(Activity_SearchOrder.this, phone);
            }

            @Override
            public void onClose() {

            }
        });
        dialog.show();
        dialog.setRightText("复制");
    }

    /**
     * Returns false only if the clipboard service is missing. In that case nothing is copied and
     * no toast appears.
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
            // Decrypts the company table from a string resource on each call. It returns the phone
            // of the first entry whose remark contains the app channel.
            final String json = AESSecurityUtil.getInstance().decrypt(getResources().getString(R.string.companys));
            companyList = JSON.parseArray(json, YlPolicyCompany.class);
            for (YlPolicyCompany company : companyList) {
                if (company.getRemark().contains(LApp.getChannel())) {
                    return company.getPhone();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    protected int intiLayout() {
        return R.layout.activity_search_order;
    }
}
