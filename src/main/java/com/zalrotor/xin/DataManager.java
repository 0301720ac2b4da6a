/*
 * Reads and writes the app's data in one private SharedPreferences file. It stores a map from a
 * question name to its list of entries, a history list, the last meteor shower result and the
 * current question. The map and the history are stored as Gson JSON strings. Their loaders return
 * defaults or an empty list when the key is absent, when the JSON parses to null, or when parsing
 * throws. The default map supplies the data on first run and also fills in any default key missing
 * from stored data. Writes use apply, which commits to disk in the background.
 */
package com.zalrotor.xin;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataManager {
    private static final String PREFS_NAME = "WheelAppPrefs";
    private static final String KEY_QUESTION_DATA = "question_data";
    private static final String KEY_HISTORY_LIST = "history_list";
    private static final String KEY_LAST_METEOR_SHOWER_RESULT = "last_meteor_shower_result";
    private static final String KEY_CURRENT_QUESTION = "current_question"; // 当前问题键

    
    /**
     * Equals the key of the default entry whose values name other category keys.
     */
    private static final String DEFAULT_QUESTION = "真心话大冒险";
    
    /**
     * Opened once in the constructor; the meteor shower methods fetch the same file again through
     * mContext.
     */
    private final SharedPreferences sharedPreferences;
    private final Gson gson;
    private final Context mContext;
    
    public DataManager(Context context) {
        this.mContext = context;
        this.sharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        this.gson = new Gson();
    }
    
    // 保存问题数据到本地存储
    public void saveQuestionData(Map<String, List<String>> questionData) {
        // 确保questionData不为null
        if (questionData == null) {
            questionData = new HashMap<>();
        }
        
        // 确保gson和sharedPreferences不为null
        if (gson == null || sharedPreferences == null) {
            return;
        }
        
        // Failures are only logged, and the caller gets no sign that nothing was saved.
        try {
            String json = gson.toJson(questionData);
            sharedPreferences.edit().putString(KEY_QUESTION_DATA, json).apply();
        } catch (Exception e) {
            Log.e("DataManager", "保存问题数据时发生错误", e);
        }
    }
    
    // 从本地存储加载问题数据
    public Map<String, List<String>> loadQuestionData() {
        try {
            String json = sharedPreferences.getString(KEY_QUESTION_DATA, "");
            // An empty string means nothing has been saved yet, so the whole default map is
            // returned.
            if (json.isEmpty()) {
                return getDefaultQuestionData();
            }
            
            Type type = new TypeToken<Map<String, List<String>>>(){}.getType();
            Map<String, List<String>> questionData = gson.fromJson(json, type);
            
            // 确保questionData不为null
            if (questionData == null) {
                return getDefaultQuestionData();
            }
            
            // 确保所有默认分类都存在
            Map<String, List<String>> defaultData = getDefaultQuestionData();
            // Only missing keys are added. A stored category keeps its own list, even an empty
            // one, and keys added by the user are kept.
            for (Map.Entry<String, List<String>> entry : defaultData.entrySet()) {
                if (!questionData.containsKey(entry.getKey())) {
                    questionData.put(entry.getKey(), entry.getValue());
                }
            }
            
            return questionData;
        } catch (Exception e) {
            Log.e("DataManager", "加载问题数据时发生错误", e);
            return getDefaultQuestionData();
        }
    }
    
    // 获取默认问题数据
    public Map<String, List<String>> getDefaultQuestionData() {
        // Builds new lists and a new map on each call, so callers can change the result without
        // affecting later defaults or stored data.
        Map<String, List<String>> questionList = new HashMap<>();
        
        // 分类 - 使用明确的分类名称
        List<String> categories = new ArrayList<>();
        categories.add("真心话");
        categories.add("大冒险");
        
        // The values of this entry name the two categories stored below under those exact keys.
        questionList.put("真心话大冒险", categories);

        
// 特定分类的专属内容
List<String> truths = new ArrayList<>();
        truths.add("你最近一次撒谎是什么时候？");
        truths.add("你最害怕的事情是什么？");
        truths.add("你最尴尬的经历是什么？");
        truths.add("你暗恋过在场的某个人吗？");
        truths.add("你做过最疯狂的事情是什么？");
        truths.add("如果你可以拥有任何超能力，你会选择什么？");
        truths.add("你最讨厌自己身体的哪个部位？");
        truths.add("你最想和在场的哪个人共度周末？");
        truths.add("你做过但永远不会告诉别人的事情是什么？");
        truths.add("你认为自己最大的缺点是什么？");
        
        List<String> dares = new ArrayList<>();
        dares.add("对着镜子做鬼脸30秒");
        dares.add("给你的前任打电话说'我想你了'");
        dares.add("在街上唱一首歌");
        dares.add("模仿一位老师或名人一分钟");
        dares.add("做10个俯卧撑");
        dares.add("向陌生人要一个拥抱");
        dares.add("用奇怪的声音说话直到下一轮结束");
        dares.add("原地转10圈后走直线");
        dares.add("给通讯录中的第一个人发一条搞笑短信");
        dares.add("让在场的人给你化妆然后保持一个小时");
        
        questionList.put("真心话", truths);
        questionList.put("大冒险", dares);
        
// 惩罚分类 - 需要做出的行动
List<String> challenges = new ArrayList<>();
        challenges.add("做10个俯卧撑");
        challenges.add("唱一首歌");
        challenges.add("讲一个笑话");
        challenges.add("模仿一种动物");
        challenges.add("大声说'我是小猪'");
        challenges.add("原地转10圈");
        challenges.add("做鬼脸10秒");
        challenges.add("向左跳10下");
        challenges.add("向右跳10下");
        challenges.add("做10个深蹲");
        
        questionList.put("惹生气后的惩罚", challenges);
        
// 奖励分类 - 完成作业后的奖励
List<String> tasks = new ArrayList<>();
        tasks.add("看一集喜欢的动画片");
        tasks.add("吃一块巧克力");
        tasks.add("玩10分钟游戏");
        tasks.add("选择晚餐的一个菜");
        tasks.add("晚睡30分钟");
        tasks.add("买一个小玩具");
        tasks.add("去公园玩一次");
        tasks.add("选择周末活动");
        tasks.add("获得一个小贴纸");
        tasks.add("和朋友玩30分钟");
        
        questionList.put("完成作业的奖励", tasks);
        
// 自我犒赏分类 - 个人小确幸
List<String> selfRewards = new ArrayList<>();
        selfRewards.add("买一杯喜欢的饮料");
        selfRewards.add("看一本喜欢的书");
        selfRewards.add("听一首喜欢的歌");
        selfRewards.add("享受10分钟按摩");
        selfRewards.add("泡一个热水澡");
        selfRewards.add("敷面膜15分钟");
        selfRewards.add("买一束花装饰房间");
        selfRewards.add("享受安静的独处时光");
        selfRewards.add("品尝一块美味蛋糕");
        selfRewards.add("看一场电影");
        
        questionList.put("给自己的小奖励", selfRewards);
        
        return questionList;
    }
    
    // 保存历史记录到本地存储
    public void saveHistoryList(List<HistoryItem> historyList) {
        // 确保historyList不为null
        if (historyList == null) {
            historyList = new ArrayList<>();
        }
        
        // 确保gson和sharedPreferences不为null
        if (gson == null || sharedPreferences == null) {
            return;
        }
        
        try {
            String json = gson.toJson(historyList);
            sharedPreferences.edit().putString(KEY_HISTORY_LIST, json).apply();
        } catch (Exception e) {
            Log.e("DataManager", "保存历史记录时发生错误", e);
        }
    }
    
    // 从本地存储加载历史记录
    public List<HistoryItem> loadHistoryList() {
        // Every failure path returns a new empty list, never null.
        try {
            String json = sharedPreferences.getString(KEY_HISTORY_LIST, "");
            if (json.isEmpty()) {
                return new ArrayList<>();
            }
            
            // The TypeToken keeps the generic element type, so Gson builds HistoryItem objects
            // rather than generic maps.
            Type type = new TypeToken<List<HistoryItem>>(){}.getType();
            List<HistoryItem> historyList = gson.fromJson(json, type);
            
            // 确保返回的列表不为null
            if (historyList == null) {
                return new ArrayList<>();
            }
            
            return historyList;
        } catch (Exception e) {
            // 如果发生异常，返回空列表
            Log.e("DataManager", "加载历史记录时发生错误", e);
            return new ArrayList<>();
        }
    }
    
    // 保存流星雨结果
    public void saveLastMeteorShowerResult(String result) {
        SharedPreferences.Editor editor = this.mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        editor.putString(KEY_LAST_METEOR_SHOWER_RESULT, result);
        editor.apply();
    }
    
    // 加载流星雨结果
    public String loadLastMeteorShowerResult() {
        // Returns an empty string when no result has been saved.
        return this.mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(KEY_LAST_METEOR_SHOWER_RESULT, "");
    }
    
    // 保存当前问题
    public void saveCurrentQuestion(String question) {
        if (sharedPreferences != null) {
            sharedPreferences.edit().putString(KEY_CURRENT_QUESTION, question).apply();
        }
    }
    
    // 加载当前问题
    public String loadCurrentQuestion() {
        if (sharedPreferences != null) {
            return sharedPreferences.getString(KEY_CURRENT_QUESTION, "");
        }
        return "";
    }
    

}
