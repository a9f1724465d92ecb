/*
 * Turns the skillApplication array of a JSON object into a list of MySkillBean, one for each
 * object entry, in array order. A null object or a missing array leaves the list empty.
 */
package com.huawei.vassistant.voiceui.setting.instruction.entry;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SkillPayloadBean {
    private List<MySkillBean> skillApplication = new ArrayList<MySkillBean>(0);

    public SkillPayloadBean(JSONObject obj) {
        if(null == obj) {
            return;
        }
        JSONArray skillApplicationJSON = obj.optJSONArray("skillApplication");
        if(null != skillApplicationJSON) {
            int size = skillApplicationJSON.length();
            for(int i=0;i<size;i++) {
                // optJSONObject returns null for entries that are not objects, so those entries
                // are skipped; for [{...}, 5, {...}] the list gets two beans.
                JSONObject value = skillApplicationJSON.optJSONObject(i);
                if(null != value) {
                    skillApplication.add(new MySkillBean(value));
                }
            }
        }
    }

    public List<MySkillBean> getSkillApplication() {
        return skillApplication;
    }

    public void setSkillApplication(List<MySkillBean> skillApplication) {
        this.skillApplication = skillApplication;
    }
}
