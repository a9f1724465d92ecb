/*
 * Bundles the parameters of a music play call: package, domain, intent, command, type, original
 * text, a JSON data object and two kinds of slots. It is a plain holder with no parsing. The two
 * array fields are copied on the way in and on the way out, while the JSONObject values inside
 * them and the data object are shared with callers.
 */
package com.huawei.vassistant.commonbean.music;

import org.json.JSONObject;

public class MusicPlayCallParams {
    private String packageName;

    private String domain;

    private String intent;

    /**
     * JSON slot objects. They are set apart from the string slot list below, and the two are never
     * kept in sync.
     */
    private JSONObject[] slots;

    private String cmd;

    private String type;

    private JSONObject data;

    private String originalText;

    private String[] slotList;

    public String getCmd() {
        return cmd;
    }

    public JSONObject getData() {
        return data;
    }

    public String getDomain() {
        return domain;
    }

    public String getIntent() {
        return intent;
    }

    public String getOriginalText() {
        return originalText;
    }

    public String getPackageName() {
        return packageName;
    }

    /**
     * Always non-null: an unset list gives a new empty array, and otherwise callers get a copy, so
     * changes to the result do not reach the stored list.
     */
    public String[] getSlotList() {
        if (slotList == null) {
            return new String[0];
        }
        return slotList.clone();
    }

    /**
     * Same contract as getSlotList: an empty array when unset, otherwise a shallow copy whose
     * JSONObject elements are shared.
     */
    public JSONObject[] getSlots() {
        return slots != null ? slots.clone() : new JSONObject[0];
    }

    public String getType() {
        return type;
    }

    public void setCmd(String cmd) {
        this.cmd = cmd;
    }

    public void setData(JSONObject data) {
        this.data = data;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public void setIntent(String intent) {
        this.intent = intent;
    }

    public void setOriginalText(String originalText) {
        this.originalText = originalText;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    /**
     * 设置槽位列表
     *
     * @param slots 槽位列表
     */
    public void setSlotList(String[] slots) {
        // A null argument is ignored, so a list set earlier survives. Once set, this field cannot
        // be cleared back to null.
        if (slots != null) {
            this.slotList = slots.clone();
        }
    }

    /**
     * Copies the array only. The JSONObject elements stay shared with the caller, and null is
     * ignored as in setSlotList.
     */
    public void setSlots(JSONObject[] slots) {
        if (slots != null) {
            this.slots = slots.clone();
        }
    }

    public void setType(String type) {
        this.type = type;
    }
}
