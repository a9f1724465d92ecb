/*
 * Holds one model task as a value that cannot change: the constructor takes eleven values and
 * stores each in a final field, and each getter returns its field unchanged. There are no setters,
 * so a different value needs a new instance.
 */
package com.huawei.tts.voiceclone.bean;

public class ModelTaskBean {

    public final String uid;
    public final String reqId;
    public final String taskId;
    public final String random;
    public final String name;
    public final int gender;
    public final String icon;
    public final String token;

    public final String appId;
    public final String appVersion;
    public final boolean isExperiencePlan;

    /**
     * The parameter order differs from the field order, since reqId comes before taskId and uid.
     * The version argument fills appVersion and isExperience fills isExperiencePlan. Swapping two
     * neighbouring String arguments still compiles, so call sites must follow this exact order.
     */
    public ModelTaskBean(String reqId, String taskId, String uid, String random, String name,
                         int gender, String icon, String token, String appId, String version, boolean isExperience) {
        this.uid = uid;
        this.reqId = reqId;
        this.taskId = taskId;
        this.random = random;
        this.name = name;
        this.gender = gender;
        this.icon = icon;
        this.token = token;
        this.appId = appId;
        this.appVersion = version;
        this.isExperiencePlan = isExperience;
    }

    public String getUid() {
        return uid;
    }

    public String getReqId() {
        return reqId;
    }

    public String getTaskId() {
        return taskId;
    }

    public String getRandom() {
        return random;
    }

    public String getName() {
        return name;
    }

    public int getGender() {
        return gender;
    }

    public String getIcon() {
        return icon;
    }

    public String getToken() {
        return token;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public boolean getIsExperiencePlan() {
        return isExperiencePlan;
    }
}
