/*
 * Connects Activity_Report's layout to its fields and sends taps on the back icon, the commit
 * button and the report-category text to the activity's onClick(View), which chooses the action by
 * view id. The constructors find and cast each required view, searching either the decor view or a
 * given root. unbind() reverses this once: it nulls the activity's fields and removes the three
 * listeners it kept references to.
 */
package com.yl.frame.main.setting;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.base.mclibrary.views.shape.ShapeTextView;
import com.yl.frame.R;

public class Activity_Report_ViewBinding implements Unbinder {
  private Activity_Report target;

  private View view7f0901c0;

  private View view7f0900a0;

  /**
   * The category view is both a field and a click target. It is kept here as well as assigned to
   * tvProblemType, so that unbind() can detach its listener.
   */
  private View view7f090433;

  public Activity_Report_ViewBinding(Activity_Report target) {
    this(target, target.getWindow().getDecorView());
  }

  public Activity_Report_ViewBinding(final Activity_Report target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onClick'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    view7f0901c0 = view;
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
    // castView checks the found view against TextView and throws, naming the quoted field, if the
    // layout holds some other type under that id.
    view = Utils.findRequiredView(source, R.id.tv_problem_type, "field 'tvProblemType' and method 'onClick'");
    target.tvProblemType = Utils.castView(view, R.id.tv_problem_type, "field 'tvProblemType'", TextView.class);
    view7f090433 = view;
    // All three listeners forward the view itself. The activity's switch on getId() then sends
    // this one to showReportType().
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.etProblem = Utils.findRequiredViewAsType(source, R.id.et_problem, "field 'etProblem'", EditText.class);
    target.etTel = Utils.findRequiredViewAsType(source, R.id.et_tel, "field 'etTel'", EditText.class);
  }

  @Override
  public void unbind() {
    Activity_Report target = this.target;
    // Guards against a double unbind, because the listener fields below are already null after the
    // first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.tvTitle = null;
    target.tvRight = null;
    target.relativeTitle = null;
    target.btnCommit = null;
    target.tvProblemType = null;
    target.etProblem = null;
    target.etTel = null;

    view7f0901c0.setOnClickListener(null);
    view7f0901c0 = null;
    view7f0900a0.setOnClickListener(null);
    view7f0900a0 = null;
    view7f090433.setOnClickListener(null);
    view7f090433 = null;
  }
}
