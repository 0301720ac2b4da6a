/*
 * Shows a round floating menu button sized and coloured from a YlAppMenu, whose visibility and
 * icons come from a TabBean. Construction inflates and configures the button once. setMenuSelect
 * later swaps its image, and taps go to whichever OnFloatMenuClickListener is set at click time.
 */
package com.yl.frame.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.base.mclibrary.utils.currency.ScreenUtils;
import com.base.mclibrary.views.CircleImageView;
import com.yl.frame.R;
import com.yl.frame.app.MyApplication;
import com.yl.frame.bean.TabBean;
import com.yl.vlibrary.ad.bean.YlAppMenu;

public class FloatMenuView extends LinearLayout {


    /**
     * The fields are assigned before onCreate because onCreate reads tabBean and appMenu to decide
     * visibility and sizing.
     */
    public FloatMenuView(Context context, YlAppMenu appMenu, TabBean tabBean) {
        super(context);
        this.appMenu = appMenu;
        this.tabBean = tabBean;
        this.context = context;
        onCreate(context);
    }

    /**
     * With this constructor tabBean stays null, so onCreate hides the button.
     */
    public FloatMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);

        onCreate(context);
    }

    public FloatMenuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        onCreate(context);
    }

    TabBean tabBean;
    YlAppMenu appMenu;

    CircleImageView ivMenu;
    OnFloatMenuClickListener onFloatMenuClickListener;
    Context context;

    private void onCreate(Context context) {
        inflate(context, R.layout.app_layout_float_menu, this);

        ivMenu = findViewById(R.id.iv_menu);

        // A null tabBean or an isFloat of 0 hides the button; any other isFloat value shows it.
        if (tabBean == null || tabBean.isFloat == 0) {
            ivMenu.setVisibility(GONE);
        } else {
            ivMenu.setVisibility(VISIBLE);

            // The cast requires iv_menu's parent in the inflated layout to be a RelativeLayout.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ivMenu.getLayoutParams();

            // The stroke is added on both sides, so a float size of 50 with a stroke of 3 gives 56
            // units before conversion to pixels.
            params.height = ScreenUtils.getPxWithPcSp(context, appMenu.getFloatSize() + 2 * appMenu.getFloatStroke());
            params.width = ScreenUtils.getPxWithPcSp(context, appMenu.getFloatSize() + 2 * appMenu.getFloatStroke());

            params.bottomMargin = ScreenUtils.getPxWithPcSp(context, appMenu.getFloatOffset());
            ivMenu.setLayoutParams(params);

            ivMenu.setCircleBackgroundColor(Color.parseColor(appMenu.getMenuColor()));
            ivMenu.setBorderColor(Color.parseColor(appMenu.getMenuColor()));

            ivMenu.setBorderWidth(ScreenUtils.getPxWithPcSp(context, appMenu.getFloatStroke()));

            ivMenu.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener is read at click time, so one set after construction still
                    // works, and clicks before any is set are ignored.
                    if (onFloatMenuClickListener != null) {
                        onFloatMenuClickListener.onClick();
                    }
                }
            });
        }

    }


    /**
     * Reads tabBean without a null check, so it relies on the three-argument constructor. The
     * image only changes when isFloat is 1: type 0 loads named asset pictures and any other type
     * uses resource ids.
     */
    public void setMenuSelect(boolean isSelect) {
        if (tabBean.isFloat == 1) {
            if (tabBean.type == 0)
                MyApplication.setAssetImage(context, isSelect ? tabBean.seletPic : tabBean.defaultPic, ivMenu);
            else
                ivMenu.setImageResource(isSelect ? tabBean.selectIcon : tabBean.defaultIcon);
        }
    }


    public void setOnFloatMenuClickListener(FloatMenuView.OnFloatMenuClickListener onFloatMenuClickListener) {
        this.onFloatMenuClickListener = onFloatMenuClickListener;
    }

    public interface OnFloatMenuClickListener {
        void onClick();
    }

}
