/*
 * Shows the user agreement and privacy policy notice with both titles as tappable orange links.
 * Each link opens its own screen. The text is assembled in order by appending plain parts and
 * calling appendLink for each link. The agree and disagree buttons both dismiss the dialog and
 * then report the choice to the listener set through setOnUserClick. Continuing or leaving is up
 * to that listener.
 */
package com.yl.frame.main.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.yl.frame.R;
import com.yl.frame.main.setting.Activity_Teamwork;
import com.yl.frame.main.setting.Activity_WebView;

/**
 * 用户协议和隐私政策弹窗：同意继续，不同意退出（由调用方处理）。
 */
public class SecurityDialog extends Dialog {
    /**
     * Null until setOnUserClick is called; the buttons then only dismiss the dialog.
     */
    private onUserClick onUserClick;

    public interface onUserClick {
        void agree();

        void disagree();
    }

    public SecurityDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public void setOnUserClick(onUserClick onUserClick) {
        this.onUserClick = onUserClick;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_security);
        TextView tvContent = findViewById(R.id.tv_content);
        String appName = getContext().getString(R.string.app_name);
        // Spans are placed by character offsets, so the parts must be appended strictly in reading
        // order.
        SpannableStringBuilder text = new SpannableStringBuilder("欢迎使用" + appName + "！我们依据相关法律制定了");
        appendLink(text, "《用户协议》", new Intent(getContext(), Activity_Teamwork.class));
        text.append("和");
        appendLink(text, "《隐私政策》", new Intent(getContext(), Activity_WebView.class).putExtra("type", "assets").putExtra("title", "隐私政策"));
        text.append("，请您在使用前仔细阅读并充分理解。点击“同意”即表示您已阅读并同意上述协议。");
        tvContent.setText(text);
        // Without LinkMovementMethod the TextView does not deliver taps to the ClickableSpans, and
        // the links would only be coloured.
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());
        findViewById(R.id.tv_agree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (onUserClick != null) {
                    onUserClick.agree();
                }
            }
        });
        findViewById(R.id.tv_disagree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (onUserClick != null) {
                    onUserClick.disagree();
                }
            }
        });
    }

    /**
     * Records the length before appending, so both spans cover exactly the label. For example, if
     * the text is n chars long and the label is 6 chars, the spans cover [n, n+6).
     * EXCLUSIVE_EXCLUSIVE keeps text appended later from joining the link.
     */
    private void appendLink(SpannableStringBuilder text, String label, final Intent intent) {
        int start = text.length();
        text.append(label);
        text.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                getContext().startActivity(intent);
            }
        }, start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The colour span is set over the same range as the click span; ClickableSpan's own
        // default styling also applies.
        text.setSpan(new android.text.style.ForegroundColorSpan(Color.parseColor("#FF8C00")), start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
