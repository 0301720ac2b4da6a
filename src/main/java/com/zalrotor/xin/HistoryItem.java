/*
 * Holds a question, the chosen option and the creation time in milliseconds. The time is fixed in
 * the constructor, and getFormattedTime renders it with the device's default locale and time zone.
 */
package com.zalrotor.xin;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 历史记录数据类（Gson按字段名保存到history_list）
 */
public class HistoryItem {
    private String question;
    private String selectedOption;
    private long timestamp;

    public HistoryItem(String question, String selectedOption) {
        this.question = question;
        this.selectedOption = selectedOption;
        this.timestamp = System.currentTimeMillis();
    }

    public String getQuestion() {
        return question;
    }

    public String getSelectedOption() {
        return selectedOption;
    }

    public String getFormattedTime() {
        // The time zone is applied at format time, so the same stored item shows a different clock
        // time after the device's zone changes.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        return format.format(new Date(timestamp));
    }
}
