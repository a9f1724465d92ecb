/*
 * Models an image translation reply for Gson. ResponseBase supplies errorCode, errorMsg and
 * session, and the single event under JSON key "result" is read and replaced through getEvent and
 * setEvent.
 */
package com.huawei.sdkhiai.translate.cloud.response;

import com.google.gson.annotations.SerializedName;

public class CloudImageTranslationResponse extends ResponseBase {

    @SerializedName("result")
    private CloudImageTranslationResponseEvent mResult;

    public CloudImageTranslationResponseEvent getEvent() {
        return mResult;
    }

    public void setEvent(CloudImageTranslationResponseEvent result) {
        mResult = result;
    }
}
