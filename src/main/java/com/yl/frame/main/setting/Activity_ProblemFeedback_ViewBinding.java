/*
 * Wires the views of an Activity_ProblemFeedback window into the activity's fields and routes taps
 * on the back icon and the commit button to its onClick(View). The one-argument constructor uses
 * the window's decor view as the root to search, and the two-argument constructor does the lookups
 * and casts each view to its field's type. unbind() is the matching teardown: it clears the
 * target's fields, detaches both click listeners, and may run only once.
 */
package com.yl.frame.main.setting;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.base.mclibrary.views.shape.ShapeEditText;
import com.base.mclibrary.views.shape.ShapeTextView;
import com.yl.frame.R;

public class Activity_ProblemFeedback_ViewBinding implements Unbinder {
  private Activity_ProblemFeedback target;

  /**
   * Keeps the back-icon view so that unbind() can still detach its listener after the target's
   * field has been cleared.
   */
  private View view7f0901c0;

  private View view7f0900a0;

  public Activity_ProblemFeedback_ViewBinding(Activity_ProblemFeedback target) {
    this(target, target.getWindow().getDecorView());
  }

  public Activity_ProblemFeedback_ViewBinding(final Activity_ProblemFeedback target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing from the layout. The quoted text names the
    // field and method in that error message.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onClick'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    view7f0901c0 = view;
    // The debouncing listener collapses rapid repeat taps into one call. It passes the tapped view
    // through so the target can switch on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvRight = Utils.findRequiredViewAsType(source, R.id.tv_right, "field 'tvRight'", TextView.class);
    target.relativeTitle = Utils.findRequiredViewAsType(source, R.id.relativeTitle, "field 'relativeTitle'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_commit, "field 'btnCommit' and method 'onClick'");
    target.btnCommit = Utils.castView(view, R.id.btn_commit, "field 'btnCommit'", ShapeTextView.class);
    view7f0900a0 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.etProblem = Utils.findRequiredViewAsType(source, R.id.et_problem, "field 'etProblem'", ShapeEditText.class);
    target.etTel = Utils.findRequiredViewAsType(source, R.id.et_tel, "field 'etTel'", ShapeEditText.class);
  }

  @Override
  public void unbind() {
    Activity_ProblemFeedback target = this.target;
    // A second unbind() fails here instead of dereferencing the listener views, which the first
    // call already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.tvTitle = null;
    target.tvRight = null;
    target.relativeTitle = null;
    target.btnCommit = null;
    target.etProblem = null;
    target.etTel = null;

    view7f0901c0.setOnClickListener(null);
    view7f0901c0 = null;
    view7f0900a0.setOnClickListener(null);
    view7f0900a0 = null;
  }
}
