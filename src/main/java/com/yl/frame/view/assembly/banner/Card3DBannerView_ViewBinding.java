/*
 * Binds Card3DBannerView's rvBanner and ivCover fields by id from a source view, failing through
 * Utils.findRequiredViewAsType when a view is missing or of the wrong type. unbind clears both
 * fields and drops the target reference.
 */
package com.yl.frame.view.assembly.banner;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.yl.frame.R;
import com.yl.frame.view.FeatherImageView;

public class Card3DBannerView_ViewBinding implements Unbinder {
  private Card3DBannerView target;

  public Card3DBannerView_ViewBinding(Card3DBannerView target) {
    this(target, target);
  }

  public Card3DBannerView_ViewBinding(Card3DBannerView target, View source) {
    this.target = target;

    target.rvBanner = Utils.findRequiredViewAsType(source, R.id.rv_banner, "field 'rvBanner'", RecyclerView.class);
    target.ivCover = Utils.findRequiredViewAsType(source, R.id.iv_cover, "field 'ivCover'", FeatherImageView.class);
  }

  @Override
  public void unbind() {
    Card3DBannerView target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvBanner = null;
    target.ivCover = null;
  }
}
