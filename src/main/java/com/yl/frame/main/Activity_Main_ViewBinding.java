/*
 * Binds the seven views of Activity_Main used by its @BindView fields. Each id is looked up in the
 * source view and cast to its field's type; a missing view fails at once with the field name in
 * the message. The one-argument constructor searches the window's decor view. unbind nulls every
 * field and its own target, so a second unbind throws IllegalStateException.
 */
package com.yl.frame.main;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.base.mclibrary.views.shape.ShapeLinearLayout;
import com.yl.frame.R;

public class Activity_Main_ViewBinding implements Unbinder {
  private Activity_Main target;

  public Activity_Main_ViewBinding(Activity_Main target) {
    this(target, target.getWindow().getDecorView());
  }

  public Activity_Main_ViewBinding(Activity_Main target, View source) {
    this.target = target;

    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager2.class);
    target.recyTab = Utils.findRequiredViewAsType(source, R.id.recy_tab, "field 'recyTab'", RecyclerView.class);
    target.llMenu = Utils.findRequiredViewAsType(source, R.id.ll_menu, "field 'llMenu'", ShapeLinearLayout.class);
    target.tvDeviceInfo = Utils.findRequiredViewAsType(source, R.id.tv_device_info, "field 'tvDeviceInfo'", TextView.class);
    target.tvDeviceInfo2 = Utils.findRequiredViewAsType(source, R.id.tv_device_info_2, "field 'tvDeviceInfo2'", TextView.class);
    target.llFloatMenu = Utils.findRequiredViewAsType(source, R.id.ll_float_menu, "field 'llFloatMenu'", LinearLayout.class);
    // The divider is bound as a plain View, because the activity only sets its visibility, colour
    // and layout parameters.
    target.viewLine = Utils.findRequiredView(source, R.id.view_line, "field 'viewLine'");
  }

  @Override
  public void unbind() {
    Activity_Main target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager = null;
    target.recyTab = null;
    target.llMenu = null;
    target.tvDeviceInfo = null;
    target.tvDeviceInfo2 = null;
    target.llFloatMenu = null;
    target.viewLine = null;
  }
}
