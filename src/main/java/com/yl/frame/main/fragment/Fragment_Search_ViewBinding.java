/*
 * Binds the five annotated view fields of Fragment_Search to views found in the inflated layout,
 * and clears them again on unbind.
 */
package com.yl.frame.main.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.base.mclibrary.views.FlowGroupView;
import com.yl.frame.R;

public class Fragment_Search_ViewBinding implements Unbinder {
  private Fragment_Search target;

  @UiThread
  public Fragment_Search_ViewBinding(Fragment_Search target, View source) {
    this.target = target;

    // Each lookup finds the id under source and casts it to the field's type. The quoted
    // description names the field when a lookup fails.
    target.flowGroup = Utils.findRequiredViewAsType(source, R.id.flow_group, "field 'flowGroup'", FlowGroupView.class);
    target.etTitle = Utils.findRequiredViewAsType(source, R.id.et_title, "field 'etTitle'", EditText.class);
    target.ivTitleLeft = Utils.findRequiredViewAsType(source, R.id.iv_title_left, "field 'ivTitleLeft'", ImageView.class);
    target.recyHot = Utils.findRequiredViewAsType(source, R.id.recy_hot, "field 'recyHot'", RecyclerView.class);
    target.mBannerContainer = Utils.findRequiredViewAsType(source, R.id.banner_container, "field 'mBannerContainer'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    Fragment_Search target = this.target;
    // A second unbind throws because target is set to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields drops the fragment's references to views of a destroyed layout.
    target.flowGroup = null;
    target.etTitle = null;
    target.ivTitleLeft = null;
    target.recyHot = null;
    target.mBannerContainer = null;
  }
}
