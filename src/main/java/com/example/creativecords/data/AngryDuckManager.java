/*
 * Keeps a tappable duck's mood in a private SharedPreferences file named "angry_duck", and maps
 * that state to drawables, asset paths and random text. Stored values are anger (0 to 1000), hit
 * count, combo count, last click interval, last hit time, counter count, wander state, a name and
 * a background flag. A caller reports each tap's interval to updateCombo, turns the interval into
 * damage with getDamageBySpeed, and passes it to addDamage. Expression, quote and feedback getters
 * then read those counters back. Idle wandering runs as a timed cycle: shouldStartWandering,
 * startWandering, repeated getNextWanderImage, then shouldEndWandering and endWandering.
 */
package com.example.creativecords.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.example.creativecords.R;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class AngryDuckManager {
    /**
     * Every key below lives in this single preferences file, so any two instances built from the
     * same Context read and write the same values.
     */
    private static final String PREF_NAME = "angry_duck";
    private static final String KEY_ANGER = "anger";
    private static final String KEY_MAX_ANGER = "max_anger";
    private static final String KEY_COMBO_COUNT = "combo_count";
    private static final String KEY_LAST_CLICK_INTERVAL = "last_click_interval";
    private static final String KEY_LAST_HIT_TIME = "last_hit_time";
    private static final String KEY_HIT_COUNT = "hit_count";
    private static final String KEY_COUNTER_COUNT = "counter_count";
    private static final String KEY_TRANSPARENT_BACKGROUND = "transparent_background";
    private static final String KEY_IS_WANDERING = "is_wandering";
    private static final String KEY_WANDER_START_TIME = "wander_start_time";
    private static final String KEY_WANDER_INDEX = "wander_index";
    private static final String KEY_DUCK_NAME = "duck_name";

    /**
     * Compared in shouldStartWandering against the milliseconds elapsed since the hit time that
     * addDamage stores.
     */
    private static final int WANDER_DELAY_MS = 10000; // 10秒后开始晃悠
    /**
     * Also returned by getWanderInterval so the caller can pace its calls to getNextWanderImage.
     */
    private static final int WANDER_INTERVAL_MS = 800; // 每张晃悠图片显示时间
    /**
     * Multiplied by WANDER_INTERVAL_MS in shouldEndWandering, so a wander lasts 800 * 3 = 2400 ms
     * no matter how many images the caller actually showed.
     */
    private static final int WANDER_CYCLE_COUNT = 3; // 晃悠3轮
    /**
     * getNextWanderImage walks this array in order and wraps its stored index modulo its length of
     * 3.
     */
    private static final int[] WANDER_IMAGES = {
        R.drawable.duck_wander_center,
        R.drawable.duck_wander_left,
        R.drawable.duck_wander_right
    };

    private Context context;
    private SharedPreferences prefs;

    public AngryDuckManager(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Used whenever no name is stored; resetDuckName removes the key so getDuckName falls back to
     * this value.
     */
    private static final String DEFAULT_DUCK_NAME = "嘎哥";

    public String getDuckName() {
        return prefs.getString(KEY_DUCK_NAME, DEFAULT_DUCK_NAME);
    }

    public void setDuckName(String name) {
        prefs.edit().putString(KEY_DUCK_NAME, name).apply();
    }

    public void resetDuckName() {
        prefs.edit().remove(KEY_DUCK_NAME).apply();
    }

    public int getAnger() {
        return prefs.getInt(KEY_ANGER, 0);
    }

    /**
     * Integer division truncates: anger 999 gives 99 and only exactly 1000 gives 100.
     */
    public int getAngerPercent() {
        int anger = getAnger();
        return (anger * 100) / MAX_ANGER;
    }

    private void recordMaxAnger(int anger) {
        int maxAnger = prefs.getInt(KEY_MAX_ANGER, 0);
        if (anger > maxAnger) {
            prefs.edit().putInt(KEY_MAX_ANGER, anger).apply();
        }
    }

    /**
     * addDamage clamps anger to this value, and reaching it switches several getters to the
     * give-up drawable, asset or message.
     */
    private static final int MAX_ANGER = 1000;
    /**
     * addDamage reports true once the new anger is at least 80, e.g. 70 + 15 = 85. It keeps
     * reporting true on later hits until reduceAnger or resetAnger brings anger below 80.
     */
    private static final int COUNTER_THRESHOLD = 80;

    /**
     * Clamps the sum at MAX_ANGER (990 + 25 stores 1000), stamps the hit time and bumps the hit
     * count, each through its own apply call.
     */
    public boolean addDamage(int damage) {
        int currentAnger = getAnger();
        int newAnger = Math.min(currentAnger + damage, MAX_ANGER);
        prefs.edit().putInt(KEY_ANGER, newAnger).apply();
        // Refreshing this timestamp restarts the 10-second idle countdown that
        // shouldStartWandering checks.
        prefs.edit().putLong(KEY_LAST_HIT_TIME, System.currentTimeMillis()).apply();
        incrementHitCount();
        return newAnger >= COUNTER_THRESHOLD;
    }

    /**
     * Intervals under 600 ms extend the combo and anything slower resets it to 0. For example,
     * taps 200, 300 and 400 ms apart leave a combo of 3, which makes isFightingMode true.
     */
    public void updateCombo(long clickInterval) {
        prefs.edit().putLong(KEY_LAST_CLICK_INTERVAL, clickInterval).apply();

        int currentCombo = getComboCount();
        // The 600 ms cutoff matches the medium/slow boundary in getHitExpressionFileName and
        // getDamageBySpeed.
        if (clickInterval < 600) {
            prefs.edit().putInt(KEY_COMBO_COUNT, currentCombo + 1).apply();
        } else {
            prefs.edit().putInt(KEY_COMBO_COUNT, 0).apply();
        }
    }

    public int getComboCount() {
        return prefs.getInt(KEY_COMBO_COUNT, 0);
    }

    public boolean isFightingMode() {
        return getComboCount() >= 3;
    }

    public long getLastClickInterval() {
        return prefs.getLong(KEY_LAST_CLICK_INTERVAL, 0);
    }

    /**
     * Floors at zero, so removing 50 from an anger of 30 stores 0 rather than a negative value.
     */
    public void reduceAnger(int amount) {
        int currentAnger = getAnger();
        int newAnger = Math.max(currentAnger - amount, 0);
        prefs.edit().putInt(KEY_ANGER, newAnger).apply();
    }

    /**
     * Zeroing the last hit time makes shouldStartWandering return false until the next addDamage.
     * Hit count and counter count are left as they are.
     */
    public void resetAnger() {
        prefs.edit()
            .putInt(KEY_ANGER, 0)
            .putInt(KEY_COMBO_COUNT, 0)
            .putLong(KEY_LAST_CLICK_INTERVAL, 0)
            .putLong(KEY_LAST_HIT_TIME, 0)
            .apply();
    }

    public int getHitCount() {
        return prefs.getInt(KEY_HIT_COUNT, 0);
    }

    private void incrementHitCount() {
        int count = getHitCount();
        prefs.edit().putInt(KEY_HIT_COUNT, count + 1).apply();
    }

    public void resetHitCount() {
        prefs.edit().putInt(KEY_HIT_COUNT, 0).apply();
    }

    public boolean isTransparentBackground() {
        return prefs.getBoolean(KEY_TRANSPARENT_BACKGROUND, false);
    }

    public void setTransparentBackground(boolean transparent) {
        prefs.edit().putBoolean(KEY_TRANSPARENT_BACKGROUND, transparent).apply();
    }

    public int getCounterCount() {
        return prefs.getInt(KEY_COUNTER_COUNT, 0);
    }

    /**
     * Only getTaunt calls this, so the stored counter count equals the number of taunts requested.
     */
    private void incrementCounterCount() {
        int count = getCounterCount();
        prefs.edit().putInt(KEY_COUNTER_COUNT, count + 1).apply();
    }

    /**
     * Bands are tested from highest down and the first match wins, e.g. anger 650 yields the
     * crying asset and 1000 the give-up asset.
     */
    public String getDuckExpressionFileName() {
        int anger = getAnger();
        if (anger >= MAX_ANGER) return "assets/duck_giveup.png";
        if (anger >= 800) return "assets/duck_counterattack.png";
        if (anger >= 600) return "assets/duck_crying.png";
        if (anger >= 400) return "assets/duck_angry.png";
        if (anger >= 200) return "assets/duck_annoyed.png";
        if (anger >= 100) return "assets/duck_confused.png";
        return "assets/duck_normal.png";
    }

    /**
     * Maxed anger overrides every hit-count band; otherwise a hit count of 120 falls into the 100
     * band and yields the angry drawable.
     */
    public int getDuckExpressionResIdByHitCount() {
        int hitCount = getHitCount();
        if (getAnger() >= MAX_ANGER) return R.drawable.duck_giveup;
        if (hitCount >= 500) return R.drawable.duck_fighting;
        if (hitCount >= 350) return R.drawable.duck_sad_leaving;
        if (hitCount >= 200) return R.drawable.duck_crying;
        if (hitCount >= 100) return R.drawable.duck_angry;
        if (hitCount >= 50) return R.drawable.duck_annoyed;
        if (hitCount >= 20) return R.drawable.duck_confused;
        return R.drawable.duck_normal;
    }

    /**
     * Cycles through eight drawables by hitCount modulo 8, e.g. 11 gives the dizzy one. A negative
     * count leaves a negative remainder, which lands in the default case.
     */
    public int getRotatingHitExpression(int hitCount) {
        switch (hitCount % 8) {
            case 0: return R.drawable.duck_hit_fast;
            case 1: return R.drawable.duck_hit_medium;
            case 2: return R.drawable.duck_hit_slow;
            case 3: return R.drawable.duck_dizzy;
            case 4: return R.drawable.duck_angry;
            case 5: return R.drawable.duck_annoyed;
            case 6: return R.drawable.duck_confused;
            case 7: return R.drawable.duck_crying;
            default: return R.drawable.duck_hit_fast;
        }
    }

    /**
     * Reads the count passed in rather than the stored one, e.g. 250 yields the give-up drawable
     * and 9 the normal one.
     */
    public int getFinalExpressionByTotalHits(int hitCount) {
        if (hitCount >= 500) return R.drawable.duck_fighting;
        if (hitCount >= 200) return R.drawable.duck_giveup;
        if (hitCount >= 100) return R.drawable.duck_crying;
        if (hitCount >= 50) return R.drawable.duck_angry;
        if (hitCount >= 20) return R.drawable.duck_annoyed;
        if (hitCount >= 10) return R.drawable.duck_confused;
        return R.drawable.duck_normal;
    }

    /**
     * A fresh Random is created on every call; each of the six responses can be picked.
     */
    public String getHitResponse() {
        Random random = new Random();
        return HIT_RESPONSES[random.nextInt(HIT_RESPONSES.length)];
    }

    /**
     * Keyed by drawable resource id and filled once by the static block below; getImageQuote reads
     * from it.
     */
    private static final java.util.Map<Integer, String[]> IMAGE_QUOTES = new java.util.HashMap<>();

    static {
        IMAGE_QUOTES.put(R.drawable.duck_normal, new String[]{
            "喂，那个谁，来给我笑一个",
            "你过来，让我好好看看你",
            "来快来撩我，吾哈哈哈",
            "风里雨里我在这里等你",
            "看我这身腱子肉，咋样",
            "别看我小，发起火来自己都怕",
            "今天心情好，让你打两下",
            "我可是有脾气的",
            "瞅啥瞅？不服来战",
            "表面笑嘻嘻，心里 MMP"
        });

        IMAGE_QUOTES.put(R.drawable.duck_confused, new String[]{
            "你在做什么？",
            "我有点懵...",
            "这是什么操作？",
            "为什么要这样对我？",
            "我是谁？我在哪？",
            "现在的年轻人都这么暴力吗？",
            "能不能给个解释的机会？",
            "我是不是做错了什么？",
            "这届人类真难带",
            "生艰难，且行且珍惜"
        });

        IMAGE_QUOTES.put(R.drawable.duck_annoyed, new String[]{
            "我很不开心",
            "别闹了好不好",
            "你真的很烦",
            "我要生气了",
            "再这样我真不理你了",
            "我的忍耐是有限度的",
            "你这是赤裸裸的欺负",
            "小心我记仇哦",
            "生气归生气，又不是不喜欢你",
            "哼，懒得理你"
        });

        IMAGE_QUOTES.put(R.drawable.duck_angry, new String[]{
            "我生气了！后果很严重",
            "再打我就反击了",
            "你这是在玩火",
            "别逼我爆发",
            "怒火值正在飙升！",
            "急了也是会咬人的！",
            "我已经不是刚才那个温柔的了",
            "给你三秒钟道歉",
            "三",
            "二"
        });

        IMAGE_QUOTES.put(R.drawable.duck_hit_fast, new String[]{
            "啊啊啊好疼",
            "手速太快了吧",
            "我快受不了了",
            "救命啊停不下来",
            "这是要谋杀啊！",
            "单身多少年练的手速？",
            "建议你去打职业比赛",
            "我的手都跟不上了",
            "慢点慢点，要出事了",
            "毛都被你打掉了"
        });

        IMAGE_QUOTES.put(R.drawable.duck_hit_medium, new String[]{
            "有点疼了",
            "能不能轻点",
            "我已经很生气了",
            "你再试试",
            "这力度刚刚好，继续",
            "按摩力度不错",
            "再重一点就要收费了",
            "当我是橡皮泥捏吗？",
            "我记住你了",
            "今晚就去你家窗台蹲着"
        });

        IMAGE_QUOTES.put(R.drawable.duck_hit_slow, new String[]{
            "一下一下的...",
            "我好无助",
            "为什么要伤害我",
            "我太难了",
            "你能不能痛快点？",
            "这节奏，是在催眠我吗？",
            "老年人养生式点击？",
            "我都替你着急",
            "没吃饭吗？",
            "敷衍，全是敷衍"
        });

        IMAGE_QUOTES.put(R.drawable.duck_dizzy, new String[]{
            "我好晕...",
            "天旋地转",
            "快要站不稳了",
            "让我休息一下",
            "世界在旋转...",
            "扶我起来，我还能战",
            "低血糖犯了...",
            "这是要把我转晕的节奏",
            "别转了别转了",
            "生第一次体验过山车"
        });

        IMAGE_QUOTES.put(R.drawable.duck_crying, new String[]{
            "呜呜呜...",
            "已经哭出来了",
            "太委屈了",
            "心理阴影面积无限大",
            "眼泪不值钱",
            "我要告诉妈妈",
            "再也不跟你玩了",
            "心灵受到了创伤",
            "需要心理疏导",
            "这日子没法过了"
        });

        IMAGE_QUOTES.put(R.drawable.duck_counterattack, new String[]{
            "我要反击了！",
            "准备好迎接我的怒火了吗",
            "这是你自找的",
            "看我的必杀技",
            "嘎嘎神功！",
            "kick！",
            "接受制裁吧！",
            "忍无可忍，无需再忍",
            "绝地反击开始",
            "让你见识下我的厉害"
        });

        IMAGE_QUOTES.put(R.drawable.duck_giveup, new String[]{
            "累了，毁灭吧",
            "我已经放弃了",
            "随便你怎么打",
            "生无可恋.jpg",
            "躺平任嘲",
            "生无望",
            "就这样吧，累了",
            "世界那么大，我想去静静",
            "别问，问就是心累",
            "佛系，在线躺平"
        });

        IMAGE_QUOTES.put(R.drawable.duck_fighting, new String[]{
            "战神附体！无敌！",
            "现在的我已经不是之前的我了",
            "感受我的力量吧",
            "巅峰状态，无人能敌",
            "在座的各位都是弟弟",
            "一拳超人既视感",
            "BGM 已响起，谁来都不好使",
            "今日最佳 MVP",
            "全场我最秀",
            "不服？来战！"
        });

        IMAGE_QUOTES.put(R.drawable.duck_sad_leaving, new String[]{
            "你不需要我了，我走还不行吗",
            "再见，我要去流浪了",
            "带着行李，含着泪离开",
            "这个家已经容不下我了",
            "从此山水不相逢",
            "一别两宽，各生欢喜",
            "我去寻找新的主人了",
            "希望你好好对待下一个",
            "后会无期",
            "走茶凉"
        });

        IMAGE_QUOTES.put(R.drawable.duck_wander_center, new String[]{
            "好无聊啊~",
            "随便逛逛",
            "今天没什么事做",
            "发呆中...",
            "别让我找到你，看我怎么收拾你",
            "实话跟你讲，在下也略懂拳脚",
            "你再点一下试试？我保证不打死你",
            "我现在很闲，随时可以反击",
            "表面平静，内心已经炸毛",
            "假装不在意，其实很生气",
            "无聊到数羽毛",
            "思考生中",
            "等我有空再理你",
            "暗中观察.jpg",
            "摸鱼时间到"
        });

        IMAGE_QUOTES.put(R.drawable.duck_wander_left, new String[]{
            "我去左边看看",
            "左边有什么呢？",
            "溜达溜达~",
            "往左边走走",
            "左边好像有好吃的",
            "去左边找找零食",
            "听说左边有小伙伴",
            "左边转转，说不定有惊喜",
            "往左边探索一下",
            "左边风景不错",
            "左边探探险",
            "说不定左边能遇到贵人",
            "左边的空气更甜",
            "向左走向右走",
            "左边可能有彩蛋"
        });

        IMAGE_QUOTES.put(R.drawable.duck_wander_right, new String[]{
            "右边去逛逛",
            "那边好像有东西",
            "继续溜达~",
            "往右边走走",
            "右边可能有好玩的",
            "去右边碰碰运气",
            "右边说不定能遇到好人",
            "右边探探险",
            "往右边寻找新大陆",
            "右边空气更清新",
            "右边才是王道",
            "右边有我的梦想",
            "奔向右边的美好",
            "右边世界更精彩",
            "右边有惊喜等着我"
        });
    }

    /**
     * Picks uniformly from the quotes for that drawable. An id with no entry falls back to a
     * random hit response.
     */
    public String getImageQuote(int imageResId) {
        String[] quotes = IMAGE_QUOTES.get(imageResId);
        if (quotes != null && quotes.length > 0) {
            Random random = new Random();
            return quotes[random.nextInt(quotes.length)];
        }
        return getHitResponse();
    }

    /**
     * Declared after the static block, but it is only read when a method runs, so class
     * initialization has already set it.
     */
    private static final String[] HIT_RESPONSES = {
        "嘎？",
        "嘎嘎！",
        "嘎嘎嘎！！",
        "哎哟！",
        "别打了！",
        "救命啊！"
    };

    private static final String[] TAUNTS = {
        "就知道欺负一只憨憨！",
        "你再点一下试试？",
        "信不信我明天消失？",
        "我要去告诉老板！",
        "手劲小点，疼！",
        "再打我就哭给你看！",
        "我要发朋友圈曝光你！",
        "今晚让你做噩梦！",
        "你这是虐待动物！",
        "等着，我摇人来！"
    };

    /**
     * Bumps the stored counter count on every call, before the taunt text is chosen.
     */
    public String getTaunt() {
        Random random = new Random();
        incrementCounterCount();
        return TAUNTS[random.nextInt(TAUNTS.length)];
    }

    /**
     * Priority is maxed anger first, then combo text in fighting mode, then hit-count bands from
     * highest down.
     */
    public String getHitCountFeedback() {
        int hitCount = getHitCount();
        int anger = getAnger();

        if (anger >= MAX_ANGER) {
            return "😭 已经累觉不爱了...让我静静";
        }

        // A combo of 12 gives the 10+ rating followed by " 连击 x12！". Combos of 3 or 4 have an
        // empty rating and get the generic fighting message instead.
        if (isFightingMode()) {
            int comboCount = getComboCount();
            String comboRating = getComboRating(comboCount);
            if (!comboRating.isEmpty()) {
                return comboRating + " 连击 x" + comboCount + "！";
            }
            if (comboCount >= 3) {
                return "👊 混战模式！连击 x" + comboCount + "！";
            }
        }

        if (hitCount >= 350) {
            return "💢 暴怒边缘！别逼我反击！";
        }
        if (hitCount >= 200) return "😭 已经被揍崩溃了！";
        if (hitCount >= 100) return "😤 非常生气！后果很严重！";
        if (hitCount >= 50) return "😠 有点生气了！";
        if (hitCount >= 20) return "😒 不太高兴";
        if (hitCount >= 10) return "😐 轻微不满";

        return "😊 我还是只快乐的憨憨";
    }

    /**
     * The day number is epoch milliseconds divided by 86,400,000, so the rollover happens at UTC
     * midnight. On first use the stored day is 0, so this resets at once.
     */
    public void checkNewDayReset() {
        long lastResetDay = prefs.getLong("last_reset_day", 0);
        long today = System.currentTimeMillis() / (1000 * 60 * 60 * 24);

        // Clears the hit count and removes 50 anger once per new day, then saves the day number so
        // later calls on the same day do nothing.
        if (today > lastResetDay) {
            resetHitCount();
            reduceAnger(50);
            prefs.edit().putLong("last_reset_day", today).apply();
        }
    }

    /**
     * Returns false when no hit time is stored, including after resetAnger, and while a wander is
     * already running. Otherwise it needs at least 10000 ms since the last hit.
     */
    public boolean shouldStartWandering() {
        long lastHitTime = prefs.getLong(KEY_LAST_HIT_TIME, 0);
        if (lastHitTime == 0) return false;

        long now = System.currentTimeMillis();
        long timeSinceLastHit = now - lastHitTime;
        return timeSinceLastHit >= WANDER_DELAY_MS && !isWandering();
    }

    /**
     * Start time, index 0 and the wandering flag go in one edit, so getNextWanderImage begins with
     * the center image.
     */
    public void startWandering() {
        prefs.edit()
            .putLong(KEY_WANDER_START_TIME, System.currentTimeMillis())
            .putInt(KEY_WANDER_INDEX, 0)
            .putBoolean(KEY_IS_WANDERING, true)
            .apply();
    }

    /**
     * Returns the image at the stored index, then saves the next index modulo 3, giving center,
     * left, right, center and so on.
     */
    public int getNextWanderImage() {
        int index = prefs.getInt(KEY_WANDER_INDEX, 0);
        int imageResId = WANDER_IMAGES[index % WANDER_IMAGES.length];
        prefs.edit().putInt(KEY_WANDER_INDEX, (index + 1) % WANDER_IMAGES.length).apply();
        return imageResId;
    }

    /**
     * Only a running wander can end; it ends once 2400 ms have passed since startWandering
     * recorded its start time.
     */
    public boolean shouldEndWandering() {
        if (!isWandering()) return false;

        long wanderStartTime = prefs.getLong(KEY_WANDER_START_TIME, 0);
        long now = System.currentTimeMillis();
        long totalWanderTime = WANDER_INTERVAL_MS * WANDER_CYCLE_COUNT;

        return now - wanderStartTime >= totalWanderTime;
    }

    /**
     * Clears the flag, start time and index together so the next wander starts fresh.
     */
    public void endWandering() {
        prefs.edit()
            .putBoolean(KEY_IS_WANDERING, false)
            .putLong(KEY_WANDER_START_TIME, 0)
            .putInt(KEY_WANDER_INDEX, 0)
            .apply();
    }

    public boolean isWandering() {
        return prefs.getBoolean(KEY_IS_WANDERING, false);
    }

    public int getWanderInterval() {
        return WANDER_INTERVAL_MS;
    }

    public int getWanderDelay() {
        return WANDER_DELAY_MS;
    }

    /**
     * Thresholds are checked from highest down; below 5 it returns an empty string, which
     * getHitCountFeedback treats as no rating.
     */
    public String getComboRating(int comboCount) {
        if (comboCount >= 50) return "👑 无敌战神！";
        if (comboCount >= 30) return "🥇 拳王附体！";
        if (comboCount >= 20) return "💪 越挫越勇！";
        if (comboCount >= 10) return "🔥 小试牛刀！";
        if (comboCount >= 5) return "✨ 初出茅庐！";
        return "";
    }

    public String getDizzyExpressionFileName() {
        return "assets/duck_dizzy.png";
    }

    public String getFightingExpressionFileName() {
        return "assets/duck_fighting.png";
    }

    /**
     * Uses the same 300 and 600 ms boundaries as getDamageBySpeed, so the shown speed asset and
     * the damage tier agree.
     */
    public String getHitExpressionFileName(long interval) {
        if (interval < 300) {
            return "assets/duck_hit_fast.png";
        } else if (interval < 600) {
            return "assets/duck_hit_medium.png";
        } else {
            return "assets/duck_hit_slow.png";
        }
    }

    /**
     * Faster taps hit harder, e.g. a 450 ms interval gives 15 and anything from 1000 ms up gives
     * 5. At 25 per hit, anger climbs from 0 to 1000 in 40 hits.
     */
    public int getDamageBySpeed(long interval) {
        if (interval < 300) {
            return 25;
        } else if (interval < 600) {
            return 15;
        } else if (interval < 1000) {
            return 10;
        }
        return 5;
    }
}
