/*
 * Shared base for the app's screens. onCreate registers the activity with AppManager, calls the
 * subclass hooks initView, setListener and setOthers in that order, and finishes the activity if
 * any step throws. Between those hooks it sizes an optional status-bar view and creates the
 * RuntimePermissionsManager. Activity results and permission results are passed on to every
 * attached fragment, and the first permission result also reaches the manager's callback. The
 * class also offers toasts, a permission notice dialog, a click throttle and window helpers, and
 * onDestroy undoes the AppManager registration.
 */
package com.zalrotor.xin.base;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.base.mclibrary.app.AppManager;
import com.base.mclibrary.basic.McBaseActivity;
import com.base.mclibrary.port.BaseUI;
import com.base.mclibrary.utils.currency.DensityUtil;
import com.base.mclibrary.utils.currency.Utils;
import com.base.mclibrary.utils.function.RuntimePermissionsManager;
import com.base.mclibrary.views.MyToast;
import com.gyf.immersionbar.ImmersionBar;
import com.yl.vlibrary.utils.PermissionTopDialog;
import com.zalrotor.xin.R;

public abstract class BaseActivity extends McBaseActivity implements BaseUI {

    protected static final String TAG = "McBaseActivity";
    /**
     * Request code available to subclasses, so a login screen's result can be told apart in
     * onActivityResult.
     */
    protected final int LOGIN_CODE = 10086;
    /**
     * A single toast object is created on first use and then reused, so a quick run of messages
     * replaces the shown text instead of stacking toasts.
     */
    private MyToast mToast;
    /**
     * Time in milliseconds of the last click that isClickEnabled accepted; 0 means no click has
     * been accepted yet.
     */
    private long firstTime = 0;
    public RuntimePermissionsManager manager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            // initView must run before findViewById below, because it sets the content view that
            // the status-bar view lives in.
            addActivity();
            initView();

             /* 状态栏 */
            View statusbar = findViewById(R.id.statusbar);
            // Layouts without a view with id statusbar skip this block; otherwise that view's
            // height is set to the system status bar height.
            if (statusbar != null) {
                ViewGroup.LayoutParams lp0 = statusbar.getLayoutParams();
                lp0.height = DensityUtil.getStatusBarHeight(this);
                statusbar.setLayoutParams(lp0);
                setStatusBarView(statusbar, false, getResources().getBoolean(R.bool.dark_statusbar));
            }

            // Created before setListener and setOthers so that subclass code run from those hooks
            // can already use it.
            manager = new RuntimePermissionsManager(this);
            setListener();
            setOthers();
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception from the setup steps or subclass hooks closes the screen rather than
            // leaving it half built.
            finish();
        }
    }

    /****************** topic dialog ***********************/
    PermissionTopDialog topicDialog = null;

    /**
     * A new dialog replaces the field on each call, so dismissTopic only reaches the one shown
     * most recently.
     */
    public void showTopicMsg(String topicMsg) {
        topicDialog = new PermissionTopDialog(this, topicMsg);
        topicDialog.show();
    }

    public void dismissTopic() {
        if (topicDialog != null) {
            topicDialog.dismiss();
        }
    }

    /**** 设置不允许快速点击按钮 ****/
    public boolean isClickEnabled() {
        long curTime = System.currentTimeMillis();
        boolean clickEnabled;
        // Only accepted clicks move firstTime; rejected ones do not extend the wait. Example:
        // accepted at 10,000 ms, a click at 11,000 is refused (gap 1,000), and a click at 11,600
        // is accepted (gap 1,600).
        if (curTime - firstTime > 1500) { // 超过1.5秒可以再次点击
            firstTime = curTime;
            clickEnabled = true;
        } else {
            clickEnabled = false;
        }
        return clickEnabled;
    }

    public void setStatusBarView(View statusBarView, boolean keyboardEnable, boolean darkFont) {
        if (statusBarView != null) {
            ImmersionBar.with(this).keyboardEnable(keyboardEnable).statusBarView(statusBarView).statusBarDarkFont(darkFont).init();
        }
    }

    protected void addActivity() {
        AppManager.getAppManager().addActivity(this);
    }

    public void defaultClick(View view) {
        toastMsg("敬请期待");
    }

    public void getErrorInfo(Exception e) {

    }

    /**
     * 集中处理toast
     *
     * @param msg 显示信息
     */
    @Override
    public void toastMsg(String msg) {
        // Null or empty messages are ignored, so no blank toast is shown.
        if (!TextUtils.isEmpty(msg)) {
            if (mToast == null) {
                mToast = MyToast.makeText(this, msg, Toast.LENGTH_SHORT);
            } else {
                mToast.setMsg(msg);
            }
            mToast.show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissLoading();
        dismissTopic();
        // Matches the addActivity call made in onCreate.
        AppManager.getAppManager().removeActivity(this);
    }

    public void openActivity(Context context, Class<?> targetAClass) {
        Intent intent = new Intent(context, targetAClass);
        startActivity(intent);
    }

    public int dp(int size) {
        return Utils.dp2Px(this, size);
    }

    /**
     * 窗口透明度设置
     *
     * @param f 透明度
     */
    public void setBackGroundAlpha(float f) {
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        // Window alpha goes from 0.0 (fully transparent) to 1.0 (opaque).
        layoutParams.alpha = f;
        getWindow().setAttributes(layoutParams);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result to every fragment the support fragment manager lists, so fragments
        // receive results for requests started by the activity.
        if (getSupportFragmentManager().getFragments() != null && getSupportFragmentManager().getFragments().size() > 0) {
            for (Fragment mFragment : getSupportFragmentManager().getFragments()) {
                mFragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (getSupportFragmentManager().getFragments() != null && getSupportFragmentManager().getFragments().size() > 0) {
            for (Fragment mFragment : getSupportFragmentManager().getFragments()) {
                mFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
        // Only the first entry of grantResults decides between success and failure. An empty
        // array, such as for a request that was cancelled, reaches neither callback.
        if (grantResults != null && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (manager.requestCallback != null) {
                    manager.requestCallback.requestSuccess();
                }
            } else {
                if (manager.requestCallback != null) {
                    manager.requestCallback.requestFailed();
                }
            }
        }
    }
}
