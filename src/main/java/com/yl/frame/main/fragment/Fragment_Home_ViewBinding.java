package com.yl.frame.main.fragment;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.yl.frame.R;
import com.yl.frame.view.TemplateView;

/**
 * Binds the template view and the native-channel container from the inflated layout. Each lookup
 * throws if the id is missing or the view has a different type.
 */
public class Fragment_Home_ViewBinding implements Unbinder {
  private Fragment_Home target;

  @UiThread
  public Fragment_Home_ViewBinding(Fragment_Home target, View source) {
    this.target = target;

    target.tvTemplate = Utils.findRequiredViewAsType(source, R.id.tv_template, "field 'tvTemplate'", TemplateView.class);
    target.flContainer = Utils.findRequiredViewAsType(source, R.id.fl_container, "field 'flContainer'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    Fragment_Home target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTemplate = null;
    target.flContainer = null;
  }
}
