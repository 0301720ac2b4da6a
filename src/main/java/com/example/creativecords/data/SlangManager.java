/*
 * Holds a fixed table of internet slang terms and hands out entries from it, either picked at
 * random or looked up by position. Each entry is a four-string row: the term, its pinyin, its
 * meaning and an example sentence. The table and its row count never change, so valid indexes run
 * from 0 to getTotalCount() minus 1.
 */
package com.example.creativecords.data;

import android.content.Context;

import com.example.creativecords.utils.SharedPreferencesUtil;

import java.util.Random;

public class SlangManager {

    /**
     * Fifty rows, each with exactly four columns in the order term, pinyin, meaning, example;
     * every getter returns these rows, so a new row must keep that order and length.
     */
    private static final String[][] SLANG_DATA = {
        {"YYDS", "yǒng yuǎn de shén", "永远的神，形容非常棒", "这家店的奶茶 YYDS！"},
        {"AWSL", "ā wǒ sǐ le", "啊我死了，被萌到或感动到极致", "这个小猫咪太可爱了，AWSL！"},
        {"绝绝子", "jué jué zǐ", "形容非常棒、绝了", "这个妆容绝绝子！"},
        {"破防", "pò fáng", "心理防线被突破，深受触动", "看到那条弹幕我直接破防"},
        {"emo", "yī mào", "情绪低落、颓废", "今天又 emo 了"},
        {"打工人", "dǎ gōng rén", "上班族的自嘲称呼", "早安，打工人！"},
        {"内卷", "nèi juǎn", "过度竞争导致收益努力比下降", "这个行业太内卷了"},
        {"躺平", "tǎng píng", "放弃奋斗，顺其自然", "累了，决定躺平"},
        {"凡尔赛", "fán ěr sāi", "低调炫耀", "她又在凡尔赛了"},
        {"社死", "shè sǐ", "社会性死亡，极度尴尬", "今天在电梯里社死了"},
        {"干饭人", "gàn fàn rén", "热爱吃饭的人", "干饭人，干饭魂"},
        {"尾款人", "wěi kuǎn rén", "双十一后还花呗的人", "付完定金我就是尾款人了"},
        {"工具人", "gōng jù rén", "被利用的人", "感觉自己就是个工具人"},
        {"小丑", "xiǎo chǒu", "自作多情的人", "原来小丑是我自己"},
        {"柠檬精", "níng méng jīng", "爱酸别人的人", "别当柠檬精了"},
        {"摸鱼", "mō yú", "上班偷懒、不务正业", "上班时间别摸鱼"},
        {"划水", "huá shuǐ", "混日子、不出力", "团队里总有人划水"},
        {"甩锅", "shuǎi guō", "推卸责任", "出了事别急着甩锅"},
        {"背锅", "bèi guō", "替人受过", "这锅我不背"},
        {"画饼", "huà bǐng", "空口许诺", "老板又在画饼了"},
        {"吃瓜", "chī guā", "围观群众", "前排吃瓜看戏"},
        {"种草", "zhòng cǎo", "推荐好东西让人想买", "被博主种草了"},
        {"拔草", "bá cǎo", "取消购买计划", "看完测评决定拔草"},
        {"氪金", "kè jīn", "花钱充值", "游戏又要氪金了"},
        {"欧皇", "ōu huáng", "运气很好的人", "抽卡全靠当欧皇"},
        {"非酋", "fēi qiú", "运气很差的人", "我是非洲酋长吧"},
        {"佛系", "fó xì", "随缘、不强求", "佛系玩家不争不抢"},
        {"杠精", "gàng jīng", "爱抬杠的人", "别跟杠精讲道理"},
        {"键盘侠", "jiàn pán xiá", "网上逞能的人", "键盘侠只会敲字"},
        {"真香", "zhēn xiāng", "前后态度反差", "说好不买，结果真香"},
        {"沙雕", "shā diāo", "有趣、逗比", "这也太沙雕了"},
        {"硬核", "yìng hé", "厉害、强硬", "硬核玩家上线"},
        {"塑料", "sù liào", "虚假的、不真实的", "塑料姐妹花"},
        {"C 位", "C wèi", "中心位置、最显眼", "站在 C 位出道"},
        {"打 call", "dǎ call", "支持、加油", "为你疯狂打 call"},
        {"怼", "duǐ", "反驳、回击", "直接怼回去"},
        {"凉凉", "liáng liáng", "完了、失败了", "这次考试凉凉了"},
        {"扎心", "zhā xīn", "戳中痛处", "这话太扎心了"},
        {"皮一下", "pí yī xià", "调皮一下", "让我皮一下"},
        {"秀儿", "xiù er", "优秀的人", "秀儿是你吗"},
        {"安排", "ān pái", "处理、搞定", "这事我来安排"},
        {"盘他", "pán tā", "整治、对付", "看不惯就盘他"},
        {"我太难了", "wǒ tài nán le", "表示无奈", "最近我太难了"},
        {"好嗨哦", "hǎi hāi yo", "很兴奋", "好嗨哦感觉人生"},
        {"雨女无瓜", "yǔ nǚ wú guā", "与你无关", "这是我的事，雨女无瓜"},
        {"你怎么这个亚子", "nǐ zěn me zhè ge yà zi", "你怎么这个样子", "你怎么这个亚子"},
        {"奥利给", "ào lì gěi", "给力、加油", "奥利给兄弟们"},
        {"集美们", "jí měi men", "姐妹们", "集美们快看"},
        {"后浪", "hòu làng", "年轻人、新一代", "后浪推前浪"},
        {"神兽", "shén shòu", "指孩子（疫情期间）", "神兽终于开学了"}
    };

    /**
     * One generator per manager, reused by every getRandomSlang call.
     */
    private Random random;
    private SharedPreferencesUtil prefs;

    public SlangManager(Context context) {
        prefs = SharedPreferencesUtil.getInstance(context);
        random = new Random();
    }

    /**
     * 随机获取一条网络热梗
     * @return [词语, 拼音, 含义解释, 例句]
     */
    public String[] getRandomSlang() {
        // nextInt(50) yields 0 to 49, so every row can be chosen and the same row may come back
        // twice in a row; the returned array is the table's own row, not a copy.
        return SLANG_DATA[random.nextInt(SLANG_DATA.length)];
    }

    /**
     * 根据索引获取热梗
     */
    public String[] getSlangByIndex(int index) {
        // Out-of-range input, such as -1 or 50, returns null instead of throwing, so callers must
        // check for null.
        if (index >= 0 && index < SLANG_DATA.length) {
            return SLANG_DATA[index];
        }
        return null;
    }

    /**
     * 获取热梗总数
     */
    public int getTotalCount() {
        // Always 50, the number of rows in the table.
        return SLANG_DATA.length;
    }
}
