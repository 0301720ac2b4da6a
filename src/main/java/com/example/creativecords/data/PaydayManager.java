/*
 * Stores payday settings through SharedPreferencesUtil and turns them into a day countdown and a
 * label. Two modes share one flag: setSalaryDay selects a repeating day of the month, and
 * setCustomPayDate selects one fixed date. Each of these setters writes the flag, so the mode is
 * whichever was set last, and resetToMonthlyMode switches back without erasing the custom date.
 * daysUntilPayday and getPaydayTypeDescription read the flag to choose their branch. The widget
 * title is kept alongside, where an empty value means the built-in default.
 */
package com.example.creativecords.data;

import android.content.Context;

import com.example.creativecords.utils.SharedPreferencesUtil;

import java.util.Calendar;

/**
 * 发薪日倒计时管理类
 * 支持每月固定发薪日和自定义发薪日期两种模式
 */
public class PaydayManager {

    private static final String KEY_SALARY_DAY = "salary_day";
    private static final String KEY_CUSTOM_PAYDAY_YEAR = "custom_payday_year";
    private static final String KEY_CUSTOM_PAYDAY_MONTH = "custom_payday_month";
    private static final String KEY_CUSTOM_PAYDAY_DAY = "custom_payday_day";
    private static final String KEY_USE_CUSTOM_DATE = "use_custom_date";
    private static final String KEY_WIDGET_TITLE = "payday_widget_title";

    private SharedPreferencesUtil prefs;

    public PaydayManager(Context context) {
        this.prefs = SharedPreferencesUtil.getInstance(context);
    }

    /**
     * 设置每月固定发薪日
     * @param day 每月几号发薪（1-31）
     */
    public void setSalaryDay(int day) {
        prefs.saveInt(KEY_SALARY_DAY, day);
        prefs.saveBoolean(KEY_USE_CUSTOM_DATE, false);
    }

    public int getSalaryDay() {
        // Without a saved value, payday is the 15th.
        return prefs.getInt(KEY_SALARY_DAY, 15);
    }

    /**
     * 设置自定义发薪日
     */
    public void setCustomPayDate(int year, int month, int day) {
        prefs.saveInt(KEY_CUSTOM_PAYDAY_YEAR, year);
        prefs.saveInt(KEY_CUSTOM_PAYDAY_MONTH, month);
        prefs.saveInt(KEY_CUSTOM_PAYDAY_DAY, day);
        prefs.saveBoolean(KEY_USE_CUSTOM_DATE, true);
    }

    public int getCustomPayYear() {
        return prefs.getInt(KEY_CUSTOM_PAYDAY_YEAR, Calendar.getInstance().get(Calendar.YEAR));
    }

    public int getCustomPayMonth() {
        // Months follow Calendar's zero-based numbering here and in setCustomPayDate, so the
        // default is the current month, and getPaydayTypeDescription adds one for display.
        return prefs.getInt(KEY_CUSTOM_PAYDAY_MONTH, Calendar.getInstance().get(Calendar.MONTH));
    }

    public int getCustomPayDay() {
        return prefs.getInt(KEY_CUSTOM_PAYDAY_DAY, 15);
    }

    public boolean useCustomDate() {
        return prefs.getBoolean(KEY_USE_CUSTOM_DATE, false);
    }

    public void resetToMonthlyMode() {
        prefs.saveBoolean(KEY_USE_CUSTOM_DATE, false);
    }

    // 桌面小组件标题设置
    public void setWidgetTitle(String title) {
        prefs.saveString(KEY_WIDGET_TITLE, title);
    }

    public String getWidgetTitle() {
        // An empty stored title, which is what resetWidgetTitle writes, falls back to the default
        // text, so a reset title and a never-set title look the same.
        String title = prefs.getString(KEY_WIDGET_TITLE, "");
        if (title == null || title.isEmpty()) {
            title = "💰 发薪日倒计时";
        }
        return title;
    }

    public void resetWidgetTitle() {
        prefs.saveString(KEY_WIDGET_TITLE, "");
    }

    /**
     * 计算距离下次发薪日还有多少天
     */
    public int daysUntilPayday() {
        Calendar now = Calendar.getInstance();
        
        if (useCustomDate()) {
            // 自定义日期模式
            Calendar target = Calendar.getInstance();
            // Only the date fields are set, so the hour, minute and second stay at the current
            // time. A target of today yields 0, tomorrow yields 1, and a past date yields 0.
            target.set(getCustomPayYear(), getCustomPayMonth(), getCustomPayDay());
            
            // 如果目标日期已过，显示 0 天
            if (now.after(target)) {
                return 0;
            }
            
            // 计算天数差
            long diffInMillis = target.getTimeInMillis() - now.getTimeInMillis();
            return (int) (diffInMillis / (1000 * 60 * 60 * 24));
        } else {
            // 每月固定发薪日模式
            Calendar nextPayday = (Calendar) now.clone();
            
            int targetDay = getSalaryDay();
            int daysInMonth = now.getActualMaximum(Calendar.DAY_OF_MONTH);
            // A payday past the month's end is clamped to its last day, so day 31 in a 30-day
            // month becomes the 30th.
            if (targetDay > daysInMonth) {
                targetDay = daysInMonth;
            }
            
            nextPayday.set(Calendar.DAY_OF_MONTH, targetDay);
            nextPayday.set(Calendar.HOUR_OF_DAY, 0);
            nextPayday.set(Calendar.MINUTE, 0);
            nextPayday.set(Calendar.SECOND, 0);
            nextPayday.set(Calendar.MILLISECOND, 0);
            
            // 如果今天已过发薪日，计算下个月的
            if (now.get(Calendar.DAY_OF_MONTH) > targetDay) {
                nextPayday.add(Calendar.MONTH, 1);
            }
            
            long diffInMillis = nextPayday.getTimeInMillis() - now.getTimeInMillis();
            // Rounded up to whole days: at 14:00 on the 14th, payday on the 15th gives 1, and on
            // the 15th itself (midnight already passed) it gives 0.
            return (int) Math.ceil(diffInMillis / (1000.0 * 60 * 60 * 24));
        }
    }

    /**
     * 获取发薪日类型描述
     */
    public String getPaydayTypeDescription() {
        if (useCustomDate()) {
            Calendar cal = Calendar.getInstance();
            cal.set(getCustomPayYear(), getCustomPayMonth(), getCustomPayDay());
            // Adds one to undo Calendar's zero-based month, so a stored month of 11 prints as 12.
            return String.format("%d年%d月%d日", 
                    getCustomPayYear(), 
                    getCustomPayMonth() + 1, 
                    getCustomPayDay());
        } else {
            // Monthly mode shows the raw saved day, not the clamped day that daysUntilPayday uses.
            return "每月" + getSalaryDay() + "号";
        }
    }
}
