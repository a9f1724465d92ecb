package com.huawei.tts.voiceclone.sdk.cloud.unifiedaccess;

/**
 * Access User Information
 */
public class AccessCloneBody {
    /**
     * Name of the Uid
     */
    public static final String AUTHENTICATION_UID_NAME = "uid";

    /**
     * Uid Value
     */
    public String mUidValue;

    /**
     * Name of the Uid
     */
    public String mUidName = AUTHENTICATION_UID_NAME;

    /**
     * MODEL ID Name
     */
    public static final String AUTHENTICATION_MODEL_ID_NAME = "modelId";

    /**
     * Model ID Value
     */
    public String mModelIdValue;

    /**
     * MODEL ID Name
     */
    public String mModelIdName = AUTHENTICATION_MODEL_ID_NAME;

    /**
     * Name of Req Id
     */
    public static final String AUTHENTICATION_REQUEST_ID_NAME = "reqId";

    /**
     * Req Id
     */
    public String mReqIdValue;

    /**
     * Name of Req Id
     */
    public String mReqIdName = AUTHENTICATION_REQUEST_ID_NAME;

    /**
     * Set the Model Id Value
     *
     * @param modelIdValue ModelId
     */
    public void setAuthenticationModelIdValue(String modelIdValue) {
        mModelIdValue = modelIdValue;
    }

    /**
     * Set the Req id Value
     *
     * @param reqIdValue Req id value
     */
    public void setAuthenticationReqIdValue(String reqIdValue) {
        mReqIdValue = reqIdValue;
    }

    /**
     * Set the Uid Value
     *
     * @param uidValue Uid Value
     */
    public void setAuthenticationUidValue(String uidValue) {
        mUidValue = uidValue;
    }

    @Override
    public String toString() {
        // JSON is built by plain concatenation in the order reqId, uid, modelId. Values are not
        // escaped, so they must not contain quotes or backslashes. A null value is written as the
        // text null in quotes, e.g. "uid":"null".
        return "{\"" + mReqIdName + "\":\"" + mReqIdValue + "\",\"" + mUidName + "\":\"" + mUidValue + "\",\"" + mModelIdName + "\":\"" + mModelIdValue + "\"}";
    }
}
