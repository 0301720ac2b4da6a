/*
 * Displays text clipped to at most two lines, ending with "..." when it does not fit, by rewriting
 * the string before handing it to TextView. setText keeps the untouched input in a field and
 * formats a copy. formatText measures lines with its own TextPaint, and truncateTextWithEllipsis
 * trims one line to fit. The width is zero before layout, so the text first appears unformatted
 * and onSizeChanged formats it again from the saved original.
 */
package com.zalrotor.xin;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

public class TwoLineTextView extends AppCompatTextView {

    private static final int MAX_LINES = 2;
    /**
     * A separate paint whose size and color are captured once in init from the view's current
     * values.
     */
    private TextPaint textPaint;
    /**
     * The original text before formatting; reformatting always starts from it, so ellipses do not
     * pile up.
     */
    private String text;

    public TwoLineTextView(Context context) {
        super(context);
        init();
    }

    public TwoLineTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TwoLineTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }
    private float lineHeight;
    private float textHeight;
    private void init() {
        // 初始化画笔
        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(getTextSize());
        textPaint.setColor(getCurrentTextColor());
        textPaint.setTextAlign(Paint.Align.LEFT);

        // 计算文本高度
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        lineHeight = fm.bottom - fm.top;
        textHeight = lineHeight * MAX_LINES;
    }

    /**
     * TextView's setText overloads reach this one, so every assignment is formatted. The
     * superclass constructor can call it before init has run, but the width is still zero then, so
     * formatText returns before it touches the not-yet-created textPaint.
     */
    @Override
    public void setText(CharSequence charSequence, TextView.BufferType type) {
        // 保存原始文本
        text = charSequence != null ? charSequence.toString() : "";
        // 处理文本后再设置
        String processedText = formatText(text);
        super.setText(processedText, type);
    }

    /**
     * 处理文本，确保能在两行内显示，多余的用省略号代替
     */
    private String formatText(String originalText) {
        if (originalText == null || originalText.isEmpty()) {
            return "";
        }

        // 获取控件宽度，减去内边距
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        // Before layout the width is zero, so the raw text is shown until onSizeChanged formats
        // it.
        if (width <= 0) {
            return originalText;
        }

        // 按换行符分割文本
        String[] words = originalText.split("\n");
        StringBuilder result = new StringBuilder();
        int currentLineCount = 0;

        for (String word : words) {
            // 如果当前行数已达到最大行数
            if (currentLineCount >= MAX_LINES) {
                // 检查是否需要添加省略号
                if (result.length() > 0 && !result.toString().endsWith("...")) {
                    // 添加省略号前移除末尾的换行符
                    if (result.length() > 0 && result.charAt(result.length() - 1) == '\n') {
                        result.deleteCharAt(result.length() - 1);
                    }
                    if (result.length() < originalText.length()) {
                        int lastLineStart = result.lastIndexOf("\n") + 1;
                        String lastLine = result.substring(lastLineStart);
                        result.replace(lastLineStart, result.length(),
                                lastLine.isEmpty() ? "..." : truncateTextWithEllipsis(lastLine, width));
                    }
                }
                break;
            }

            // 测量当前行的宽度
            String testLine = word;
            float lineWidth = textPaint.measureText(testLine);

            if (lineWidth <= width) {
                // 可以完整显示在一行内
                result.append(testLine).append("\n");
                currentLineCount++;
            } else {
                // 当前行过宽，检查是否是第二行
                if (currentLineCount == 1) {
                    // 第二行，需要处理省略号和截断
                    result.append(truncateTextWithEllipsis(testLine, width));
                    break;
                } else {
                    // 不是第二行，按宽度拆成两行
                    int count = textPaint.breakText(word, true, width, null);
                    result.append(word, 0, count).append("\n");
                    currentLineCount++;
                    String rest = word.substring(count);
                    if (textPaint.measureText(rest) <= width) {
                        result.append(rest).append("\n");
                        currentLineCount++;
                    } else {
                        result.append(truncateTextWithEllipsis(rest, width));
                        break;
                    }
                }
            }
        }

        // 移除末尾多余的换行符
        if (result.length() > 0 && result.charAt(result.length() - 1) == '\n') {
            result.deleteCharAt(result.length() - 1);
        }

        return result.toString();
    }

    /**
     * 按字符截断文本并添加省略号
     */
    private String truncateTextWithEllipsis(String text, int maxWidth) {
        if (text == null || text.isEmpty()) {
            return "";
        }

        String ellipsis = "...";
        // 测量省略号宽度
        float ellipsisWidth = textPaint.measureText(ellipsis);
        // 测量文本宽度
        float textWidth = textPaint.measureText(text);

        // 如果原始文本加上省略号仍然在一行内，直接添加省略号
        if (textWidth + ellipsisWidth <= maxWidth) {
            return text + ellipsis;
        }

        // 从后向前逐个字符测试，找到合适的截断点
        for (int i = text.length(); i > 0; i--) {
            String testText = text.substring(0, i);
            float testWidth = textPaint.measureText(testText);

            // 确保文本加上省略号在宽度内
            if (testWidth + ellipsisWidth <= maxWidth) {
                return testText + ellipsis;
            }
        }

        // 如果实在无法截断，返回省略号
        return ellipsis;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // 直接调用父类的onDraw方法，不需要再次设置文本
        super.onDraw(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // 尺寸改变时，重新格式化文本
        if (text != null && !text.isEmpty()) {
            // Goes through the overridden setText, so the saved original is reformatted for the
            // new width.
            setText(text);
        }
    }
}
