/*
 * Parses a success payload into a skill id, a version id and two integer flags, then passes the
 * same JSON object to the inherited operationCorpusArray, which fills the corpus data held by
 * CorpusBean. A null object skips both steps. skillId is stored in this class, and the overridden
 * getter and setter use it, so code holding a CorpusBean reference gets the id parsed here.
 */
package com.huawei.vassistant.voiceui.setting.instruction.entry;

import java.util.List;

import org.json.JSONObject;

public class SuccessPayloadBean extends CorpusBean {

    private String skillId;

    private String versionId;

    private int isAnonymous;

    private int publicStatus;



    public SuccessPayloadBean(JSONObject obj) {
        if(null == obj) {
            return;
        }
        skillId = obj.optString("skillId");
        versionId = obj.optString("versionId");
        // Both flags are plain ints read with optInt, so an absent key gives 0.
        isAnonymous = obj.optInt("isAnonymous");
        publicStatus = obj.optInt("publicStatus");
        operationCorpusArray(obj);
    }

    public int getIsAnonymous() {
        return isAnonymous;
    }

    public int getPublicStatus() {
        return publicStatus;
    }

    /**
     * skillCorpusList is inherited from CorpusBean, and these accessors expose it through this
     * type.
     */
    public List<com.huawei.vassistant.voiceui.setting.instruction.entry.MyCorpusBean> getSkillCorpusList() {
        return skillCorpusList;
    }

    @Override
    public String getSkillId() {
        return skillId;
    }

    public String getVersionId() {
        return versionId;
    }

    public void setIsAnonymous(int isAnonymous) {
        this.isAnonymous = isAnonymous;
    }

    public void setPublicStatus(int publicStatus) {
        this.publicStatus = publicStatus;
    }

    public void setSkillCorpusList(List<com.huawei.vassistant.voiceui.setting.instruction.entry.MyCorpusBean> skillCorpusList) {
        this.skillCorpusList = skillCorpusList;
    }

    @Override
    public void setSkillId(String skillId) {
        this.skillId = skillId;
    }

    public void setVersionId(String versionId) {
        this.versionId = versionId;
    }
}
