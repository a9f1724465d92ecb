/*
 * Bean describing one agent, with two shared instances: XIAOYI_AGENT, filled by the static block
 * with a preset name, summary, icon, input modes and a far-future update time, and EMPTY, left at
 * defaults. Equality and hash depend only on id, which defaults to "1", so any instance whose id
 * is never set equals both shared ones. Per-user latest-message state sits in a LatestInfos object
 * that containsUid, getLatestWord and isDeleted look up by uid, tolerating a null one. @Keep keeps
 * the class and its members from being removed or renamed by code shrinking.
 */
package com.huawei.vassistant.base.bean.agent;

import androidx.annotation.Keep;

import java.util.Calendar;
import java.util.Objects;

/**
 * Agent 信息
 *
 */
@Keep
public class AgentInfo {
    /**
     * 小艺置顶等级
     */
    public static final int XIAOYI_TOP_LEVEL = 100;

    /**
     * 小易语音助手信息封装
     */
    public static final AgentInfo XIAOYI_AGENT = new AgentInfo();

    /**
     * 空信息
     */
    public static final AgentInfo EMPTY = new AgentInfo();

    static {
        XIAOYI_AGENT.name = "小艺";
        XIAOYI_AGENT.summary = "通过自然对话，小艺能帮你操控设备，解答问题，创作文本等。";
        XIAOYI_AGENT.icon = "ic_hivoice_avatar_status.png";
        // XIAOYI_TOP_LEVEL is positive, so isTop() returns true for the preset agent.
        XIAOYI_AGENT.isTop = XIAOYI_TOP_LEVEL;
        XIAOYI_AGENT.supportInputModes = new String[] {"image", "camera", "file", "seeWorld"};
        // Calendar months are zero-based, so the month argument 11 selects the twelfth month;
        // set() leaves the millisecond field as taken by getInstance(), so the stored value can
        // differ by up to 999 ms between runs.
        Calendar calendar = Calendar.getInstance();
        calendar.set(2125, 11, 31, 0, 0, 0);
        XIAOYI_AGENT.updateTime = calendar.getTimeInMillis();
        XIAOYI_AGENT.creatorName = "";
        XIAOYI_AGENT.isPreset = true;
    }

    /**
     * id
     */
    private String id = "1";
    /**
     * Ranking level rather than a flag; isTop() reports true for any positive value, and 0, the
     * default, means not on top.
     */
    private int isTop;

    private boolean isPreset;
    /**
     * name
     */
    private String name;
    private boolean liveScreenEnable;
    /**
     * icon
     */
    private String icon;
    /**
     * The getter and setter hand out and store this array reference directly, so changes made
     * through it are shared.
     */
    private String[] supportInputModes;
    private String description;

    /**
     * updateTime
     */
    private long updateTime;

    /**
     * Agent版本状态
     */
    private String agentVerState;

    private String extendInfo;

    private String cmdString;

    /**
     * 当前count
     */
    private int count;

    private String columnId;

    private String columnName;

    /**
     * agent展示图片
     */
    private String agentDisplayImage;

    /**
     * 音色
     */
    private String timbre;

    /**
     * 背景图片
     */
    private String background;

    /**
     * 主标题
     */
    private String agentMainTitle;

    private String activities;

    /**
     * tab类型
     */
    private String tabType;
    /**
     * latestInfos
     */
    private LatestInfos latestInfos;

    /**
     * 概要描述
     */
    private String summary;

    /**
     * 创建者ID
     */
    private String creatorId;

    /**
     * 创建者名称
     */
    private String creatorName;

    private int inputType;

    /**
     * 卡片ID
     */
    private String cardId;

    /**
     * containsUid
     *
     * @param uid uid
     * @return boolean
     */
    public boolean containsUid(String uid) {
        // False when latestInfos is null or has no entry with a matching uid; matching uses
        // TextUtils.equals, so a null uid matches an entry whose uid is null.
        return latestInfos != null && latestInfos.getByUid(uid).isPresent();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        AgentInfo agentInfo = (AgentInfo) o;
        // Only id is compared and every other field is ignored; hashCode follows the same rule, so
        // instances stay consistent as map keys while other fields change.
        return Objects.equals(id, agentInfo.id);
    }

    public String getActivities() {
        return activities;
    }

    public String getAgentDisplayImage() {
        return agentDisplayImage;
    }

    public String getAgentMainTitle() {
        return agentMainTitle;
    }

    public String getAgentVerState() {
        return agentVerState;
    }

    public String getBackground() {
        return background;
    }

    public String getCmdString() {
        return cmdString;
    }

    public String getColumnId() {
        return columnId;
    }

    public String getColumnName() {
        return columnName;
    }

    public int getCount() {
        return count;
    }

    public String getCreatorId() {
        return creatorId;
    }

    public String getCreatorName() {
        return creatorName;
    }

    public String getDescription() {
        return description;
    }

    public String getExtendInfo() {
        return extendInfo;
    }

    public String getIcon() {
        return icon;
    }

    public String getId() {
        return id;
    }

    public int getInputType() {
        return inputType;
    }

    public int getIsTop() {
        return isTop;
    }

    public LatestInfos getLatestInfos() {
        return latestInfos;
    }

    /**
     * getLatestWord
     *
     * @param uid uid
     * @return LatestInfo
     */
    public LatestInfos.LatestInfo getLatestWord(String uid) {
        // A default LatestInfo is the fallback, so callers always get a non-null record even when
        // latestInfos is null.
        LatestInfos.LatestInfo res = new LatestInfos.LatestInfo();
        if (latestInfos != null) {
            res = latestInfos.getLatestWord(uid);
        }
        return res;
    }

    public String getName() {
        return name;
    }

    public String getSummary() {
        return summary;
    }

    public String[] getSupportInputModes() {
        return supportInputModes;
    }

    public String getTabType() {
        return tabType;
    }

    public String getTimbre() {
        return timbre;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public String getVersion() {
        // A null version is returned as an empty string, though setVersion stores whatever it is
        // given.
        return version == null ? "" : version;
    }

    @Override
    public int hashCode() {
        return Objects.hash(id);
    }

    /**
     * isDeleted
     *
     * @param uid uid
     * @return boolean
     */
    public boolean isDeleted(String uid) {
        // An unknown uid yields a default record whose operStatus is 0, OPER_STATUS_NORMAL, so it
        // counts as not deleted.
        return getLatestWord(uid).getOperStatus() == LatestInfos.OPER_STATUS_DEL;
    }

    public boolean isLiveScreenEnable() {
        return liveScreenEnable;
    }

    public boolean isPreset() {
        return isPreset;
    }

    public boolean isTop() {
        return isTop > 0;
    }

    public void setActivities(String activities) {
        this.activities = activities;
    }

    public void setAgentDisplayImage(String agentDisplayImage) {
        this.agentDisplayImage = agentDisplayImage;
    }

    public void setAgentMainTitle(String agentMainTitle) {
        this.agentMainTitle = agentMainTitle;
    }

    public void setAgentVerState(String agentVerState) {
        this.agentVerState = agentVerState;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public void setCmdString(String cmdString) {
        this.cmdString = cmdString;
    }

    public void setColumnId(String columnId) {
        this.columnId = columnId;
    }

    public void setColumnName(String columnName) {
        this.columnName = columnName;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setCreatorId(String creatorId) {
        this.creatorId = creatorId;
    }

    public void setCreatorName(String creatorName) {
        this.creatorName = creatorName;
    }

    public String getCardId() {
        return cardId;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setExtendInfo(String extendInfo) {
        this.extendInfo = extendInfo;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setInputType(int inputType) {
        this.inputType = inputType;
    }

    public void setIsTop(int isTop) {
        this.isTop = isTop;
    }

    public void setLatestInfos(LatestInfos latestInfos) {
        this.latestInfos = latestInfos;
    }

    public void setLiveScreenEnable(boolean liveScreenEnable) {
        this.liveScreenEnable = liveScreenEnable;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPreset(boolean preset) {
        isPreset = preset;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setSupportInputModes(String[] supportInputModes) {
        this.supportInputModes = supportInputModes;
    }

    public void setTabType(String tabType) {
        this.tabType = tabType;
    }

    public void setTimbre(String timbre) {
        this.timbre = timbre;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    @Override
    public String toString() {
        // Omits id, version and most other fields, so two strings can differ while equals still
        // reports the objects as equal.
        return "AgentInfo{"
                + "name='" + name + '\''
                + ", icon='" + icon + '\''
                + ", description='" + description + '\''
                + ", updateTime=" + updateTime
                + ", count=" + count
                + ", summary='" + summary + '\''
                + ", latestInfos=" + latestInfos
                + ", creatorId='" + creatorId + '\''
                + ", creatorName='" + creatorName + '\''
                + '}';
    }

    /**
     *  版本
     */
    private String version;

}
