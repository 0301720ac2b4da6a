/*
 * Picks a random sarcastic remark from a fixed three-level table and pairs it with a random star
 * rating. getRandomSarcasm chooses a group, then an entry within that group, copies the entry's
 * three text fields, and appends a rating string built by getKillPowerRating. Both draws use the
 * single Random held by the manager, so one manager gives one sequence of picks.
 */
package com.example.creativecords.data;

import android.content.Context;

import com.example.creativecords.utils.SharedPreferencesUtil;

import java.util.Random;

/**
 * 阴阳怪气数据管理类
 */
public class SarcasmManager {
    /**
     * Created once per manager in the constructor and shared by the remark pick and the rating
     * pick.
     */
    private final Random random;
    
    // 阴阳怪气数据：按分组存放，每条包含原话、言外之意、适用场景
    private static final String[][][] SARCASTIC_DATA = {
        {{"您说得都对", "表面认同，实则敷衍", "适用于无意义的争论"}, 
         {"这个需求很简单", "反讽对方不懂技术难度", "适用于产品经理提无理需求"}, 
         {"我不是针对你", "其实就是在针对你", "适用于想怼人的时候"}, 
         {"你要这么想我也没办法", "拒绝沟通的终极武器", "适用于胡搅蛮缠的人"}, 
         {"我说话直你别介意", "就是要怼你还不许生气", "适用于道德绑架"}, 
         {"行吧你开心就好", "懒得跟你废话", "适用于无法沟通的人"}, 
         {"哦", "终极敷衍", "适用于不想理任何人"}, 
         {"那你很棒哦", "虚假夸奖", "适用于显摆的人"}, 
         {"我可没你那么厉害", "明贬暗褒自己", "适用于对比场景"}, 
         {"你这么优秀一定很累吧", "讽刺对方太爱表现", "适用于爱出风头的人"}, 
         {"这不是常识吗", "鄙视对方无知", "适用于问低级问题"}, 
         {"我建议你先去了解一下", "委婉地说对方不懂装懂", "适用于外行指导内行"}, 
         {"我没记错的话", "暗示对方记性差", "适用于对方说错话"}, 
         {"理论上是这样", "实际上你就是错的", "适用于学术讨论"}, 
         {"从某个角度来说", "给你留点面子", "适用于给台阶下"}, 
         {"你说得很有道理", "但是我一个字都不信", "适用于忽悠的人"}, 
         {"这个想法很有创意", "就是不切实际", "适用于异想天开"}, 
         {"我理解你的感受", "但我不在乎", "适用于抱怨的人"}, 
         {"时间会证明一切", "到时候你就知道了", "适用于固执己见"}, 
         {"你高兴就好", "反正我是不会同意的", "适用于反对无效时"}}, 
        {{"你家住海边吗", "讽刺对方管得宽", "适用于多管闲事的人"}, 
         {"你是铅笔盒吗", "讽刺对方装笔", "适用于爱显摆的人"}, 
         {"你肺活量一定很好吧", "讽刺对方逼逼赖赖", "适用于话多的人"}, 
         {"你脸上长痘了", "转移话题式回怼", "适用于不想继续对话"}, 
         {"你说的这些我都懂", "其实完全不想听", "适用于说教的人"}, 
         {"哇你好厉害哦", "阴阳怪气的崇拜", "适用于装 X 的人"}, 
         {"那你还挺骄傲的", "讽刺对方得意忘形", "适用于炫耀的人"}, 
         {"你是吃可爱多长大的吗", "讽刺对方做作", "适用于卖萌的人"}, 
         {"你的戏真多", "嫌弃对方太能演", "适用于戏精"}, 
         {"你是不是觉得我很闲", "所以什么都要跟我说", "适用于话痨"}, 
         {"我这个人很好相处", "处不好自己找原因", "适用于警告对方"}, 
         {"别问我，我也不知道", "撇清关系", "适用于不想负责"}, 
         {"你猜", "就是不说", "适用于不想回答"}, 
         {"关你什么事", "直接回绝", "适用于多管闲事"}, 
         {"关我什么事", "事不关己", "适用于甩锅"}, 
         {"不然呢", "反问式嘲讽", "适用于明知故问"}, 
         {"不然你以为呢", "暗示对方想多了", "适用于自作多情"}, 
         {"你说是就是", "懒得争辩", "适用于无所谓的态度"}, 
         {"你开心就好", "我已经放弃了", "适用于无法改变的事实"}, 
         {"呵呵", "万能嘲讽", "适用于任何场景"}}, 
        {{"您的智商很感人", "高级骂人", "适用于对方很蠢时"}, 
         {"我不跟没有审美的人说话", "站在制高点鄙视", "适用于审美差异"}, 
         {"你的戏可以像你的钱一样少吗", "文雅地让人闭嘴", "适用于戏精"}, 
         {"你复杂的五官掩饰不了你朴素的智商", "有文化的骂人", "适用于没脑子的人"}, 
         {"别用你的业余挑战我的专业", "维护专业尊严", "适用于外行指导内行"}, 
         {"夏虫不可语冰", "层次不同不必解释", "适用于认知差距"}, 
         {"井蛙不可语海", "眼界有限无法沟通", "适用于见识短浅"}, 
         {"道不同不相为谋", "优雅地表示绝交", "适用于三观不合"}, 
         {"汝之蜜糖彼之砒霜", "甲之爱好乙之厌恶", "适用于强加于人"}, 
         {"知我者谓我心忧", "不知我者谓我何求", "适用于不被理解"}}
    };

    private final SharedPreferencesUtil prefs;
    
    public SarcasmManager(Context context) {
        this.prefs = SharedPreferencesUtil.getInstance(context);
        this.random = new Random();
    }
    
    /**
     * 随机获取一个阴阳怪气回复
     */
    public String[] getRandomSarcasm() {
        Random rand = this.random;
        // The group is drawn uniformly before the entry, and the groups hold 20, 20 and 10
        // entries. So a remark in the third group comes up with chance 1/3 × 1/10 = 1/30, while
        // one in the first two groups comes up with chance 1/3 × 1/20 = 1/60.
        int i = rand.nextInt(SARCASTIC_DATA.length);
        // The bound is taken from the chosen group's own length, since groups differ in size.
        int j = rand.nextInt(SARCASTIC_DATA[i].length);
        
        // A fresh array is built on each call, so a caller can change it without altering the
        // shared table.
        String[] sarcasm = new String[4]; // 4个元素：原话、言外之意、适用场景、杀伤力评分
        sarcasm[0] = SARCASTIC_DATA[i][j][0]; // 原话
        sarcasm[1] = SARCASTIC_DATA[i][j][1]; // 言外之意
        sarcasm[2] = SARCASTIC_DATA[i][j][2]; // 适用场景
        sarcasm[3] = getKillPowerRating(); // 杀伤力评分
        return sarcasm;
    }
    
    /**
     * 随机生成杀伤力评分（1-5星）
     */
    private String getKillPowerRating() {
        // nextInt(5) returns 0 to 4, so stars always falls between 1 and 5.
        int stars = random.nextInt(5) + 1; // 1-5星
        StringBuilder rating = new StringBuilder();
        // The loop always emits exactly five symbols. For example, stars = 3 gives three filled
        // stars followed by two hollow ones.
        for (int i = 0; i < 5; i++) {
            rating.append(i < stars ? "⭐" : "☆");
        }
        return rating.toString();
    }
}
