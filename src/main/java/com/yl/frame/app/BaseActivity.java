/*
 * Base screen that subclasses extend by supplying a layout id and a data-loading step. onCreate
 * inflates that layout, optionally sizes a status bar placeholder view, binds views with
 * ButterKnife, runs initView then initData, and lastly creates the shared loading dialog.
 * Subclasses show and hide that dialog through showLoading and dismissLoading. Permission and
 * activity results received here are passed on to every attached fragment.
 */
package com.yl.frame.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

import com.base.mclibrary.dialog.LoadingDialog;
import com.yl.frame.R;
import com.yl.vlibrary.utils.TitleBarUtils;

import java.util.List;

public abstract class BaseActivity extends AppCompatActivity {
    public LoadingDialog mLoadingDialog;
    /**
     * Read only inside onCreate, so this and isShowTitleBar take effect only when changed through
     * their setters before super.onCreate runs; when false, the whole status bar block is skipped.
     */
    private boolean immersionBar = true;

    protected abstract int intiLayout();

    private boolean isShowTitleBar = true; //是否显示沉浸的statusBar

    protected abstract void initData();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        setContentView(intiLayout());
        if (immersionBar) {
            if (isShowTitleBar) {//显示沉浸的statusBar
                // Looked up after setContentView because the view exists only once the layout is
                // inflated; a layout with no statusbar view takes the else branch and passes
                // false.
                View titleBar = this.findViewById(R.id.statusbar);
                if (titleBar != null) {
                    ViewGroup.LayoutParams lp = titleBar.getLayoutParams();
                    // The placeholder's height becomes the platform status bar height in pixels.
                    lp.height = getStatusBarHeight(this);
                    titleBar.setLayoutParams(lp);
                    TitleBarUtils.hideTitle(true, this);
                } else {
                    TitleBarUtils.hideTitle(false, this);
                }

            } else {
                TitleBarUtils.hideTitle(true, this);
            }
        }
        // Binding comes after setContentView and before initView and initData, so bound views are
        // ready when those hooks run.
        ButterKnife.bind(this);
        initView();
        initData();


        // The dialog is created only after initData, so showLoading called from initView or
        // initData finds it null and does nothing; if construction throws, the activity finishes.
        try {
            if (mLoadingDialog == null) {
                mLoadingDialog = new LoadingDialog(BaseActivity.this);
            }
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    protected void initView() {
    }

    public void showLoading() {
        try {
            // Skips when the dialog is missing, the activity is finishing or the dialog is already
            // visible, so repeated calls leave one dialog; exceptions are printed and swallowed.
            if (mLoadingDialog != null && !isFinishing() && !mLoadingDialog.isShowing()) {
                mLoadingDialog.show();
                mLoadingDialog.setTV_GONE();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void dismissLoading() {
        try {
            if (mLoadingDialog != null && !isFinishing() && mLoadingDialog.isShowing()) {
                mLoadingDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static int getStatusBarHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return context.getResources().getDimensionPixelSize(resourceId);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public void setShowTitleBar(boolean showTitleBar) {
        isShowTitleBar = showTitleBar;
    }

    public void setImmersionBar(boolean immersionBar) {
        this.immersionBar = immersionBar;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Every non-null fragment gets the result, including ones that made no request, so each
        // fragment must check requestCode itself.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments == null) {
            return;
        }
        //调用每个fragment的onRequestPermissionsResult
        for (Fragment fragment : fragments) {
            if (fragment != null) {
                fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // As with permissions, each fragment must filter by requestCode.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments == null) {
            return;
        }
        //调用每个fragment的onActivityResult
        for (Fragment fragment : fragments) {
            if (fragment != null) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }
}
