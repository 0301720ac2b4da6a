/*
 * Looks up the back button and the title view by id and stores them in the activity's fields.
 * unbind nulls those fields and clears the target, so a second unbind throws.
 */
package com.yl.frame.main.setting;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.yl.frame.R;

/**
 * ButterKnife binding for Activity_SearchOrder: the back button and the title.
 */
public class Activity_SearchOrder_ViewBinding implements Unbinder {
  private Activity_SearchOrder target;

  @UiThread
  public Activity_SearchOrder_ViewBinding(Activity_SearchOrder target) {
    // Uses the window's decor view as the root, so the ids are searched in the whole window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public Activity_SearchOrder_ViewBinding(Activity_SearchOrder target, View source) {
    this.target = target;

    // Throws if the id is missing or the view has another type, rather than leaving the field
    // null.
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    Activity_SearchOrder target = this.target;
    // The target is nulled on the first call; a second call fails here instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears the activity's fields so they no longer hold the views after unbinding.
    target.ivBack = null;
    target.tvTitle = null;
  }
}
