/*
 * Icon-disguise entry page. It shows the channel logo and the app name, and shows a banner ad
 * while resumed. The change button leads to the icon-changing screen, or, when no lock password is
 * stored, first asks to set one. isNativeChannel comes from the arguments (Fragment_Home sets it
 * to true for the children it hosts); when true, it hides the back arrow and turns finishPage into
 * a no-op. initData uses the root view that initWidget saved. The banner shown under the
 * "icondisguise" tag in onResume is cancelled under the same tag in onPause.
 */
package com.yl.frame.main.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;

import com.base.mclibrary.dialog.PromptThemeDialog;
import com.base.mclibrary.utils.currency.SPUtils;
import com.base.mclibrary.views.shape.ShapeTextView;
import com.yl.frame.R;
import com.yl.frame.app.BaseActivity;
import com.yl.frame.app.BaseFragment;
import com.yl.frame.main.setting.IconDisguiseActivity;
import com.yl.frame.main.setting.IconDisguisePasswordInfoActivity;
import com.yl.vlibrary.ad.Ad_Feed_Utils;
import com.yl.vlibrary.ad.Ad_Screen_Utils;
import com.yl.vlibrary.app.LApp;
import com.yl.vlibrary.utils.AppUtil;
import com.yl.vlibrary.utils.ThemeUtils;

/**
 * 应用图标替换
 */
public class Fragment_IconDisguiseInfo extends BaseFragment {

    public static final String FRAGMENT_TAG = "Fragment_IconDisguiseInfo";

    public static final String ARG_IS_NATIVE_CHANNEL = "isNativeChannel";
    private boolean isNativeChannel = false;

    @BindView(R.id.iv_logo)
    ImageView ivLogo;
    @BindView(R.id.tv_app_name)
    TextView tvAppName;
    @BindView(R.id.tv_change)
    ShapeTextView tvChange;
    @BindView(R.id.banner_container)
    FrameLayout bannerContainer;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_right)
    TextView tvRight;

    private View mRootView;

    /**
     * Without an argument, the page acts as a standalone screen with a working back arrow.
     */
    public static Fragment_IconDisguiseInfo newInstance() {
        return newInstance(false);
    }

    public static Fragment_IconDisguiseInfo newInstance(boolean isNativeChannel) {
        Fragment_IconDisguiseInfo fragment = new Fragment_IconDisguiseInfo();
        Bundle bundle = new Bundle();
        bundle.putBoolean(ARG_IS_NATIVE_CHANNEL, isNativeChannel);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initArgs(Bundle bundle) {
        super.initArgs(bundle);

        // A null bundle keeps the default false.
        if (bundle != null) {
            isNativeChannel = bundle.getBoolean(ARG_IS_NATIVE_CHANNEL, false);
        }
    }

    @Override
    protected void initWidget(View mRootView) {
        super.initWidget(mRootView);
        // The root is kept for views without bound fields (statusbar, iv_back). It is cleared
        // again in onDestroyView.
        this.mRootView = mRootView;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        //设置状态栏高度
        initStatusBar();

        //设置监听器
        setListener();

        //设置数据
        setData();
    }

    /**
     * 设置状态栏占位高度
     */
    private void initStatusBar() {
        // The placeholder view is sized to the status bar height. A missing view, a detached
        // fragment, or null layout params leave it as it is.
        View statusBar = mRootView.findViewById(R.id.statusbar);
        if (statusBar != null && getActivity() != null) {
            ViewGroup.LayoutParams lp = statusBar.getLayoutParams();
            if (lp == null) return;
            lp.height = BaseActivity.getStatusBarHeight(getActivity());
            statusBar.setLayoutParams(lp);
        }
    }

    /**
     * 设置监听器
     */
    private void setListener() {
        // Assumes the layout contains iv_back; otherwise this line throws.
        mRootView.findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishPage();
            }
        });

        tvChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                start();
            }
        });

        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() == null) return;

                Intent mIntent = new Intent(getActivity(), IconDisguisePasswordInfoActivity.class);
                startActivity(mIntent);
            }
        });
    }

    /**
     * 启动
     */
    private void start() {
        if (getActivity() == null) return;

        // An empty or absent "lock_password" counts as no lock set.
        String password = SPUtils.getString(getActivity(), "lock_password", "");
        if (TextUtils.isEmpty(password)) {
            //空的情况下 提醒设置密码
            PromptThemeDialog promptThemeDialog = new PromptThemeDialog(getActivity(), "提示", "使用该功能前，请先开启软件锁，是否立即开启？", new PromptThemeDialog.PromptClickSureListener() {
                @Override
                public void onSure() {
                    if (getActivity() == null) return;

                    Intent mIntent = new Intent(getActivity(), IconDisguisePasswordInfoActivity.class);
                    startActivity(mIntent);
                }

                @Override
                public void onClose() {
                    finishPage();
                }
            });
            // The dialog cannot be cancelled, so the user must choose. Declining calls finishPage,
            // which does nothing when the page is embedded.
            promptThemeDialog.setCancelable(false);
            promptThemeDialog.show();
        } else {
            startActivity(new Intent(getActivity(), IconDisguiseActivity.class));
        }
    }

    /**
     * 设置数据
     */
    private void setData() {
        if (getActivity() == null) return;

        tvTitle.setText("应用图标替换");
        tvRight.setText("软件锁");
        mRootView.findViewById(R.id.iv_back).setVisibility(isNativeChannel ? View.GONE : View.VISIBLE);

        // For a channel named x, this looks up the drawable "a_x_logo". If there is none,
        // getIdentifier returns 0 and the logo is left without an image.
        String appLogoStr = "a_" + LApp.getChannel() + "_logo";
        int logoId = getResources().getIdentifier(appLogoStr,"drawable", getActivity().getPackageName());
        ivLogo.setImageResource(logoId);

        tvAppName.setText(AppUtil.getAppName(getActivity()));

        ImageView back = mRootView.findViewById(R.id.iv_back);
        // Tints the back arrow with the title-bar text color so it matches the theme.
        ThemeUtils.RenderIcon(back, getResources().getColor(R.color.ylTitleBarTitleColor));

        //聚合开屏广告
        new Ad_Screen_Utils().init(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Skips the banner when the view is already destroyed or the fragment is detached.
        if (mRootView == null || getActivity() == null) return;

        //聚合banner广告
        new Ad_Feed_Utils().show_ad(getActivity(), bannerContainer, "icondisguise");
    }

    @Override
    public void onPause() {
        super.onPause();

        // Cancels the banner request started in onResume under the same tag.
        Ad_Feed_Utils.cancelTag("icondisguise");
    }

    /**
     * 关闭页面
     */
    private void finishPage() {
        if (isNativeChannel) return;

        FragmentActivity mActivity = getActivity();
        if (mActivity == null || mActivity.isFinishing()) return;

        // Pops the back stack if the parent manager has entries; otherwise it closes the hosting
        // activity.
        if (getParentFragmentManager().getBackStackEntryCount() > 0) {
            getParentFragmentManager().popBackStack();
        } else {
            mActivity.finish();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mRootView = null;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_icon_disguise_info;
    }
}
