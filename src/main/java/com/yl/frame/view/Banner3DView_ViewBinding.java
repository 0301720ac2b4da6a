/*
 * Looks up three views by id in the source view, casts them to their declared types and stores
 * them in the target's fields. unbind sets those fields back to null and works only once.
 */
package com.yl.frame.view;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.base.mclibrary.views.RoundImageView;
import com.base.mclibrary.views.shape.ShapeTextView;
import com.yl.frame.R;

/**
 * ButterKnife binding for Banner3DView: the picture, the top picture and the title.
 */
public class Banner3DView_ViewBinding implements Unbinder {
  private Banner3DView target;

  @UiThread
  public Banner3DView_ViewBinding(Banner3DView target) {
    // With no separate source, the target view itself is searched for the child ids.
    this(target, target);
  }

  @UiThread
  public Banner3DView_ViewBinding(Banner3DView target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when an id is missing or the view has another type, and the
    // message names the field.
    target.ivImg = Utils.findRequiredViewAsType(source, R.id.iv_img, "field 'ivImg'", RoundImageView.class);
    target.ivTop = Utils.findRequiredViewAsType(source, R.id.iv_top, "field 'ivTop'", RoundImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", ShapeTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    Banner3DView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivImg = null;
    target.ivTop = null;
    target.tvTitle = null;
  }
}
