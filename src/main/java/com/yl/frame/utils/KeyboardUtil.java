/*
 * Detects the soft keyboard by watching each global layout of the activity's decor view. It
 * reports the keyboard as shown when the visible window frame ends more than a sixth of the screen
 * height above the bottom.
 */
package com.yl.frame.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;

/**
 * 判断软键盘弹出隐藏
 *
 */
public class KeyboardUtil {

  private OnKeyboardChangeListener listener;
  private View rootView;
  private int screenHeight6;
  private int screenHeight;

  public interface OnKeyboardChangeListener {
    void onKeyboardShow(int keyboardHeight);

    void onKeyboardHide();
  }

  public KeyboardUtil(Activity activity) {
    rootView = activity.getWindow().getDecorView();
    screenHeight = activity.getResources().getDisplayMetrics().heightPixels;
    screenHeight6 = screenHeight / 6;
  }

  public void setOnKeyboardChangeListener(OnKeyboardChangeListener listener) {
    this.listener = listener;
    rootView.getViewTreeObserver().addOnGlobalLayoutListener(this::listenerLayout);
  }

  private void listenerLayout() {
    Rect rect = new Rect();
    rootView.getWindowVisibleDisplayFrame(rect);
    // Example: a height of 1920 gives a threshold of 320, so a visible bottom of 1100 reports an
    // 820 px keyboard.
    if (screenHeight - rect.bottom > screenHeight6) {
      listener.onKeyboardShow(screenHeight - rect.bottom);
    } else {
      listener.onKeyboardHide();
    }
  }

}
