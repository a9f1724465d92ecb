/*
 * Copies four share-tag values from a JSON object into mutable fields. A null object leaves
 * shareId and text null, the flag false and the count zero.
 */
package com.huawei.vassistant.voiceui.setting.instruction.entry;

import org.json.JSONObject;

public class ShareTagBean {
    private boolean isShare;

    private long countDowntime;

    private String shareId;

    private String text;

    public ShareTagBean(JSONObject obj) {
        if(null == obj) {
            return;
        }
        // Missing keys fall back to false, 0 and an empty string; optLong also converts a numeric
        // string, so a value of "45" gives 45.
        isShare = obj.optBoolean("isShare");
        countDowntime = obj.optLong("countDowntime");
        shareId = obj.optString("shareId");
        text = obj.optString("text");
    }

    public long getCountDowntime() {
        return countDowntime;
    }

    public String getShareId() {
        return shareId;
    }

    public String getText() {
        return text;
    }

    public boolean isShare() {
        return isShare;
    }

    public void setCountDowntime(long countDowntime) {
        this.countDowntime = countDowntime;
    }

    public void setShare(boolean share) {
        isShare = share;
    }

    public void setShareId(String shareId) {
        this.shareId = shareId;
    }

    public void setText(String text) {
        this.text = text;
    }

}
