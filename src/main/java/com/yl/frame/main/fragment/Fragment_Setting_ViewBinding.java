/*
 * Binds the ten annotated view fields of Fragment_Setting and wires seven of them to the
 * fragment's onClick. Each clickable view is also kept in a private field so unbind can detach its
 * listener. unbind clears the fragment fields first, then the listeners and their view references.
 */
package com.yl.frame.main.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.yl.frame.R;

public class Fragment_Setting_ViewBinding implements Unbinder {
  /**
   * Holds the fragment until unbind; null afterward marks the bindings as cleared.
   */
  private Fragment_Setting target;

  /**
   * This and the six fields below each keep one clickable view so unbind can remove its listener.
   */
  private View view7f09021d;

  private View view7f090222;

  private View view7f09020a;

  private View view7f090220;

  private View view7f090412;

  private View view7f090214;

  private View view7f090224;

  @UiThread
  public Fragment_Setting_ViewBinding(final Fragment_Setting target, View source) {
    this.target = target;

    View view;
    // findRequiredView and castView are called separately so the uncast view can be stored and
    // given a listener. The description names both the field and the click method, for error
    // messages.
    view = Utils.findRequiredView(source, R.id.ll_problem_feedback, "field 'llProblemFeedback' and method 'onClick'");
    target.llProblemFeedback = Utils.castView(view, R.id.ll_problem_feedback, "field 'llProblemFeedback'", LinearLayout.class);
    view7f09021d = view;
    // ButterKnife's DebouncingOnClickListener drops extra clicks that arrive before the first one
    // is handled, then passes the view to onClick, which switches on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_security, "field 'llSecurity' and method 'onClick'");
    target.llSecurity = Utils.castView(view, R.id.ll_security, "field 'llSecurity'", LinearLayout.class);
    view7f090222 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_authorization, "field 'llAuthorization' and method 'onClick'");
    target.llAuthorization = Utils.castView(view, R.id.ll_authorization, "field 'llAuthorization'", LinearLayout.class);
    view7f09020a = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The banner container, version label and spacer get no listener, so they are only looked up
    // and assigned.
    target.mBannerContainer = Utils.findRequiredViewAsType(source, R.id.banner_container, "field 'mBannerContainer'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.ll_recall_authorization, "field 'llRecallAuthorization' and method 'onClick'");
    target.llRecallAuthorization = Utils.castView(view, R.id.ll_recall_authorization, "field 'llRecallAuthorization'", LinearLayout.class);
    view7f090220 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvAppVersion = Utils.findRequiredViewAsType(source, R.id.tv_app_version, "field 'tvAppVersion'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_filing, "field 'tvFiling' and method 'onClick'");
    target.tvFiling = Utils.castView(view, R.id.tv_filing, "field 'tvFiling'", TextView.class);
    view7f090412 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_encrypt, "field 'llEncrypt' and method 'onClick'");
    target.llEncrypt = Utils.castView(view, R.id.ll_encrypt, "field 'llEncrypt'", LinearLayout.class);
    view7f090214 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_test, "field 'llTest' and method 'onClick'");
    target.llTest = Utils.castView(view, R.id.ll_test, "field 'llTest'", LinearLayout.class);
    view7f090224 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // viewSpace is declared as a plain View, so no cast or type check is needed.
    target.viewSpace = Utils.findRequiredView(source, R.id.view_space, "field 'viewSpace'");
  }

  @Override
  @CallSuper
  public void unbind() {
    Fragment_Setting target = this.target;
    // Calling unbind twice throws instead of failing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llProblemFeedback = null;
    target.llSecurity = null;
    target.llAuthorization = null;
    target.mBannerContainer = null;
    target.llRecallAuthorization = null;
    target.tvAppVersion = null;
    target.tvFiling = null;
    target.llEncrypt = null;
    target.llTest = null;
    target.viewSpace = null;

    // Listeners are removed before the references are dropped so that the views no longer call
    // back into the fragment.
    view7f09021d.setOnClickListener(null);
    view7f09021d = null;
    view7f090222.setOnClickListener(null);
    view7f090222 = null;
    view7f09020a.setOnClickListener(null);
    view7f09020a = null;
    view7f090220.setOnClickListener(null);
    view7f090220 = null;
    view7f090412.setOnClickListener(null);
    view7f090412 = null;
    view7f090214.setOnClickListener(null);
    view7f090214 = null;
    view7f090224.setOnClickListener(null);
    view7f090224 = null;
  }
}
