/*
 * Pairs a uuid with an integer error code, which Gson maps to the JSON keys "uuid" and
 * "errorCode".
 */
package com.huawei.sdkhiai.translate2;

import com.google.gson.annotations.SerializedName;

public class DeleteRespone
{

    public DeleteRespone(String uuid)
    {
        mUUID = uuid;
    }

    public int getErrorCode()
    {
        return mErrorCode;
    }

    public String getUUID()
    {
        return mUUID;
    }

    public void setErrorCode(int errorCode)
    {
        mErrorCode = errorCode;
    }

    public void setUUID(String uuid)
    {
        mUUID = uuid;
    }

    @SerializedName("errorCode")
    private int mErrorCode;
    @SerializedName("uuid")
    private String mUUID;
}
