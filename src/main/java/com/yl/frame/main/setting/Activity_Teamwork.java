/*
 * Shows a user agreement whose text comes from the layout, with placeholder words filled in at
 * start-up. onCreate binds the views, then replaces app_name, company_name, company_tel and
 * company_address in the text view's content. app_name is filled from the app name resource, and
 * the other three from fields of the company entry matching the app channel. Each of the three
 * lookup helpers decrypts and parses the bundled company list on its own and falls back to an
 * empty string on no match or on error.
 */
package com.yl.frame.main.setting;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.yl.frame.R;
import com.yl.frame.app.BaseActivity;
import com.yl.frame.bean.YlPolicyCompany;
import com.yl.vlibrary.app.LApp;
import com.yl.vlibrary.utils.ThemeUtils;
import com.yl.vlibrary.utils.aes.AESSecurityUtil;

import java.util.List;

public class Activity_Teamwork extends BaseActivity {

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.textview)
    TextView textview;

    @Override
    protected void initData() {
        tvTitle.setText("用户协议");
        ThemeUtils.RenderIcon(ivBack, getResources().getColor(R.color.ylTitleBarTitleColor));

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);

        // replaceAll reads its first argument as a regex. These placeholders are plain words, so
        // they match literally, and every occurrence is replaced. Example: "company_name /
        // company_tel" becomes the matched company's name and phone, or the helpers' fallbacks if
        // no entry matches.
        String body = textview.getText().toString();
        String teamwork = body.replaceAll("app_name", getResources().getString(R.string.app_name));
        teamwork = teamwork.replaceAll("company_name", getCompanyName());
        teamwork = teamwork.replaceAll("company_tel", getPhone());
        teamwork = teamwork.replaceAll("company_address", getAddress());
        textview.setText(teamwork);
    }

    @Override
    protected int intiLayout() {
        return R.layout.activity_teamwork_layout;
    }

    @OnClick(R.id.iv_back)
    public void onViewClicked() {
        // The back icon simply closes the screen. The click arrives without the view because this
        // handler serves only one target.
        finish();
    }

    /**
     * Returns the company name of the first entry whose remark contains the app channel. Decrypt,
     * parse or null errors are caught and logged, and the result is then an empty string.
     */
    private String getCompanyName() {
        List<YlPolicyCompany> companyList;
        try {
            final String json = AESSecurityUtil.getInstance().decrypt(getResources().getString(R.string.companys));
            companyList = JSON.parseArray(json, YlPolicyCompany.class);
            for (YlPolicyCompany company : companyList) {
                String channel = LApp.getChannel();
                if (company.getRemark().contains(channel)) {
                    return company.getCompany();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Same lookup, returning the address. It decrypts and parses the list again rather than
     * sharing a result with the other two helpers.
     */
    private String getAddress() {
        List<YlPolicyCompany> companyList;
        try {
            final String json = AESSecurityUtil.getInstance().decrypt(getResources().getString(R.string.companys));
            companyList = JSON.parseArray(json, YlPolicyCompany.class);
            for (YlPolicyCompany company : companyList) {
                if (company.getRemark().contains(LApp.getChannel())) {
                    return company.getAddress();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    private String getPhone() {
        List<YlPolicyCompany> companyList;
        try {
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
}
