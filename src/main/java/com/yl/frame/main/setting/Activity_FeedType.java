/*
 * Shows the fixed feedback types as tappable rows. Tapping one opens the problem feedback screen
 * with the chosen text as the "type" extra, then closes this screen.
 */
package com.yl.frame.main.setting;

import android.content.Intent;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.mclibrary.utils.currency.Utils;
import com.yl.frame.R;
import com.yl.frame.app.BaseActivity;

/**
 * 反馈类型：选择一种类型后打开问题反馈，并带上所选类型。
 */
public class Activity_FeedType extends BaseActivity {
    /**
     * Row order follows this array, and the chosen string is sent unchanged and shows up in the
     * submitted content.
     */
    public static final String[] TYPES = {"功能异常", "体验问题", "广告问题", "其他问题"};

    @Override
    protected int intiLayout() {
        return R.layout.activity_feed_type;
    }

    @Override
    protected void initData() {
        ((TextView) findViewById(R.id.tv_title)).setText("反馈类型");
        ImageView ivBack = findViewById(R.id.iv_back);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        LinearLayout llTypes = findViewById(R.id.ll_types);
        for (final String type : TYPES) {
            TextView item = new TextView(this);
            item.setText(type);
            item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            item.setTextColor(getResources().getColor(R.color.ylContentDivOneFontColor));
            int padding = Utils.dp2Px(this, 16);
            item.setPadding(padding, padding, padding, padding);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(Activity_FeedType.this, Activity_ProblemFeedback.class).putExtra("type", type));
                    // This screen is finished, so going back from the feedback form skips the type
                    // list.
                    finish();
                }
            });
            llTypes.addView(item);
        }
    }
}
