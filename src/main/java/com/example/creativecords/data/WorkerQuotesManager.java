/*
 * Serves quote pairs of two strings, a title and a punch line, picked at random either from a
 * fixed table or from small mood-specific sets. It also builds a random "宜/忌" line. Every method
 * is static and draws from a new Random on each call, so results cannot be repeated and nothing is
 * tied to the date.
 */
package com.example.creativecords.data;

import java.util.Random;

public class WorkerQuotesManager {

    // 打工人名言数据（格式：{标题, 内容}）
    private static final String[][] QUOTES = {
        {"打工人的三大美德", "会装、会演、会摸鱼"},
        {"上班就像喝粥", "吃不饱但还得慢慢熬"},
        {"工作使我快乐", "不工作更快乐"},
        {"每天起床都要演一遍我爱工作", "不然根本起不来"},
        {"工资就像大姨妈", "一个月一次，一周就没了"},
        {"我的超能力", "上班犯困，下班精神"},
        {"老板画的饼", "又硬又难吃"},
        {"上班就是拿命换钱", "下班就是拿钱续命"},
        {"早起的人儿有虫吃", "晚起的人儿有班加"},
        {"人生如戏", "上班全靠演技"},
        {"工作三年，学会了两件事", "装忙和甩锅"},
        {"最遥远的距离", "是工位到厕所的距离"},
        {"上班的心情", "比上坟还沉重"},
        {"每天都在努力工作", "努力不被发现没在工作"},
        {"加班使我成长", "成长为了加班狗"},
        {"周一综合症", "不想上班，只想躺平"},
        {"周五综合征", "不想下班，只想狂欢"},
        {"午休时间", "是一天中最快乐的时光"},
        {"开会就像看电影", "看懂的人不多，打瞌睡的人不少"},
        {"KPI 是悬在头顶的剑", "随时可能掉下来砸死你"},
        {"职场生存法则第一条", "不要让别人比你早下班"},
        {"工作效率太高怎么办", "那就给自己找点事做"},
        {"领导的嘴", "骗人的鬼"},
        {"同事的腿", "跑得比谁都快"},
        {"理想的工作", "钱多事少离家近，位高权重责任轻"},
        {"现实的工作", "钱少事多离家远，位低权轻责任重"},
        {"职场新人三大错觉", "领导器重我、同事喜欢我、马上要升职"},
        {"职场老人三大感悟", "都是演戏、都是利益、都是浮云"},
        {"什么是好员工", "活干得多，话说得少，背锅要稳"},
        {"什么是好领导", "饼画得圆，话说得好听，责任推得快"},
        {"职场沟通的艺术", "能发微信别打电话，能发邮件别当面说"},
        {"职场社交的精髓", "点赞、转发、哈哈哈"},
        {"什么叫团队合作", "有事一起扛，有功领导当"},
        {"什么叫个人能力", "活都是你的，功劳是别人的"},
        {"职场进阶之路", "从菜鸟到老鸟，再到油条"},
        {"什么是职业倦怠", "每天都想辞职，每天都准时打卡"},
        {"什么是工作激情", "打游戏精神饱满，上班精神萎靡"},
        {"职场时间管理大师", "上班刷手机，下班学技术"},
        {"什么是办公室政治", "站队比做事重要"},
        {"什么是核心竞争力", "别人不会的你也不会，但你会拍马屁"},
        {"职场成功人士的秘诀", "背景、关系、运气"},
        {"普通员工的日常", "上班、摸鱼、等下班"},
        {"优秀员工的日常", "上班、加班、被表扬"},
        {"什么是福报", "996 是福报，007 是福气"},
        {"什么是奋斗", "用健康换金钱，用青春换工资"},
        {"什么是梦想", "财务自由，提前退休"},
        {"什么是现实", "房贷、车贷、信用卡贷"},
        {"职场中年危机", "上有老下有小，不敢病不敢死"},
        {"职场青年困惑", "不想卷又没钱，想躺又躺不平"},
        {"终极哲学问题", "我是谁？我在哪？我为什么要上班？"}
    };

    /**
     * 获取随机名言
     */
    public static String[] getRandomQuote() {
        Random random = new Random();
        // Returns the row stored in QUOTES itself, with the title at index 0 and the text at index
        // 1, so a caller that writes into the array changes what later calls return.
        return QUOTES[random.nextInt(QUOTES.length)];
    }

    /**
     * 获取根据心情的名言
     * @param moodLevel 心情等级
     */
    public static String[] getQuoteByMood(int moodLevel) {
        // 简单实现：根据心情返回不同类型的名言
        if (moodLevel <= 2) {
            // 心情不好，返回自嘲类名言
            String[][] badMoodQuotes = {
                {"上班的心情", "比上坟还沉重"},
                {"每天起床都要演一遍我爱工作", "不然根本起不来"},
                {"老板画的饼", "又硬又难吃"}
            };
            // Moods of 2 or less, including zero and negatives, draw from these three pairs, which
            // also appear in QUOTES; the arrays are built fresh on each call.
            return badMoodQuotes[new Random().nextInt(badMoodQuotes.length)];
        } else if (moodLevel >= 4) {
            // 心情好，返回乐观类名言
            String[][] goodMoodQuotes = {
                {"工作使我快乐", "不工作更快乐"},
                {"我的超能力", "上班犯困，下班精神"},
                {"每天都在努力工作", "努力不被发现没在工作"}
            };
            // Moods of 4 or more draw from this set, so only a mood of exactly 3 reaches the full
            // table.
            return goodMoodQuotes[new Random().nextInt(goodMoodQuotes.length)];
        } else {
            // 普通心情，返回随机名言
            return getRandomQuote();
        }
    }

    /**
     * 获取今日宜忌（随机）
     */
    public static String getTodayYiJi() {
        String[] yi = {"宜摸鱼", "宜划水", "宜喝奶茶", "宜吐槽", "宜装忙", "宜早退", "宜点外卖", "宜八卦"};
        String[] ji = {"忌加班", "忌开会", "忌汇报", "忌背锅", "忌画饼", "忌内卷", "忌早起", "忌努力"};

        Random random = new Random();
        // The two picks are independent, giving 8 × 8 = 64 possible lines, and two calls on the
        // same day can return different lines.
        String todayYi = yi[random.nextInt(yi.length)];
        String todayJi = ji[random.nextInt(ji.length)];

        // The result has the form "今日：宜摸鱼 | 忌加班".
        return "今日：" + todayYi + " | " + todayJi;
    }
}
