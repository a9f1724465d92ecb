/*
 * Carries five model-related strings, each starting as the empty string so its getter returns ""
 * rather than null until set, with a plain getter and setter for every field.
 */
package com.huawei.tts.voiceclone.bean;

public class AsModelParams {
    public String mReqId = "";
    public String mUid = "";
    public String mModelId = "";
    public String mNewModelName = "";
    public String mCheckModel = "";

    public String getReqId() {
        return mReqId;
    }

    public void setReqId(String reqId) {
        this.mReqId = reqId;
    }

    public String getUid() {
        return mUid;
    }

    public void setUId(String uid) {
        this.mUid = uid;
    }

    public String getModelId() {
        return mModelId;
    }

    public void setModelId(String modelId) {
        this.mModelId = modelId;
    }

    public String getNewModelName() {
        return mNewModelName;
    }

    public void setNewModelName(String newModelName) {
        this.mNewModelName = newModelName;
    }

    public String getCheckModel() {
        return mCheckModel;
    }

    public void setCheckModel(String checkModel) {
        this.mCheckModel = checkModel;
    }
}
