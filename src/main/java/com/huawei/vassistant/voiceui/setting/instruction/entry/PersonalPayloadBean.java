/*
 * Parses a response holding a version id, a skill list and a corpus list. Each object in
 * "skillList" becomes a MySkillBean, and the inherited operationCorpusArray fills the corpus list
 * from the same JSON object. All three are read once in the constructor; later changes go through
 * setters.
 */
package com.huawei.vassistant.voiceui.setting.instruction.entry;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 根据VersionId查询我的指令返回类
 *
 */
public class PersonalPayloadBean extends CorpusBean {
    /**
     * Starts empty, so a null object or a missing array still yields an empty list.
     */
    private List<MySkillBean> skillList = new ArrayList<>(0);

    private String versionId;

    public PersonalPayloadBean(JSONObject jsonObject) {
        // A null object returns before versionId is set, leaving it null rather than "", and
        // leaves both lists empty.
        if (jsonObject == null) {
            return;
        }
        JSONArray skillListArray = jsonObject.optJSONArray("skillList");
        if (skillListArray != null) {
            int length = skillListArray.length();
            for (int i = 0; i < length; i++) {
                JSONObject skillObject = skillListArray.optJSONObject(i);
                // Non-object elements are skipped, so the list can be shorter than the JSON array.
                if (skillObject == null) {
                    continue;
                }
                skillList.add(new MySkillBean(skillObject));
            }
        }
        // The explicit default turns a missing key into "".
        versionId = jsonObject.optString("versionId", "");
        operationCorpusArray(jsonObject);
    }

    /**
     * get skillCorpusList
     *
     * @return skillCorpusList
     */
    public List<MyCorpusBean> getSkillCorpusList() {
        // Returns the live inherited list, so a caller's changes show up in this bean.
        return skillCorpusList;
    }

    /**
     * get skillList
     *
     * @return skillList
     */
    public List<MySkillBean> getSkillList() {
        return skillList;
    }

    /**
     * get versionId
     *
     * @return versionId
     */
    public String getVersionId() {
        return versionId;
    }

    /**
     * set skillCorpusList
     *
     * @param skillCorpusList skillCorpusList
     */
    public void setSkillCorpusList(List<MyCorpusBean> skillCorpusList) {
        this.skillCorpusList = skillCorpusList;
    }

    /**
     * set skillList
     *
     * @param skillList skillList
     */
    public void setSkillList(List<MySkillBean> skillList) {
        this.skillList = skillList;
    }

    /**
     * set versionId
     *
     * @param versionId versionId
     */
    public void setVersionId(String versionId) {
        this.versionId = versionId;
    }
}
