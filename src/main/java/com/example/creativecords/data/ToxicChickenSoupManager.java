/*
 * Serves joke anti-motivational sayings as two-line pairs, plus one-line anti-advice, all picked
 * at random. All methods are static and share only the constant tables. Each call creates a new
 * Random, so getTodayToxicSoup can return a different pair every time it is called on the same
 * day. getToxicSoupByMood switches to a small low-mood set for low scores and otherwise defers to
 * getTodayToxicSoup.
 */
package com.example.creativecords.data;

import java.util.Random;

public class ToxicChickenSoupManager {

    /**
     * Every row holds exactly two strings: the familiar saying at index 0 and its twist at index
     * 1. There are fifty rows, and the trailing comma after the last row is legal in Java.
     */
    private static final String[][] TOxic_SOUP = {
        {"世上无难事", "只要肯放弃"},
        {"努力不一定成功", "但不努力一定很轻松"},
        {"条条大路通罗马", "可有些人就出生在罗马"},
        {"比你优秀的人还在努力", "那你努力还有什么用"},
        {"失败是成功之母", "但成功六原则：脸白、有钱、拼爹、有关系、运气好、做梦"},
        {"只要功夫深", "铁杵磨成针...但杵没了你也还没成功"},
        {"年轻就是资本", "但你的资本正在贬值"},
        {"是金子总会发光", "但你是石头"},
        {"机会总是留给有准备的人", "但没背景你连机会都看不到"},
        {"坚持就是胜利", "但方向错了，越坚持越惨"},
        {"天生我材必有用", "但没人用啊"},
        {"吃得苦中苦", "方为人上人...但吃再多苦也只是吃苦"},
        {"梦想还是要有的", "万一见鬼了呢"},
        {"做人如果没有梦想", "那跟咸鱼有什么分别？咸鱼还能吃呢"},
        {"成功的路上并不拥挤", "因为根本没几个人在路上"},
        {"爱情会迟到", "但外卖不会"},
        {"钱买不来快乐", "那是因为你钱不够多"},
        {"好看的皮囊千篇一律", "有趣的灵魂两百多斤"},
        {"万事开头难", "中间难，结尾也难"},
        {"你全力做到的最好", "可能还不如别人随便搞搞"},
        {"早睡早起身体好", "但熬夜真的很爽"},
        {"知识改变命运", "但颜值决定第一印象"},
        {"性格决定成败", "但背景决定起点"},
        {"细节决定一切", "但大局已定你改不了"},
        {"态度决定高度", "但 altitude 不是 attitude 能决定的"},
        {"一分耕耘一分收获", "但有些人不耕耘也有收获"},
        {"笨鸟先飞", "但飞得再早也是笨鸟"},
        {"勤能补拙", "但有些拙是补不了的"},
        {"有志者事竟成", "但有志者太多了，事还是不成"},
        {"人定胜天", "但天说：你试试？"},
        {"不经历风雨怎么见彩虹", "但经历风雨后你可能已经感冒了"},
        {"阳光总在风雨后", "但雨后也可能继续下雨"},
        {"冬天来了春天还会远吗", "但冬天真的很冷"},
        {"明天会更好", "但今天很难熬"},
        {"吃亏是福", "但没人想当这个有福之人"},
        {"退一步海阔天空", "但别人会进一步得寸进尺"},
        {"忍一时风平浪静", "但忍久了会内伤"},
        {"知足常乐", "但知足的人往往得不到更多"},
        {"平凡可贵", "但人人都想不平凡"},
        {"简单最美", "但复杂的世界不允许你简单"},
        {"慢工出细活", "但这个世界讲究效率"},
        {"酒香不怕巷子深", "但现在是营销的时代"},
        {"真金不怕火炼", "但可能会被熔掉"},
        {"路远知马力", "但路太远马会累死"},
        {"日久见人心", "但人心早就变了"},
        {"时间证明一切", "但你可能等不到那一天"},
        {"历史会给出答案", "但历史也经常写错"},
        {"事实胜于雄辩", "但有时候事实也会说谎"},
        {"真相只有一个", "但版本有很多个"},
        {"正义或许会迟到", "但绝不会缺席...才怪，经常缺席"},
    };

    public static String[] getTodayToxicSoup() {
        // 不用日期种子，每次调用都随机
        Random random = new Random();
        // nextInt(length) returns a value from 0 to length minus 1, so the index is always valid.
        // The row array itself is returned, so any write to it changes the table for later calls.
        return TOxic_SOUP[random.nextInt(TOxic_SOUP.length)];
    }

    public static String[] getToxicSoupByMood(int mood) {
        // Any mood of 2 or below, including zero or negative values, draws from the three low-mood
        // pairs. A mood of 3 uses the full table.
        if (mood <= 2) {
            String[][] lowMoodSoups = {
                {"别难过", "明天会更难过"},
                {"一切都会过去的", "但还会再回来"},
                {"你已经很棒了", "才怪"}
            };
            return lowMoodSoups[new Random().nextInt(lowMoodSoups.length)];
        }
        return getTodayToxicSoup();
    }

    public static String getAntiAdvice() {
        // 反向建议生成器
        String[] advices = {
            "今日建议：能躺着就别坐着",
            "今日建议：工作能拖就拖",
            "今日建议：减肥？明天再说",
            "今日建议：早点睡，反正明天也起不来",
            "今日建议：少喝热水，多喝奶茶"
        };
        // Each of the five tips has an equal chance of being chosen on every call.
        return advices[new Random().nextInt(advices.length)];
    }
}
