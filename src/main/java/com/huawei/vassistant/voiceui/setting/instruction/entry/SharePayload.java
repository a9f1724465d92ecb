/*
 * Reads an optional nested skill object and a remaining freezing time from a JSON object.
 * skillInfo stays null when that key is absent or does not hold an object.
 */
package com.huawei.vassistant.voiceui.setting.instruction.entry;

import org.json.JSONObject;

public class SharePayload {
    private MySkillBean skillInfo;

    private int remainFreezingTime;

    public SharePayload(JSONObject obj) {
        if(null == obj) {
            return;
        }
        JSONObject skillObj = obj.optJSONObject("skillInfo");
        if(null != skillObj) {
            skillInfo = new MySkillBean(skillObj);
        }
        // optInt yields 0 when the key is absent, and Math.abs turns a negative value positive, so
        // -30 becomes 30.
        remainFreezingTime = Math.abs(obj.optInt("remainFreezingTime"));
    }

    public int getRemainFreezingTime() {
        return remainFreezingTime;
    }

    public MySkillBean getSkillInfo() {
        return skillInfo;
    }
}
