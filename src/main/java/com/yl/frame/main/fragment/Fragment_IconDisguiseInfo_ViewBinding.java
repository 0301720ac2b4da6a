/*
 * Assigns Fragment_IconDisguiseInfo's six view fields from the inflated root and nulls them again
 * in unbind. No click handlers are bound here; the fragment sets its own listeners in setListener.
 */
package com.yl.frame.main.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.base.mclibrary.views.shape.ShapeTextView;
import com.yl.frame.R;

public class Fragment_IconDisguiseInfo_ViewBinding implements Unbinder {
  private Fragment_IconDisguiseInfo target;

  /**
   * Each lookup throws if its id is missing from the layout or the view has a different type than
   * the field.
   */
  public Fragment_IconDisguiseInfo_ViewBinding(Fragment_IconDisguiseInfo target, View source) {
    this.target = target;

    target.ivLogo = Utils.findRequiredViewAsType(source, R.id.iv_logo, "field 'ivLogo'", ImageView.class);
    target.tvAppName = Utils.findRequiredViewAsType(source, R.id.tv_app_name, "field 'tvAppName'", TextView.class);
    target.tvChange = Utils.findRequiredViewAsType(source, R.id.tv_change, "field 'tvChange'", ShapeTextView.class);
    target.bannerContainer = Utils.findRequiredViewAsType(source, R.id.banner_container, "field 'bannerContainer'", FrameLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvRight = Utils.findRequiredViewAsType(source, R.id.tv_right, "field 'tvRight'", TextView.class);
  }

  @Override
  public void unbind() {
    Fragment_IconDisguiseInfo target = this.target;
    // Only the first unbind succeeds. target is cleared before the fields, so a repeat call
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivLogo = null;
    target.tvAppName = null;
    target.tvChange = null;
    target.bannerContainer = null;
    target.tvTitle = null;
    target.tvRight = null;
  }
}
