/*
 * Holds a list of MyCorpusBean entries parsed from a JSON "skillCorpusList" array, plus a skill id
 * and text that are set only through setters. Subclasses call operationCorpusArray from their
 * constructors to fill the shared protected list, and expose it through their own getters and
 * setters.
 */
package com.huawei.vassistant.voiceui.setting.instruction.entry;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 实体基类
 *
 */
public class CorpusBean {
    /**
     * Starts empty and is only ever appended to here, so a subclass sees an empty list, not null,
     * when the JSON has no corpus array.
     */
    protected List<MyCorpusBean> skillCorpusList = new ArrayList<>(0);
    private String mSkillId;
    private String mText;

    /**
     * get skillId
     *
     * @return skillId
     */
    public String getSkillId() {
        return mSkillId;
    }

    /**
     * get text
     *
     * @return text
     */
    public String getText() {
        return mText;
    }

    /**
     * operationCorpusArray
     *
     * @param jsonObject jsonObject
     */
    public void operationCorpusArray(JSONObject jsonObject) {
        // A missing or non-array key returns with the list untouched. Each call appends, so
        // calling twice on the same JSON doubles the entries.
        JSONArray corpusArray = jsonObject.optJSONArray("skillCorpusList");
        if (corpusArray == null) {
            return;
        }
        int length = corpusArray.length();
        for (int i = 0; i < length; i++) {
            JSONObject corpusObject = corpusArray.optJSONObject(i);
            if (corpusObject == null) {
                continue;
            }
            skillCorpusList.add(new MyCorpusBean(corpusObject));
        }
    }

    /**
     * set skillId
     *
     * @param skillId skillId
     */
    public void setSkillId(String skillId) {
        this.mSkillId = skillId;
    }

    /**
     * setText
     *
     * @param text text
     */
    public void setText(String text) {
        this.mText = text;
    }
}
