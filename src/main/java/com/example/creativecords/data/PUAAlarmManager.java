/*
 * Serves random canned phrases from a fixed three-level table grouped into three scenario
 * families. getRandomPUA first picks a family, then an entry inside it. It packs the family label
 * from SCENARIOS together with the entry's three strings into a new four-element array. SCENARIOS
 * and the outer dimension of PUA_DATA are read with the same index, so the two must keep the same
 * order and length. The table is static and shared by every instance, and each instance holds its
 * own Random.
 */
package com.example.creativecords.data;

import android.content.Context;

import com.example.creativecords.utils.SharedPreferencesUtil;

import java.util.Random;

/**
 * 整活专用 PUA 闹钟数据管理类
 * 提供 50 条职场/情感/家庭场景的 PUA 话术
 */
public class PUAAlarmManager {

    /**
     * Indexed as [family][entry][part]. The families hold 20, 20 and 10 entries, and every entry
     * has exactly three strings: the trigger phrase at 0, the commentary at 1 and the reply at 2,
     * which getRandomPUA reads by those fixed positions.
     */
    private static final String[][][] PUA_DATA = {
            // 职场 PUA (20条)
            {
                    { "你能者多劳嘛", "想让你免费多干活", "能者确实多劳，但也要多得多啊" },
                    { "年轻人要多学习", "想白嫖你的劳动力", "学习可以，但要给相应的报酬" },
                    { "这是为你好", "想控制你", "为我好还是为你好，大家心里清楚" },
                    { "公司就是家", "想让你无偿奉献", "家里的成员是有分红利的" },
                    { "不要计较太多", "想占便宜", "亲兄弟明算账，何况同事" },
                    { "加班是福报", "想压榨剩余价值", "福报给你，你要不要" },
                    { "要有主人翁意识", "想让你承担责任但不给权力", "主人有股份，我有吗" },
                    { "平台很重要", "想让你感恩戴德", "平台再好，也需要人才" },
                    { "我看你很有潜力", "想画饼充饥", "潜力股也需要变现" },
                    { "别人都走了你怎么还不走", "道德绑架式加班", "效率高早点下班不行吗" },
                    { "这个项目做完就放假", "缓兵之计", "一个项目接一个项目" },
                    { "公司不会亏待你", "空头支票", "现在就能兑现吗" },
                    { "你要学会感恩", "想让你接受不公待遇", "感恩的前提是被善待" },
                    { "这点抗压能力都没有", "pua 式激励", "压力要给，钱也要给" },
                    { "我是看重你才批评你", "精神控制", "看重我就给我涨工资" },
                    { "你不干有的是人干", "威胁式管理", "那你去找别人好了" },
                    { "工作不分高低贵贱", "想让你接受打杂", "但工资分" },
                    { "弹性工作制", "想让你随时待命", "弹性的只有下班时间" },
                    { "扁平化管理", "想让你一人多职", "扁平=一个人干三个人的活" },
                    { "期权激励", "画大饼", "先看看现在的员工拿到没" }
            },
            // 情感 PUA (20条)
            {
                    { "我这是为你好", "想控制你的行为", "真正的为我好是尊重我的选择" },
                    { "你要是爱我就会...", "道德绑架", "爱是包容，不是强迫" },
                    { "看看别人家的对象", "打压你的自尊", "我就是我，不需要和别人比" },
                    { "你太敏感了", "否定你的感受", "我的感受是真实的，不需要你来定义" },
                    { "除了我没人要你", "精神控制", "我很好，值得被爱" },
                    { "我只是太在乎你了", "为控制欲找借口", "在乎不是控制的理由" },
                    { "你要理解我的难处", "想让你无限妥协", "理解不代表要接受" },
                    { "我对你还不够好吗", "反咬一口", "好不好大家心里清楚" },
                    { "你怎么这么小心眼", "转移话题", "原则问题不能让步" },
                    { "我都道歉了你还要怎样", "敷衍式道歉", "下次还敢" },
                    { "你要这样想我也没办法", "拒绝沟通", "那就别谈了" },
                    { "我给你买这个买那个", "物质补偿代替陪伴", "我要的是真心" },
                    { "我和她只是朋友", "暧昧不清还倒打一耙", "朋友会半夜聊天" },
                    { "你管得太多了", "想隐瞒什么", "合理关心叫管太多" },
                    { "你要相信我", "想让你无条件信任", "信任是相互的" },
                    { "我不说你也应该懂", "不想付出却要求回报", "我不是你肚子里的蛔虫" },
                    { "你变了", "感情淡了的借口", "人总会成长" },
                    { "我们冷静一下", "冷暴力前奏", "冷静完再说" },
                    { "随便你吧", "放弃沟通的表现", "随便不等于没问题" },
                    { "你要非这么想我也没办法", "摆烂式回应", "那就别想了" }
            },
            // 家庭 PUA (10条)
            {
                    { "别人家孩子都...", "激将法施压", "别人家父母还给买房呢" },
                    { "我这都是为你好", "情感绑架", "为我好就请相信我" },
                    { "你还小不懂", "剥夺话语权", "不小了，有自己的判断能力" },
                    { "看看你表哥/表姐", "攀比伤害", "他很好，但我也不差" },
                    { "爸妈不容易", "愧疚式教育", "知道不容易就别逼我" },
                    { "我们这辈子就这样了", "把希望强加给你", "你们的目标不该是我的目标" },
                    { "不孝顺", "道德绑架", "孝不是顺从的理由" },
                    { "家里没钱", "哭穷式教育", "没钱就不要生那么多" },
                    { "等你长大就懂了", "回避问题", "长大了也不一定懂" },
                    { "我们都是过来人", "经验主义", "时代不同了" }
            }
    };

    /**
     * Labels for the families in PUA_DATA, matched by position: index 0 labels the first block and
     * index 2 the last. Adding a family means adding a label here at the same index.
     */
    private static final String[] SCENARIOS = { "职场", "情感", "家庭" };

    private SharedPreferencesUtil prefs;
    private Random random;

    public PUAAlarmManager(Context context) {
        this.prefs = SharedPreferencesUtil.getInstance(context);
        this.random = new Random();
    }

    /**
     * 随机获取一条 PUA 内容
     * @return [场景分类, 触发话术, PUA 吐槽, 真相解读]
     */
    public String[] getRandomPUA() {
        // The family is drawn first with equal odds, so entries in the smaller family come up more
        // often. A first-family entry has a 1/3 × 1/20 = 1/60 chance, while a last-family entry
        // has 1/3 × 1/10 = 1/30.
        int scenarioIndex = random.nextInt(PUA_DATA.length);
        int phraseIndex = random.nextInt(PUA_DATA[scenarioIndex].length);
        return new String[]{
                SCENARIOS[scenarioIndex],
                PUA_DATA[scenarioIndex][phraseIndex][0], // 触发话术
                PUA_DATA[scenarioIndex][phraseIndex][1], // PUA 吐槽
                PUA_DATA[scenarioIndex][phraseIndex][2]  // 真相解读
        };
    }

    /**
     * 获取所有分类
     * @return 分类列表
     */
    public String[] getScenarios() {
        // Returns the static array itself, so a caller writing into it changes the labels every
        // instance hands out.
        return SCENARIOS;
    }
}
