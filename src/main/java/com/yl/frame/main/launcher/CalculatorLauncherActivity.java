/*
 * A working calculator screen that doubles as a gate back into the app. Each key on the grid sends
 * its label to onKey, which edits the shared input builder and redraws it through show. When "="
 * is pressed and the input equals the stored lock password, backToApp runs. Otherwise calculate
 * evaluates the input and the result replaces it. backToApp either just finishes, uncovering the
 * screen below, or starts the splash screen first.
 */
package com.yl.frame.main.launcher;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.GridLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.base.mclibrary.utils.currency.SPUtils;
import com.base.mclibrary.utils.currency.Utils;
import com.yl.frame.R;
import com.yl.frame.main.SplashActivity;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

/**
 * 伪装计算器：能正常计算；输入软件锁密码后按“=”回到应用（backMain 时回到原页面，否则走启动页进入首页）。
 */
public class CalculatorLauncherActivity extends AppCompatActivity {
    /**
     * Keys are added to the grid in this order; each is a quarter of the screen wide and 72dp
     * high.
     */
    private static final String[] KEYS = {"C", "÷", "×", "←", "7", "8", "9", "-", "4", "5", "6", "+", "1", "2", "3", "=", "0", "."};
    TextView tvDisplay;
    /**
     * The whole expression as typed; onKey edits it and show displays it.
     */
    final StringBuilder input = new StringBuilder();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calculator_launcher);
        tvDisplay = findViewById(R.id.tv_display);
        GridLayout glKeys = findViewById(R.id.gl_keys);
        int width = getResources().getDisplayMetrics().widthPixels / 4;
        for (final String key : KEYS) {
            TextView tv = new TextView(this);
            tv.setText(key);
            tv.setGravity(Gravity.CENTER);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
            tv.setTextColor(getResources().getColor(R.color.ylContentDivOneFontColor));
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onKey(key);
                }
            });
            GridLayout.LayoutParams lp = new GridLayout.LayoutParams();
            lp.width = width;
            lp.height = Utils.dp2Px(this, 72);
            glKeys.addView(tv, lp);
        }
        show();
    }

    private void onKey(String key) {
        switch (key) {
            case "C":
                input.setLength(0);
                break;
            case "←":
                if (input.length() > 0) {
                    input.deleteCharAt(input.length() - 1);
                }
                break;
            case "=":
                // An empty stored password means no lock is set, and "=" always calculates.
                String password = SPUtils.getString(this, "lock_password", "");
                // contentEquals compares with the builder's characters directly. Only an exact
                // match counts, so "1234" does not open with "1234+0".
                if (!TextUtils.isEmpty(password) && password.contentEquals(input)) {
                    backToApp();
                    return;
                }
                // The result, "错误" included, becomes the new input, so the user can keep
                // calculating with it. A digit typed after "错误" makes the next "=" fail again.
                String result = calculate(input.toString());
                input.setLength(0);
                input.append(result);
                break;
            default:
                // Operators are appended without checks; a malformed sequence such as "5++" is
                // caught in calculate.
                input.append(key);
                break;
        }
        show();
    }

    private void backToApp() {
        // With backMain the activity only finishes, returning to the page it covered; otherwise
        // the splash screen is started before finishing.
        if (!getIntent().getBooleanExtra("backMain", false)) {
            startActivity(new Intent(this, SplashActivity.class));
        }
        finish();
    }

    private void show() {
        // An empty input shows "0", but the builder stays empty.
        tvDisplay.setText(input.length() == 0 ? "0" : input.toString());
    }

    /**
     * Evaluates numbers joined by + - × ÷ (× and ÷ first); a malformed entry or a division by
     * zero gives "错误".
     */
    public static String calculate(String expression) {
        try {
            List<BigDecimal> numbers = new ArrayList<>();
            List<Character> ops = new ArrayList<>();
            StringBuilder number = new StringBuilder();
            for (int i = 0; i < expression.length(); i++) {
                char c = expression.charAt(i);
                // A '-' with no digits collected yet starts a negative number. In "5-3" it is the
                // operator, and in "5×-3" it is the sign of -3.
                if ((c == '-' && number.length() == 0) || Character.isDigit(c) || c == '.') {
                    number.append(c);
                } else {
                    // An operator with no number before it, such as a leading "×", gives new
                    // BigDecimal(""), which throws and is reported as "错误"; an empty expression
                    // fails the same way.
                    numbers.add(new BigDecimal(number.toString()));
                    number.setLength(0);
                    ops.add(c);
                }
            }
            numbers.add(new BigDecimal(number.toString()));
            // First pass applies × and ÷ in place. i is not advanced after a merge, so chains such
            // as 2×3×4 collapse step by step. For "2+3×4": numbers [2,3,4] and ops [+,×] become
            // [2,12] and [+], then 2+12 gives 14.
            for (int i = 0; i < ops.size(); ) {
                char op = ops.get(i);
                if (op == '×' || op == '÷') {
                    BigDecimal a = numbers.get(i);
                    BigDecimal b = numbers.remove(i + 1);
                    // Division keeps 10 decimal places with HALF_UP, so 1÷3 gives 0.3333333333; a
                    // zero divisor throws ArithmeticException and gives "错误".
                    numbers.set(i, op == '×' ? a.multiply(b) : a.divide(b, 10, RoundingMode.HALF_UP));
                    ops.remove(i);
                } else {
                    i++;
                }
            }
            BigDecimal result = numbers.get(0);
            // Second pass applies + and - left to right over what remains.
            for (int i = 0; i < ops.size(); i++) {
                result = ops.get(i) == '+' ? result.add(numbers.get(i + 1)) : result.subtract(numbers.get(i + 1));
            }
            result = result.stripTrailingZeros();
            // stripTrailingZeros turns 100 into 1E+2 with a negative scale; setScale(0) brings
            // back "100" before printing.
            return result.scale() < 0 ? result.setScale(0).toPlainString() : result.toPlainString();
        } catch (RuntimeException e) {
            return "错误";
        }
    }
}
