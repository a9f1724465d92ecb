/*
 * Payload reporting whether a SIM card exists, which phone card applies, an error flag and the
 * isMeetimeEnable flag.
 */
package com.huawei.vassistant.phoneaction.payload.common;

import com.google.gson.annotations.SerializedName;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;

public class SimCardExist extends Payload {
    /**
     * Gson maps this flag to the JSON key errorReturnCode, as in CallHistory.
     */
    @SerializedName("errorReturnCode")
    private boolean isReturnError;
    private boolean isSimCardExist;
    /**
     * Explicitly false, the same as the boolean default.
     */
    private boolean isMeetimeEnable = false;
    private String phoneCard;

    public String getPhoneCard() {
        return this.phoneCard;
    }

    public boolean isHiCallIntention() {
        // Returns isMeetimeEnable, the value written by setMeetimeEnable, even though the getter
        // has a different name.
        return this.isMeetimeEnable;
    }

    public boolean isReturnError() {
        return this.isReturnError;
    }

    public boolean isSimCardExist() {
        return this.isSimCardExist;
    }

    public void setMeetimeEnable(boolean isMeetimeEnable) {
        this.isMeetimeEnable = isMeetimeEnable;
    }

    public void setPhoneCard(String phoneCard) {
        this.phoneCard = phoneCard;
    }

    public void setReturnError(boolean isReturnError) {
        this.isReturnError = isReturnError;
    }

    public void setSimCardExist(boolean isSimCardExist) {
        this.isSimCardExist = isSimCardExist;
    }
}
