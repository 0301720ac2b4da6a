/*
 * Shows a locally stored leaderboard of mole types and two total counters, all read from the
 * private "working_mole_prefs" SharedPreferences. loadLeaderboard rebuilds the whole list on each
 * call: it reads one slack and one caught count per name in
 * WorkingMoleWallpaperService.MOLE_TYPE_NAMES, sorts by slack count, and adds a row plus a divider
 * per type. It runs in onCreate and again in onResume, so counts changed while away show on
 * return. The reset dialog wipes every key, then writes a reset date and re-enables interactive
 * mode.
 */
package com.elbelix.livewallpaper;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.elbelix.livewallpaper.service.WorkingMoleWallpaperService;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 打工鼠设置页面 - 显示排行榜和数据信息
 * 纯本地存储，无需联网
 */
public class WorkingMoleSettingsActivity extends AppCompatActivity {

    private SharedPreferences prefs;
    private LinearLayout leaderboardContainer;
    private TextView totalSlacksText;
    private TextView totalCaughtsText;
    private TextView resetDateText;
    private Button resetButton;
    private Button backButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 透明状态栏，内容延伸到状态栏下方
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        // LAYOUT_FULLSCREEN lets the layout draw beneath the now transparent status bar, and
        // LAYOUT_STABLE keeps the reported insets fixed as system bars show or hide.
        getWindow().getDecorView().setSystemUiVisibility(
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);

        setContentView(R.layout.wall_activity_working_mole_settings);

        prefs = getSharedPreferences("working_mole_prefs", Context.MODE_PRIVATE);

        leaderboardContainer = findViewById(R.id.leaderboardContainer);
        totalSlacksText = findViewById(R.id.totalSlacksText);
        totalCaughtsText = findViewById(R.id.totalCaughtsText);
        resetDateText = findViewById(R.id.resetDateText);
        resetButton = findViewById(R.id.resetButton);
        backButton = findViewById(R.id.backButton);

        // 重置按钮
        resetButton.setOnClickListener(v -> showResetConfirmDialog());

        // 返回按钮
        backButton.setOnClickListener(v -> finish());

        loadLeaderboard();
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadLeaderboard();
    }

    /**
     * 加载排行榜数据并渲染
     */
    private void loadLeaderboard() {
        // Needed because the method runs twice on first launch (onCreate then onResume) and again
        // after each reset; without it the rows would be appended a second time.
        leaderboardContainer.removeAllViews();

        // The totals come from their own keys rather than from the sum of per-type counts, and
        // only they decide whether the empty hint appears.
        int totalSlacks = prefs.getInt("total_slacks", 0);
        int totalCaughts = prefs.getInt("total_caughts", 0);

        totalSlacksText.setText("累计摸鱼：" + totalSlacks + " 次");
        totalCaughtsText.setText("被抓现行：" + totalCaughts + " 次");
        // 显示每日清零时间
        String todayStr = getTodayString();
        resetDateText.setText("数据每日清零 · 今日 " + todayStr);

        // 构建排行数据列表
        List<MoleStatEntry> entries = new ArrayList<>();
        // Index i builds the keys, e.g. slack_count_0 and caught_count_0 for the first name; a
        // missing key reads as 0.
        for (int i = 0; i < WorkingMoleWallpaperService.MOLE_TYPE_NAMES.length; i++) {
            int slackCount = prefs.getInt("slack_count_" + i, 0);
            int caughtCount = prefs.getInt("caught_count_" + i, 0);
            entries.add(new MoleStatEntry(WorkingMoleWallpaperService.MOLE_TYPE_NAMES[i], slackCount, caughtCount, i));
        }

        // 按摸鱼次数降序排列
        entries.sort((a, b) -> Integer.compare(b.slackCount, a.slackCount));

        // 渲染排行榜，摸鱼次数相同则并列排名
        int displayRank = 1;
        // Starting at -1, the first entry takes its rank from its own position, 1. Tied counts
        // keep the previous rank, while a new count jumps to its position plus one, so counts 5,
        // 5, 3 give ranks 1, 1, 3.
        int prevSlackCount = -1;
        for (MoleStatEntry entry : entries) {
            if (entry.slackCount != prevSlackCount) {
                // indexOf finds this exact object because MoleStatEntry keeps Object's identity
                // equals, which gives its position in the sorted list; the lookup scans the list
                // for every new count.
                displayRank = entries.indexOf(entry) + 1;
            }
            prevSlackCount = entry.slackCount;
            addRankRow(displayRank, entry);
        }

        // 如果没有任何数据
        if (totalSlacks == 0 && totalCaughts == 0) {
            // The hint is added after the rows, so it appears below the greyed zero rows rather
            // than replacing them.
            addEmptyHint();
        }
    }

    /**
     * 添加排行榜行
     */
    private void addRankRow(int rank, MoleStatEntry entry) {
        View row = LayoutInflater.from(this)
                .inflate(R.layout.wall_item_mole_rank_row, leaderboardContainer, false);

        TextView rankText = row.findViewById(R.id.rankText);
        TextView nameText = row.findViewById(R.id.moleNameText);
        TextView slackText = row.findViewById(R.id.slackCountText);
        TextView caughtText = row.findViewById(R.id.caughtCountText);
        View rankBadge = row.findViewById(R.id.rankBadge);

        rankText.setText(String.valueOf(rank));
        nameText.setText(entry.name);
        slackText.setText("摸 " + entry.slackCount);
        caughtText.setText("抓 " + entry.caughtCount);

        // 排名颜色
        int badgeColor;
        int rankTextColor;
        // Colours follow the displayed rank, so tied entries share a medal and ranks skipped by a
        // tie get none. For example, ranks 1, 1, 1, 4 show three gold badges and one grey one.
        switch (rank) {
            case 1:
                badgeColor = Color.parseColor("#FFD700"); // 金
                rankTextColor = Color.parseColor("#8B6914");
                break;
            case 2:
                badgeColor = Color.parseColor("#C0C0C0"); // 银
                rankTextColor = Color.parseColor("#555555");
                break;
            case 3:
                badgeColor = Color.parseColor("#CD7F32"); // 铜
                rankTextColor = Color.parseColor("#6B3410");
                break;
            default:
                badgeColor = Color.parseColor("#E8E8E8");
                rankTextColor = Color.parseColor("#888888");
                break;
        }
        rankBadge.setBackgroundColor(badgeColor);
        rankText.setTextColor(rankTextColor);

        // 如果摸鱼和被抓都是0，置灰显示
        if (entry.slackCount == 0 && entry.caughtCount == 0) {
            // Half opacity marks a type with neither slacks nor catches, while it keeps its place
            // in the ranking.
            row.setAlpha(0.5f);
            slackText.setText("摸 0");
            caughtText.setText("抓 0");
        }

        leaderboardContainer.addView(row);

        // 添加分割线
        View divider = new View(this);
        // The height of 1 is in raw pixels, so the divider stays one physical pixel thick at every
        // density.
        LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 1);
        divider.setLayoutParams(dividerParams);
        divider.setBackgroundColor(Color.parseColor("#EEEEEE"));
        leaderboardContainer.addView(divider);
    }

    /**
     * 添加空状态提示
     */
    private void addEmptyHint() {
        TextView emptyText = new TextView(this);
        emptyText.setText("还没有打工鼠摸鱼哦~\n快去桌面点击打工鼠吧！");
        emptyText.setTextSize(14);
        emptyText.setTextColor(Color.parseColor("#999999"));
        emptyText.setGravity(android.view.Gravity.CENTER);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // This margin is in raw pixels, while setTextSize above uses sp.
        params.topMargin = 32;
        emptyText.setLayoutParams(params);
        leaderboardContainer.addView(emptyText);
    }

    /**
     * 显示重置确认对话框
     */
    private void showResetConfirmDialog() {
        new AlertDialog.Builder(this)
                .setTitle("确认重置")
                .setMessage("确定要清空所有打工鼠的摸鱼记录吗？此操作不可撤销。")
                .setPositiveButton("重置", (dialog, which) -> {
                    // 清空所有数据并标记今日为清零日期
                    String todayStr = getTodayString();
                    // Each edit is applied separately in this order, so the clear runs first and
                    // does not remove the values written after it.
                    prefs.edit().clear().apply();
                    // After the clear this is the only date key left; it stores the same
                    // year-month-day string shown in resetDateText.
                    prefs.edit().putString("last_reset_date", todayStr).apply();
                    // 同时恢复互动模式
                    prefs.edit().putBoolean("interactive_mode", true).apply();
                    // Redrawing right away shows every count at zero, all rows greyed and the
                    // empty hint.
                    loadLeaderboard();
                })
                .setNegativeButton("取消", null)
                .show();
    }

    /**
     * 获取今天日期字符串
     */
    private String getTodayString() {
        Calendar calendar = Calendar.getInstance();
        // Calendar.MONTH is zero-based, hence the +1; parts are not zero-padded, so single-digit
        // months and days appear as one digit.
        return calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * 打工鼠统计条目数据类
     */
    private static class MoleStatEntry {
        String name;
        int slackCount;
        int caughtCount;
        int typeIndex;

        MoleStatEntry(String name, int slackCount, int caughtCount, int typeIndex) {
            this.name = name;
            this.slackCount = slackCount;
            this.caughtCount = caughtCount;
            this.typeIndex = typeIndex;
        }
    }
}
