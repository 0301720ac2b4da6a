/*
 * Assigns UncaughtExceptionActivity's view fields and routes clicks on tvleft and tvright to its
 * onClick. It keeps those two views so that unbind can remove their listeners. unbind may run only
 * once.
 */
package com.yl.frame.main;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.yl.frame.R;

public class UncaughtExceptionActivity_ViewBinding implements Unbinder {
  private UncaughtExceptionActivity target;

  private View viewTvleft;

  private View viewTvright;

  public UncaughtExceptionActivity_ViewBinding(UncaughtExceptionActivity target) {
    // Without an explicit source view, lookups search the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public UncaughtExceptionActivity_ViewBinding(final UncaughtExceptionActivity target,
      View source) {
    this.target = target;

    View view;
    // The findRequired helpers throw when the id is absent or the view has a different type, so
    // the layout must contain all four ids.
    target.log = Utils.findRequiredViewAsType(source, R.id.log, "field 'log'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tvleft, "field 'tvleft' and method 'onClick'");
    target.tvleft = Utils.castView(view, R.id.tvleft, "field 'tvleft'", TextView.class);
    viewTvleft = view;
    // The debouncing listener drops rapid repeat clicks before they reach onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvright, "field 'tvright' and method 'onClick'");
    target.tvright = Utils.castView(view, R.id.tvright, "field 'tvright'", TextView.class);
    viewTvright = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    UncaughtExceptionActivity target = this.target;
    // A second unbind throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.log = null;
    target.tvleft = null;
    target.tvright = null;
    target.tvTitle = null;

    // The saved view references are used here because the target's fields were just nulled.
    viewTvleft.setOnClickListener(null);
    viewTvleft = null;
    viewTvright.setOnClickListener(null);
    viewTvright = null;
  }
}
