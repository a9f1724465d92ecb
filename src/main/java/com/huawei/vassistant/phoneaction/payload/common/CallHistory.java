/*
 * Payload pairing a type string with an error flag.
 */
package com.huawei.vassistant.phoneaction.payload.common;

import com.google.gson.annotations.SerializedName;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;

public class CallHistory extends Payload {
    /**
     * Gson reads and writes this flag under the JSON key errorReturnCode, not under the field
     * name. It defaults to false. Both fields are package-private, so code in the same package can
     * read and write them directly.
     */
    @SerializedName("errorReturnCode")
    boolean isReturnError;
    String type;

    public String getType() {
        return this.type;
    }

    public boolean isReturnError() {
        return this.isReturnError;
    }

    public void setReturnError(boolean isReturnError) {
        this.isReturnError = isReturnError;
    }

    public void setType(String type) {
        this.type = type;
    }
}
