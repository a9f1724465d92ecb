/*
 * Parses a response carrying a version id and a corpus list through the inherited
 * CorpusBean.operationCorpusArray; unlike PersonalPayloadBean it reads no skill list.
 */
package com.huawei.vassistant.voiceui.setting.instruction.entry;

import java.util.List;

import org.json.JSONObject;

/**
 * 续接查询指令协议返回类
 *
 */

public class ProtocolCorpusBean extends CorpusBean {
    private String versionId;

    public ProtocolCorpusBean(JSONObject jsonObject) {
        // A null object leaves versionId null and the corpus list empty; a present object without
        // "versionId" gives "".
        if (jsonObject == null) {
            return;
        }
        versionId = jsonObject.optString("versionId", "");
        operationCorpusArray(jsonObject);
    }

    /**
     * getSkillCorpusList
     *
     * @return skillCorpusList
     */
    public List<MyCorpusBean> getSkillCorpusList() {
        return skillCorpusList;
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
        // Replaces the inherited list; passing null makes getSkillCorpusList return null.
        this.skillCorpusList = skillCorpusList;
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
