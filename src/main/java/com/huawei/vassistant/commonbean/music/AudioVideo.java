/*
 * Turns a Gson response for a page of audio or video results into one holder: counts, item type,
 * skill id, the raw item objects, an optional ability, a link action, a follow-up intent and an
 * experiment name. The JSON constructor runs createAudioVideo once. The no-argument constructor
 * plus the setters let callers build or patch an instance by hand. isEffective tells callers
 * whether any items came through. isMore is changed only through setMore and is never read from
 * the response.
 */
package com.huawei.vassistant.commonbean.music;

import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.huawei.vassistant.base.util.JsonUtil;
import com.huawei.vassistant.base.util.VaLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AudioVideo {
    /**
     * 每次加载条数
     */
    public static final int EACH_LOAD_COUNT = 36;

    /**
     * 音视频的技能id字段
     */
    private static final String SKILL_ID = "skillId";

    private static final String TOTAL_COUNT = "totalCount";

    private static final String ITEM_TYPE = "itemType";

    public static final String LINK_ACTION = "linkAction";

    private static final String SEARCH_EXT_PARAMS = "searchExtParams";

    private static final String EXPERIMENT = "experiment";

    /**
     * Initial capacity of the StringBuilder in toString.
     */
    private static final int STRING_LIST_SIZE = 100;

    private static final String ITEMS = "items";

    private static final String TAG = "AudioVideo";

    /**
     * 音乐类型
     */
    public static final int MUSIC_TYPE = 1;

    /**
     * 有声类型
     */
    public static final int VOICED_TYPE = 2;

    /**
     * 长视频类型
     */
    public static final int VIDEO_TYPE = 3;

    /**
     * 短视频类型
     */
    public static final int SHORT_VIDEO_TYPE = 4;

    /**
     * 运动视频类型
     */
    public static final int SPORT_VIDEO_TYPE = 5;

    private static final String FOLLOW_UP_INTENT = "followUpIntent";

    private static final String ABILITY = "ability";

    private int totalCount;

    private String skillId;

    private List<JsonObject> items;

    private AbilityBean ability;

    private int itemType;

    private String experiment;

    private JsonObject linkAction;

    private boolean isMore;

    private JsonElement followUpIntent;

    public AudioVideo() {}

    /**
     * A null response leaves every field at its default: counts and type 0, references null and
     * isMore false, so isEffective then returns false.
     */
    public AudioVideo(JsonObject response) {
        if (response == null) {
            return;
        }
        createAudioVideo(response);
    }

    /**
     * Scalar fields are read first, so they survive a missing items array. The early return on
     * that case also skips the link action, ability, follow-up intent and experiment, which all
     * stay null.
     */
    private void createAudioVideo(JsonObject response) {
        this.totalCount = JsonUtil.getInt(response, TOTAL_COUNT);
        this.itemType = JsonUtil.getInt(response, ITEM_TYPE);
        this.skillId = JsonUtil.getString(response, SKILL_ID);

        JsonArray itemList = JsonUtil.getJsonArray(response, ITEMS);
        if (itemList == null) {
            VaLog.error(TAG, "itemList abort");
            return;
        }
        // Capacity 36 matches one load page. The list still grows if the response holds more
        // items.
        items = new ArrayList<>(EACH_LOAD_COUNT);
        linkAction = JsonUtil.getJsonObject(response, LINK_ACTION);
        int selectSize = itemList.size();
        for (int i = 0; i < selectSize; i++) {
            // getAsJsonObject throws IllegalStateException for an element that is not a JSON
            // object, which aborts the whole parse and the constructor.
            items.add(itemList.get(i).getAsJsonObject());
        }

        JsonObject abilityObject = JsonUtil.getJsonObject(response, ABILITY);
        // ability stays null when the response has no ability object.
        if (abilityObject != null) {
            this.ability = new AbilityBean(abilityObject);
        }

        this.followUpIntent = JsonUtil.getJsonElement(response, FOLLOW_UP_INTENT);
        VaLog.d(TAG, "items.size = {}", items);
        // searchExtParams arrives as a string that itself holds JSON, so it is parsed a second
        // time with org.json. Only its experiment key is kept.
        String searchExtParams = JsonUtil.getString(response, SEARCH_EXT_PARAMS);
        try {
            if (!TextUtils.isEmpty(searchExtParams)) {
                JSONObject jsonObject = new JSONObject(searchExtParams);
                // optString yields an empty string for an absent key. Once searchExtParams is
                // non-empty valid JSON, experiment is therefore empty rather than null.
                this.experiment = jsonObject.optString(EXPERIMENT);
                VaLog.d(TAG, "create end");
            }
        } catch (JSONException e) {
            VaLog.error(TAG, "reply json error");
        }
    }

    public AbilityBean getAbility() {
        return ability;
    }

    public String getExperiment() {
        return experiment;
    }

    public JsonElement getFollowUpIntent() {
        return followUpIntent;
    }

    public int getItemType() {
        return itemType;
    }

    public List<JsonObject> getItems() {
        return items;
    }

    /**
     * 获取链接action
     *
     * @return 链接action
     */
    public JsonObject getLinkAction() {
        return linkAction;
    }

    public String getSkillId() {
        return skillId;
    }

    public int getTotalCount() {
        return totalCount;
    }

    /**
     * True only when an items list exists and holds at least one object. An empty items array
     * still builds a list, but this returns false for it.
     */
    public boolean isEffective() {
        return items != null && items.size() != 0;
    }

    /**
     * Changed only through setMore. Parsing the response never touches it.
     */
    public boolean isMore() {
        return isMore;
    }

    public void setAbility(AbilityBean ability) {
        this.ability = ability;
    }

    /**
     * 设置实验名
     *
     * @param experiment 实验名
     */
    public void setExperiment(String experiment) {
        this.experiment = experiment;
    }

    public void setFollowUpIntent(JsonElement followUpIntent) {
        this.followUpIntent = followUpIntent;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public void setItems(List<JsonObject> items) {
        this.items = items;
    }

    /**
     * 设置链接action
     *
     * @param linkAction 链接action
     */
    public void setLinkAction(JsonObject linkAction) {
        this.linkAction = linkAction;
    }

    public void setMore(boolean more) {
        isMore = more;
    }

    public void setSkillId(String skillId) {
        this.skillId = skillId;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    /**
     * Includes only totalCount and itemType, so item contents and ids never appear in this text.
     */
    @Override
    public String toString() {
        return new StringBuilder(STRING_LIST_SIZE).append("AudioVideo{ totalCount= ").append(totalCount)
                .append(", itemType= ")
                .append(itemType)
                .toString();
    }
}
