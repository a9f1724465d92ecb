/*
 * Carries an agent's details as a Payload, with string fields and comma-separated input modes, and
 * converts them into an AgentInfo through transToAgentInfo. Identity is the id alone: equals and
 * hashCode use only id, and toString shows only the name. @Keep keeps the class and its members
 * from being removed or renamed by code shrinking.
 */
package com.huawei.vassistant.xiaoyiapp.bean.agent;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;
import com.huawei.vassistant.base.bean.agent.AgentInfo;

import java.util.Objects;

/**
 * AgentInfoPayload
 *
 */
@Keep
public class AgentInfoPayload extends Payload {
    /**
     * Defaults to "1", so two payloads whose id was never set compare equal and hash alike.
     */
    private String id = "1";
    private String name;
    private String description;
    private String extendInfo;
    private String plusInputStorageType;
    /**
     * Stored as one comma-separated string and split on demand.
     */
    private String supportPlusInputModes;
    private String developerName;
    private String developerId;
    private String icon;
    private String version;
    private String activities;

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        // Comparing classes exactly means an instance of a subclass never equals an
        // AgentInfoPayload.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        AgentInfoPayload agentInfo = (AgentInfoPayload) obj;
        return Objects.equals(id, agentInfo.id);
    }

    public String getActivities() {
        return activities;
    }

    public String getDescription() {
        return description;
    }

    public String getDeveloperId() {
        return developerId;
    }

    public String getDeveloperName() {
        return developerName;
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

    public String getName() {
        return name;
    }

    public String getPlusInputStorageType() {
        return plusInputStorageType;
    }

    /**
     * getSupportPlusInputModes
     * 
     * @return String[]
     */
    public String[] getSupportPlusInputModes() {
        // Null or empty gives an empty array; otherwise split keeps spaces and drops trailing
        // empties, so "a, b,," yields "a" and " b".
        if (!TextUtils.isEmpty(supportPlusInputModes)) {
            return supportPlusInputModes.split(",");
        }
        return new String[0];
    }

    public String getVersion() {
        return version;
    }

    @Override
    public int hashCode() {
        // Hashes id only, matching equals.
        return Objects.hash(id);
    }

    public void setActivities(String activities) {
        this.activities = activities;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDeveloperId(String developerId) {
        this.developerId = developerId;
    }

    public void setDeveloperName(String developerName) {
        this.developerName = developerName;
    }

    public void setExtendInfo(String extendInfo) {
        this.extendInfo = extendInfo;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    /**
     * Passing null is allowed; Objects.equals then treats two null ids as equal.
     */
    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPlusInputStorageType(String plusInputStorageType) {
        this.plusInputStorageType = plusInputStorageType;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    @Override
    public String toString() {
        return "AgentInfo{" + "name='" + name + '\'' + '}';
    }

    /**
     * transToAgentInfo
     *
     * @return AgentInfo
     */
    public AgentInfo transToAgentInfo() {
        // Fields map by meaning: description becomes summary, and developer name and id become
        // creator name and id.
        AgentInfo agentInfo = new AgentInfo();
        agentInfo.setId(id);
        agentInfo.setName(name);
        agentInfo.setSummary(description);
        agentInfo.setExtendInfo(extendInfo);
        // Input modes are set only when the string is non-empty, leaving AgentInfo's own value
        // otherwise; the split is the same as in getSupportPlusInputModes.
        if (!TextUtils.isEmpty(supportPlusInputModes)) {
            agentInfo.setSupportInputModes(supportPlusInputModes.split(","));
        }
        agentInfo.setCreatorName(developerName);
        agentInfo.setCreatorId(developerId);
        agentInfo.setIcon(icon);
        agentInfo.setVersion(version);
        agentInfo.setActivities(activities);
        return agentInfo;
    }
}
