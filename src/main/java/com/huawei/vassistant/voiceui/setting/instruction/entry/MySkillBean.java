/*
 * Models one user skill, built from a JSON object, from a learning record, or through setters,
 * with nested IntentListBean and SlotsBean lists for its intents and their slots. Parsing runs
 * top-down: the skill constructor builds each IntentListBean, which builds each SlotsBean, and
 * toMap walks the same tree back into nested maps of strings, numbers and lists. Equality cascades
 * the same way: a skill compares its intent lists, each intent compares its slot lists, and each
 * slot compares only its user input. Each class returns a constant hashCode, which stays
 * consistent with these partial equals methods.
 */
package com.huawei.vassistant.voiceui.setting.instruction.entry;

import android.text.TextUtils;
import android.util.ArrayMap;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.util.AppUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的技能列表实体数据类
 *
 */
public class MySkillBean implements Serializable {

    /**
     * Fixed id for Java serialization; changing it makes instances serialized with the old value
     * fail to deserialize.
     */
    static final long serialVersionUID = 42L;

    private static final String TAG = "MySkillBean";

    /**
     * Gson reads and writes this field under the key "learning". The JSON constructor never sets
     * it; only getInstanceFromLearning and setLearning do.
     */
    @SerializedName("learning")

    private boolean isLearning = false;

    private String hiSkillId;
    private String skillId;
    private String appName;
    private String appType;
    private String appIcon;
    /**
     * Never filled from JSON. Both the getter and the setter clone the array, so no caller shares
     * the stored bytes.
     */
    private byte[] drawableByte;
    private String packageName;
    private List<String> skillInvoke;
    private String isShare;
    private String publicPermission;
    private long skillUpdateTime;
    private int publicStatus;
    private int isCorpus;
    private String distributeId;
    private String avatarUrl;
    private String nickname;
    private String instructions;
    private List<IntentListBean> intentList;
    /**
     * Defaults to true and is not read from JSON or written by toMap, so it changes only through
     * setAppInstalled.
     */
    private boolean isAppInstalled = true;

    /**
     * Used by all three toMap methods. A null list is left out, so the map simply lacks the key,
     * while an empty list is still stored.
     */
    private static <E> void putList(Map<String, Object> targetMap, String key, List<E> fromList) {
        if (fromList != null) {
            targetMap.put(key, fromList);
        }
    }

    /**
     * Same rule for strings: null is skipped but "" is stored, so a field parsed as "" from a
     * missing JSON key still appears in the map.
     */
    private static void putString(Map<String, Object> targetMap, String key, String fromMsg) {
        if (fromMsg != null) {
            targetMap.put(key, fromMsg);
        }
    }

    /**
     * Leaves every field at its default: strings and lists null, numbers 0, isLearning false,
     * isAppInstalled true.
     */
    public MySkillBean() {

    }

    /**
     * 解析json创建MySkillBean对象
     *
     * @param skillJson example:1.json文件内容,2.json文件内的skillList中的一个元素
     */
    public MySkillBean(JSONObject skillJson) {
        // A null object returns early with the same defaults as the no-arg constructor.
        if (skillJson == null) {
            return;
        }
        // optString returns "" for a missing key, so after parsing these string fields are empty
        // rather than null; only the list fields keep null to mark an absent key.
        skillId = skillJson.optString("skillId");
        appName = skillJson.optString("appName");
        appType = skillJson.optString("appType");
        appIcon = skillJson.optString("appIcon");
        // Only the result of AppUtil.getCurrentPackageName for the raw "packageName" value is
        // stored, not the raw value itself.
        packageName =
                AppUtil.getCurrentPackageName(skillJson.optString("packageName"));
        JSONArray sentenceArray = skillJson.optJSONArray("skillInvoke");
        // skillInvoke stays null when the key is absent; an empty array gives an empty list.
        if (sentenceArray != null) {
            skillInvoke = new ArrayList<>(0);
            int length = sentenceArray.length();
            for (int i = 0; i < length; i++) {
                String sentence = sentenceArray.optString(i);
                if (sentence != null) {
                    skillInvoke.add(sentence);
                }
            }
        }
        isShare = skillJson.optString("isShare");
        publicPermission = skillJson.optString("publicPermission");
        // optLong and optInt give 0 when the key is missing or its value cannot be read as a
        // number.
        skillUpdateTime = skillJson.optLong("skillUpdateTime");
        publicStatus = skillJson.optInt("publicStatus");
        isCorpus = skillJson.optInt("isCorpus");
        distributeId = skillJson.optString("distributeId");
        avatarUrl = skillJson.optString("avatarUrl");
        nickname = skillJson.optString("nickname");
        instructions = skillJson.optString("instructions");
        // Each object element becomes an IntentListBean, which parses its own slots in turn.
        // Non-object elements are dropped, so the list can be shorter than the JSON array.
        JSONArray intentArray = skillJson.optJSONArray("intentList");
        if (intentArray != null) {
            intentList = new ArrayList<>(0);
            int length = intentArray.length();
            for (int i = 0; i < length; i++) {
                JSONObject intentObject = intentArray.optJSONObject(i);
                if (intentObject != null) {
                    intentList.add(new IntentListBean(intentObject));
                }
            }
        }
    }

    /**
     * getInstanceFromLearning
     *
     * @param bean bean
     * @param text text
     * @return instance
     */
    public static MySkillBean getInstanceFromLearning(LearningSkillBean bean, String text) {
        // Copies id, time, command and instructions from the learning record, marks the skill as
        // learning and wraps the text as the sentence of a single intent. appName, packageName and
        // the other fields keep their defaults.
        MySkillBean skillBean = new MySkillBean();
        skillBean.skillId = bean.getId();
        skillBean.skillUpdateTime = bean.getTime();
        // Arrays.asList gives a fixed-size list, so adding to or removing from getSkillInvoke() on
        // such a bean throws UnsupportedOperationException.
        skillBean.skillInvoke = Arrays.asList(bean.getCommand());
        skillBean.intentList = new ArrayList<>(0);
        skillBean.isLearning = true;
        skillBean.instructions = bean.getInstructions();
        // The intent gets only its sentence, so its intentName, domainCode and slots are null and
        // its priority is "0".
        skillBean.intentList.add(IntentListBean.getInstanceFromLearning(text));
        return skillBean;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }

        // Requires the exact same class, so an instance of a subclass never equals a plain
        // MySkillBean.
        if ((o != null) && (getClass() == o.getClass())) {
            if (o instanceof MySkillBean) {
                MySkillBean MySkillBean = (MySkillBean) o;
                // Only intentList, skillInvoke and instructions are compared; skillId, app fields,
                // times and flags are not. For example, two beans with different skillId values
                // but the same sentences, instructions and intents are equal. List.equals compares
                // elements in order, so the same intents in a different order are not equal.
                boolean equalIntentList = Objects.equals(intentList, MySkillBean.intentList);
                boolean equalSkillInvoke = Objects.equals(skillInvoke, MySkillBean.skillInvoke);
                boolean equalInstructions =
                        Objects.equals(instructions, MySkillBean.instructions);

                return (equalSkillInvoke) && (equalIntentList) && (equalInstructions);
            }
        }

        return false;
    }

    /**
     * 获取应用ICON
     *
     * @return 应用icon
     */
    public String getAppIcon() {
        return appIcon;
    }

    /**
     * 获取app名称
     *
     * @return app名称
     */
    public String getAppName() {
        return appName;
    }

    /**
     * 获取App类型
     *
     * @return App类型
     */
    public String getAppType() {
        return appType;
    }

    /**
     * 获取头像url
     *
     * @return 头像url
     */
    public String getAvatarUrl() {
        return avatarUrl;
    }

    /**
     * 获取分发ID
     *
     * @return 分发id
     */
    public String getDistributeId() {
        return distributeId;
    }

    /**
     * Returns a fresh copy on each call, or null when no bytes were ever set.
     */
    public byte[] getDrawableByte() {
        return drawableByte != null ? drawableByte.clone() : null;
    }

    /**
     * getHiSkillId
     *
     * @return hiSkillId
     */
    public String getHiSkillId() {
        return hiSkillId;
    }

    /**
     * 得到说明
     *
     * @return 说明
     */
    public String getInstructions() {
        return instructions;
    }

    /**
     * 获取创建指令协议
     *
     * @return List创建指令协议
     */
    public List<IntentListBean> getIntentList() {
        return intentList;
    }

    /**
     * 获取用户定制
     *
     * @return 用户定制数据
     */
    public int getIsCorpus() {
        return isCorpus;
    }

    /**
     * 获取是否分享
     *
     * @return 是否分享
     */
    public String getIsShare() {
        return isShare;
    }

    /**
     * 得到昵称
     *
     * @return 昵称
     */
    public String getNickname() {
        return nickname;
    }

    /**
     * 获取包名
     *
     * @return 包名
     */
    public String getPackageName() {
        return packageName;
    }

    /**
     * 获取"公共权限"
     *
     * @return String 权限
     */
    public String getPublicPermission() {
        return publicPermission;
    }

    /**
     * 获取PublicStatus
     *
     * @return 公共状态
     */
    public int getPublicStatus() {
        return publicStatus;
    }

    /**
     * getSkillId
     *
     * @return String
     */
    public String getSkillId() {
        return skillId;
    }

    /**
     * 获取技能调用
     *
     * @return 技能调用
     */
    public List<String> getSkillInvoke() {
        return skillInvoke;
    }

    /**
     * 获取技能更新时间
     *
     * @return 技能更新时间
     */
    public long getSkillUpdateTime() {
        return skillUpdateTime;
    }

    @Override
    public int hashCode() {
        // Every instance returns the same value, so equal beans hash alike whichever fields equals
        // reads; in a HashMap or HashSet all instances fall into one bucket.
        return 1201;
    }

    /**
     * 是否已安装
     *
     * @return true为已安装
     */
    public boolean isAppInstalled() {
        return isAppInstalled;
    }

    /**
     * 获取isLearning
     *
     * @return isLearning
     */
    public boolean isLearning() {
        return isLearning;
    }

    /**
     * 设置应用ICON
     *
     * @param appInfo 应用icon
     */
    public void setAppIcon(String appInfo) {
        this.appIcon = appInfo;
    }

    /**
     * 设置应用是否安装
     *
     * @param isAppInstalled true 为安装
     */
    public void setAppInstalled(boolean isAppInstalled) {
        this.isAppInstalled = isAppInstalled;
    }

    /**
     * 设置app名称
     *
     * @param appInfo app名称
     */
    public void setAppName(String appInfo) {
        this.appName = appInfo;
    }

    /**
     * 设置App类型
     *
     * @param appInfo App类型
     */
    public void setAppType(String appInfo) {
        this.appType = appInfo;
    }

    /**
     * 设置头像url
     *
     * @param avatarUrl 头像url
     */
    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    /**
     * 设置分发ID
     *
     * @param distributeInfo 分发ID
     */
    public void setDistributeId(String distributeInfo) {
        this.distributeId = distributeInfo;
    }

    /**
     * setDrawableByte
     *
     * @param drawableByte drawableByte
     */
    public void setDrawableByte(byte[] drawableByte) {
        this.drawableByte = (drawableByte == null) ? null : drawableByte.clone();
    }

    /**
     * setHiSkillId
     *
     * @param hiSkillId hiSkillId
     */
    public void setHiSkillId(String hiSkillId) {
        this.hiSkillId = hiSkillId;
    }

    /**
     * 设置说明
     *
     * @param instructions 说明
     */
    public void setInstructions(String instructions) {
        this.instructions = instructions;
    }

    /**
     * 设置创建指令
     *
     * @param intentList 创建指令协议
     */
    public void setIntentList(List<IntentListBean> intentList) {
        this.intentList = intentList;
    }

    /**
     * 设置语料库
     *
     * @param corpusStatus 语料库状态
     */
    public void setIsCorpus(int corpusStatus) {
        this.isCorpus = corpusStatus;
    }

    /**
     * 设置为分享
     *
     * @param isShare 是否分享
     */
    public void setIsShare(String isShare) {
        this.isShare = isShare;
    }

    /**
     * setLearning
     *
     * @param learning learning
     */
    public void setLearning(boolean learning) {
        isLearning = learning;
    }

    /**
     * 设置昵称
     *
     * @param nickname 昵称
     */
    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    /**
     * 设置包名
     *
     * @param packageName 包名
     */
    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    /**
     * 设置“公共权限”
     *
     * @param publicPermission 权限
     */
    public void setPublicPermission(String publicPermission) {
        this.publicPermission = publicPermission;
    }

    /**
     * setPublicStatus
     *
     * @param publicStatus publicStatus
     */
    public void setPublicStatus(int publicStatus) {
        this.publicStatus = publicStatus;
    }

    /**
     * setSkillId
     *
     * @param skillId skillId
     */
    public void setSkillId(String skillId) {
        this.skillId = skillId;
    }

    /**
     * 设置技能调用
     *
     * @param skillInvoke 技能调用
     */
    public void setSkillInvoke(List<String> skillInvoke) {
        this.skillInvoke = skillInvoke;
    }

    /**
     * setSkillUpdateTime
     *
     * @param skillUpdateTime skillUpdateTime
     */
    public void setSkillUpdateTime(long skillUpdateTime) {
        this.skillUpdateTime = skillUpdateTime;
    }

    /**
     * toMap方法实现
     *
     * @return MySkillBean转化为的Map
     */
    public Map<String, Object> toMap() {
        // Starts empty and grows as keys are put.
        Map<String, Object> target = new ArrayMap<>(0);
        String key = "skillId";
        // skillId is always present: null and "" both map to "". A bean built by the no-arg
        // constructor therefore still yields a "skillId" key with value "".
        String skillIdString = TextUtils.isEmpty(skillId) ? "" : skillId;
        target.put(key, skillIdString);
        putString(target, "appName", appName);
        putString(target, "appType", appType);
        putString(target, "appIcon", appIcon);
        putString(target, "packageName", packageName);
        putList(target, "skillInvoke", skillInvoke);
        putString(target, "isShare", isShare);
        putString(target, "publicPermission", publicPermission);
        // The three numeric fields are always written as boxed values, even when 0. isLearning,
        // hiSkillId, drawableByte and isAppInstalled are never written.
        target.put("skillUpdateTime", skillUpdateTime);
        target.put("publicStatus", publicStatus);
        target.put("isCorpus", isCorpus);
        putString(target, "distributeId", distributeId);
        putString(target, "avatarUrl", avatarUrl);
        putString(target, "nickname", nickname);
        putString(target, "instructions", instructions);

        // A null intentList is omitted, but an empty one is written as an empty list. Each element
        // becomes its own nested map through IntentListBean.toMap, so the list must not contain
        // null entries.
        if (intentList != null) {
            List<Map<String, Object>> mapList = new ArrayList<>(0);
            for (IntentListBean myintentListBean : intentList) {
                Map<String, Object> map = myintentListBean.toMap();
                mapList.add(map);
            }
            target.put("intentList", mapList);
        }

        return target;
    }

    /**
     * 意图列表实体类
     *
     */

    public static class IntentListBean implements Serializable, Comparable<IntentListBean> {
        static final long serialVersionUID = 43L;
        private String appName;
        private String packageName;
        private String sentence;
        private String domainCode;
        private String intentName;
        private String intentId;
        private List<String> pattern;
        private List<SlotsBean> slots;
        /**
         * Stays "0" when the JSON has no "priority" key or the bean is built without JSON, which
         * compareTo then parses as zero.
         */
        private String priority = "0";

        /**
         * checked
         */
        private boolean isChecked;

        public IntentListBean() {

        }

        /**
         * 解析json创建IntentListBean对象
         *
         * @param drainagePagejson json文件内容
         */
        public IntentListBean(JSONObject drainagePagejson) {
            // A null object leaves every field null except priority, which keeps "0".
            if (drainagePagejson == null) {
                return;
            }
            appName = drainagePagejson.optString("appName");
            // As in the skill constructor, only the result of AppUtil.getCurrentPackageName is
            // stored.
            packageName =
                    AppUtil.getCurrentPackageName(drainagePagejson.optString("packageName"));
            sentence = drainagePagejson.optString("sentence");
            domainCode = drainagePagejson.optString("domainCode");
            intentName = drainagePagejson.optString("intentName");
            intentId = drainagePagejson.optString("intentId");
            JSONArray patternArray = drainagePagejson.optJSONArray("pattern");
            // pattern stays null when the key is absent and becomes an empty list for an empty
            // array.
            if (patternArray != null) {
                pattern = new ArrayList<>(0);
                int length = patternArray.length();
                for (int i = 0; i < length; i++) {
                    String temp = patternArray.optString(i);
                    if (temp != null) {
                        pattern.add(temp);
                    }
                }
            }

            // Each object element becomes a SlotsBean; non-object elements are skipped.
            JSONArray getSlotsArray = drainagePagejson.optJSONArray("slots");
            if (getSlotsArray != null) {
                slots = new ArrayList<>(0);
                int length = getSlotsArray.length();
                for (int i = 0; i < length; i++) {
                    JSONObject getSlotsObject = getSlotsArray.optJSONObject(i);
                    if (getSlotsObject != null) {
                        slots.add(new SlotsBean(getSlotsObject));
                    }
                }
            }
            // Passing the current value as fallback keeps "0" when the key is missing; a present
            // value is kept as given, even "" or non-numeric text.
            priority = drainagePagejson.optString("priority", priority);
        }

        /**
         * getInstanceFromLearning
         *
         * @param sentence sentence
         * @return IntentListBean
         */
        public static IntentListBean getInstanceFromLearning(String sentence) {
            // Only the sentence is set; getInstanceFromLearning uses this to wrap learned text.
            IntentListBean myintentListBean = new IntentListBean();
            myintentListBean.sentence = sentence;
            return myintentListBean;
        }

        @Override
        public boolean equals(Object o) {
            if (o == this) {
                return true;
            }

            // Requires the exact same class, as the outer equals does.
            if ((o != null) && (getClass() == o.getClass())) {
                if (o instanceof IntentListBean) {
                    IntentListBean that = (IntentListBean) o;

                    // sentence, priority, appName, pattern and isChecked are ignored. Slots are
                    // compared in order by SlotsBean.equals, which reads only userInput: two
                    // intents with the same name and domain whose slots hold inputs "a" then "b"
                    // are equal even if the slot names differ.
                    boolean equalIntentName = Objects.equals(intentName, that.intentName);
                    boolean equalSlots = Objects.equals(slots, that.slots);
                    boolean equaldomainCode = Objects.equals(domainCode, that.domainCode);

                    return (equalIntentName) && (equalSlots) && (equaldomainCode);
                }
            }

            return false;
        }

        /**
         * 获取name名称
         *
         * @return app名称
         */
        public String getAppName() {
            return appName;
        }

        /**
         * get getDomainCode
         *
         * @return domainCode
         */
        public String getDomainCode() {
            return domainCode;
        }

        /**
         * get IntentId
         *
         * @return IntentId
         */
        public String getIntentId() {
            return intentId;
        }

        /**
         * get IntentName
         *
         * @return IntentName
         */
        public String getIntentName() {
            return intentName;
        }

        /**
         * 获取包名
         *
         * @return 包名
         */
        public String getPackageName() {
            return packageName;
        }

        /**
         * get pattern
         *
         * @return pattern
         */
        public List<String> getPattern() {
            return pattern;
        }

        /**
         * get Priority
         *
         * @return Priority
         */
        public String getPriority() {
            return priority;
        }

        /**
         * get Sentence
         *
         * @return Sentence
         */
        public String getSentence() {
            return sentence;
        }

        /**
         * get getSlots
         *
         * @return slots
         */
        public List<SlotsBean> getSlots() {
            return slots;
        }

        @Override
        public int hashCode() {
            // Constant for all instances, like the other beans in this file.
            return 1202;
        }

        /**
         * 是否选中 false否 true是
         *
         * @return true or false
         */
        public boolean isChecked() {
            return isChecked;
        }

        /**
         * setAppName
         *
         * @param appName appName
         */
        public void setAppName(String appName) {
            this.appName = appName;
        }

        /**
         * setChecked
         *
         * @param checked 选中状态
         */
        public void setChecked(boolean checked) {
            isChecked = checked;
        }

        /**
         * setDomainCode
         *
         * @param domainCode domainCode
         */
        public void setDomainCode(String domainCode) {
            this.domainCode = domainCode;
        }

        /**
         * set IntentId
         *
         * @param intentId intentId
         */
        public void setIntentId(String intentId) {
            this.intentId = intentId;
        }

        /**
         * set IntentName
         *
         * @param intentName intentName
         */
        public void setIntentName(String intentName) {
            this.intentName = intentName;
        }

        /**
         * 设置包名
         *
         * @param packageName 包名
         */
        public void setPackageName(String packageName) {
            this.packageName = packageName;
        }

        /**
         * setPattern
         *
         * @param pattern pattern
         */
        public void setPattern(List<String> pattern) {
            this.pattern = pattern;
        }

        /**
         * setPriority
         *
         * @param priority priority
         */
        public void setPriority(String priority) {
            this.priority = priority;
        }

        /**
         * setSentence
         *
         * @param sentence sentence
         */
        public void setSentence(String sentence) {
            this.sentence = sentence;
        }

        /**
         * setSlots
         *
         * @param slots slots
         */
        public void setSlots(List<SlotsBean> slots) {
            this.slots = slots;
        }

        /**
         * toMap
         *
         * @return Map
         */
        public Map<String, Object> toMap() {
            // Same null-skipping rules as the skill map; nested slots become a list of maps.
            Map<String, Object> target = new ArrayMap<>(0);
            putString(target, "appName", appName);
            putString(target, "packageName", packageName);
            putString(target, "sentence", sentence);
            putString(target, "domainCode", domainCode);
            putString(target, "intentName", intentName);
            putString(target, "intentId", intentId);
            putList(target, "pattern", pattern);

            // A null slot list is omitted and an empty one is written as an empty list; entries
            // must not be null.
            if (slots != null) {
                List<Map<String, Object>> mapList = new ArrayList<>(0);
                for (SlotsBean slotsBean : slots) {
                    Map<String, Object> target2 = slotsBean.toMap();
                    mapList.add(target2);
                }
                target.put("slots", mapList);
            }
            // priority starts as "0", so it is present unless setPriority(null) was called.
            putString(target, "priority", priority);
            // Always written, though no constructor reads it; its value comes only from
            // setChecked, so it is false after parsing.
            target.put("isChecked", isChecked);
            return target;
        }

        @Override
        public int compareTo(@NonNull IntentListBean o) {
            try {
                // Both priorities are parsed on every comparison. For "5" against "2" the result
                // is 3, so an ascending sort puts "2" first.
                int thisValue = Integer.parseInt(priority);
                int otherValue = Integer.parseInt(o.getPriority());
                return thisValue - otherValue;
            } catch (NumberFormatException e) {
                // If either value is not an integer string, for example "" or "high", the error is
                // logged and the pair is treated as equal.
                VaLog.error(TAG, "compare error");
            }
            return 0;
        }
    }
    /**
     * SlotsBean实体类
     *
     */
    public static class SlotsBean implements  Serializable {
        static final long serialVersionUID = 44L;
        private String slotName;
        private List<String> options;
        private int slotType;
        private String tips;
        private String userInput;
        private String isChoose;

        public SlotsBean(JSONObject getSlotsObject) {
            // A null object leaves strings and options null and slotType 0.
            if (getSlotsObject == null) {
                return;
            }
            slotName = getSlotsObject.optString("slotName");
            JSONArray optionsArray = getSlotsObject.optJSONArray("options");
            // options stays null when the key is absent and becomes an empty list for an empty
            // array.
            if (optionsArray != null) {
                options = new ArrayList<>(0);
                int length = optionsArray.length();
                for (int i = 0; i < length; i++) {
                    String temp = optionsArray.optString(i);
                    if (temp != null) {
                        options.add(temp);
                    }
                }
            }
            // optInt gives 0 when the key is missing or not numeric.
            slotType = getSlotsObject.optInt("slotType");
            tips = getSlotsObject.optString("tips");
            userInput = getSlotsObject.optString("userInput");
            isChoose = getSlotsObject.optString("isChoose");
        }

        @Override
        public boolean equals(Object o) {
            if (o == this) {
                return true;
            }
            if ((o != null) && (getClass() == o.getClass())) {
                if (o instanceof SlotsBean) {
                    SlotsBean that = (SlotsBean) o;
                    // Slots with different names, types or options are equal when userInput
                    // matches, including when both inputs are null.
                    return (Objects.equals(userInput, that.userInput));
                }
            }
            return false;
        }

        /**
         * 获取是否选择状态
         *
         * @return 是否选择状态
         */
        public String getIsChoose() {
            return isChoose;
        }

        /**
         * get options
         *
         * @return options
         */
        public List<String> getOptions() {
            return options;
        }

        /**
         * 获取槽点名称
         *
         * @return 槽点名称
         */
        public String getSlotName() {
            return slotName;
        }

        /**
         * get Slot Type
         *
         * @return Slot Type
         */
        public int getSlotType() {
            return slotType;
        }

        /**
         * get Tips
         *
         * @return Tips
         */
        public String getTips() {
            return tips;
        }

        /**
         * 获取UserInput
         *
         * @return 用户输入
         */
        public String getUserInput() {
            return userInput;
        }

        @Override
        public int hashCode() {
            // Constant hash for all slots, consistent with the userInput-only equals.
            final int temp = 1203;
            return temp;
        }

        /**
         * setIsChoose
         *
         * @param isChoose isChoose
         */
        public void setIsChoose(String isChoose) {
            this.isChoose = isChoose;
        }

        /**
         * 设置选择
         *
         * @param options 选择
         */
        public void setOptions(List<String> options) {
            this.options = options;
        }

        /**
         * 设置槽点名称
         *
         * @param slotName 槽点名称
         */
        public void setSlotName(String slotName) {
            this.slotName = slotName;
        }

        /**
         * 设置SlotType
         *
         * @param slotType SlotType
         */
        public void setSlotType(int slotType) {
            this.slotType = slotType;
        }

        /**
         * set Tips
         *
         * @param tips Tips
         */
        public void setTips(String tips) {
            this.tips = tips;
        }

        /**
         * setUserInput
         *
         * @param userInput userInput
         */
        public void setUserInput(String userInput) {
            this.userInput = userInput;
        }

        /**
         * toMap
         *
         * @return Map
         */
        public Map<String, Object> toMap() {
            // slotType is always written; strings and options appear only when non-null.
            Map<String, Object> target = new ArrayMap<>(0);
            putString(target, "slotName", slotName);
            putList(target, "options", options);
            target.put("slotType", slotType);
            putString(target, "tips", tips);
            putString(target, "userInput", userInput);
            putString(target, "isChoose", isChoose);
            return target;
        }
    }
}
