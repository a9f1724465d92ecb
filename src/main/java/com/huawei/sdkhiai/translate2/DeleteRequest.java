/*
 * Carries a single uuid, which Gson writes under the JSON key "uuid", as the body of a delete
 * request.
 */
package com.huawei.sdkhiai.translate2;

import com.google.gson.annotations.SerializedName;

public class DeleteRequest
{

    public DeleteRequest(String uuid)
    {
        mUUID = uuid;
    }

    public String getUUID()
    {
        return mUUID;
    }

    public void setUUID(String uuid)
    {
        mUUID = uuid;
    }

    @SerializedName("uuid")
    private String mUUID;
}
