/*
 * Connects Activity_Teamwork's back icon, title and text view to its fields, and sends back-icon
 * taps to the no-argument onViewClicked(). unbind() clears the fields and the listener, and throws
 * if it is called a second time.
 */
package com.yl.frame.main.setting;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.yl.frame.R;

public class Activity_Teamwork_ViewBinding implements Unbinder {
  private Activity_Teamwork target;

  private View view7f0901c0;

  public Activity_Teamwork_ViewBinding(Activity_Teamwork target) {
    this(target, target.getWindow().getDecorView());
  }

  public Activity_Teamwork_ViewBinding(final Activity_Teamwork target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    view7f0901c0 = view;
    // The tapped view is dropped, because onViewClicked takes no parameter.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.textview = Utils.findRequiredViewAsType(source, R.id.textview, "field 'textview'", TextView.class);
  }

  @Override
  public void unbind() {
    Activity_Teamwork target = this.target;
    // After the first unbind() the target reference is null, so a repeat call stops here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.tvTitle = null;
    target.textview = null;

    view7f0901c0.setOnClickListener(null);
    view7f0901c0 = null;
  }
}
