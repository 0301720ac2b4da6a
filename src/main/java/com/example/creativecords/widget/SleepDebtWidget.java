/*
 * Fills each sleep-debt widget with last night's hours, the total debt, a mood line chosen from
 * that total and one random tip. onUpdate walks the given ids, and updateAppWidget builds a fresh
 * RemoteViews for each one and pushes it.
 */
package com.example.creativecords.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.widget.RemoteViews;

import com.example.creativecords.R;
import com.example.creativecords.data.SleepDebtManager;

import java.util.Random;

/**
 * 想睡觉小部件
 */
public class SleepDebtWidget extends AppWidgetProvider {

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        for (int appWidgetId : appWidgetIds) {
            updateAppWidget(context, appWidgetManager, appWidgetId);
        }
    }

    private static void updateAppWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_sleep_debt);

        // A new manager is made for every widget id, so each redraw reads the manager's values at
        // that moment.
        SleepDebtManager manager = new SleepDebtManager(context);
        double lastSleep = manager.getLastSleepHours();
        double debt = manager.getSleepDebtTotal();
        String debtLevel = getDebtLevelDescription(debt);
        String tip = getRandomSleepTip();
        // 设置文字
        views.setTextViewText(R.id.sleep_hours, String.format("昨夜睡眠：%.1fh", lastSleep));
        views.setTextViewText(R.id.debt_total, "累计欠债：" + manager.formatSleepHours(debt));
        views.setTextViewText(R.id.debt_level, debtLevel);

        views.setTextViewText(R.id.sleep_tip, tip);


        appWidgetManager.updateAppWidget(appWidgetId, views);
    }

    private static String getRandomSleepTip() {
        String[] sleepTips = {
                "今晚早点睡，明天又是条好汉",
                "午休 20 分钟，满血复活",
                "咖啡虽好，可不要贪杯哦",
                "熬夜一时爽，一直熬夜一直爽...才怪！",
                "身体是革命的本钱，快去睡觉！"
        };
        // nextInt(length) returns 0 to 4 for the five tips, so every tip can be picked and the
        // index stays in bounds.
        Random random = new Random();
        return sleepTips[random.nextInt(sleepTips.length)];
    }


    //获取等级描述
    private static String getDebtLevelDescription(double debt) {
        // The bands are checked from low to high, and each covers up to but not including its
        // limit. Debt 12 fails the <5 and <10 tests and passes <20, giving the third label. Any
        // debt of 30 or more, or NaN, falls through to the last label.
        if(debt < 5) {
            return "精力充沛 - 你是超人吗？";
        } else if (debt < 10) {
            return "还能撑住 - 再熬就要变熊猫了";
        } else if(debt < 20){
            return "有点困了 - 眼睛开始打架了吧";
        } else if (debt < 30) {
            return "急需充电 - 建议立即补觉";
        } else {
            return "熊猫附体 - 你已经是国宝了";
        }

    }
}
