/*
 * In onCreate, runs the BaseUI steps of an activity in order and, between them, sizes an optional
 * status-bar placeholder view to the real status bar height. Also offers a network check and a
 * toast helper that ignores empty text.
 */
package com.yl.frame.base;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.base.mclibrary.basic.McBaseActivity;
import com.base.mclibrary.port.BaseUI;
import com.yl.frame.R;

/**
 * Base of the start screen: initView (which sets the content view), the status bar placeholder,
 * then setListener and setOthers.
 */
public abstract class BaseActivity extends McBaseActivity implements BaseUI {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        // Looked up only after initView, since before the content view is set there is nothing to
        // find.
        View statusbar = findViewById(R.id.statusbar);
        // Layouts without a view of this id are left unchanged.
        if (statusbar != null) {
            ViewGroup.LayoutParams lp = statusbar.getLayoutParams();
            // The height comes from the class of the same name in com.yl.frame.app, so the full
            // name is needed to tell it apart from this class.
            lp.height = com.yl.frame.app.BaseActivity.getStatusBarHeight(this);
            statusbar.setLayoutParams(lp);
        }
        setListener();
        setOthers();
    }

    /**
     * True when a network connection is up.
     */
    public boolean checkNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager and a missing active network both leave info null and give
        // false.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // isConnected is false while a connection is still being set up.
        return info != null && info.isConnected();
    }

    @Override
    public void toastMsg(String msg) {
        // TextUtils.isEmpty is true for both null and an empty string, so neither shows a toast.
        if (!TextUtils.isEmpty(msg)) {
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        }
    }
}
