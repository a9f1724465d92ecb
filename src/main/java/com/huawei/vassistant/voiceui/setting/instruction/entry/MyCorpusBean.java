/*
 * Builds one corpus entry from a JSON object: its skill id and the invocation sentences under
 * "skillInvoke". CorpusBean.operationCorpusArray creates one instance for each object element of
 * the corpus array.
 */
package com.huawei.vassistant.voiceui.setting.instruction.entry;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 查询我的指令协议接口返回实体数据类
 *
 */
public class MyCorpusBean {
    private String skillId;

    private List<String> skillInvoke;

    public MyCorpusBean(JSONObject jsonObject) {
        // A null object leaves both fields null. Otherwise optString gives "" for a missing
        // "skillId", so only a null object produces a null id.
        if (jsonObject == null) {
            return;
        }
        this.skillId = jsonObject.optString("skillId");
        JSONArray skillInvokeArray = jsonObject.optJSONArray("skillInvoke");
        // skillInvoke stays null when the key is absent but becomes an empty list for an empty
        // array, so callers can tell the two cases apart.
        if (skillInvokeArray != null) {
            skillInvoke = new ArrayList<>(0);
            int length = skillInvokeArray.length();
            for (int i = 0; i < length; i++) {
                String sentence = skillInvokeArray.optString(i);
                if (sentence != null) {
                    skillInvoke.add(sentence);
                }
            }
        }
    }

    /**
     * get skillId
     *
     * @return skillId
     */
    public String getSkillId() {
        return skillId;
    }

    /**
     * get skillInvoke
     *
     * @return skillInvoke
     */
    public List<String> getSkillInvoke() {
        return skillInvoke;
    }

    /**
     * set skillId
     *
     * @param skillId skillId
     */
    public void setSkillId(String skillId) {
        this.skillId = skillId;
    }

    /**
     * set skillInvoke
     *
     * @param skillInvoke skillInvoke
     */
    public void setSkillInvoke(List<String> skillInvoke) {
        this.skillInvoke = skillInvoke;
    }
}
