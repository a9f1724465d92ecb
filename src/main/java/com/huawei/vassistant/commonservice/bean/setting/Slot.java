/*
 * Holds one named slot with its data type, an original pronunciation and value of any type, and a
 * list of values, each read and written through plain accessors with no checks.
 */
package com.huawei.vassistant.commonservice.bean.setting;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class Slot {
    private String dataType;
    private String name;
    private Object origPronounce;
    private Object origValue;
    /**
     * Raw list with no element type, so callers must cast what they read; setValue stores the
     * caller's own list and getValue returns that same instance as a List.
     */
    private ArrayList value;

    public Slot(JSONObject object) {
    }

    public String getDataType() {
        return this.dataType;
    }

    public String getName() {
        return this.name;
    }

    public Object getOrigPronounce() {
        return this.origPronounce;
    }

    public Object getOrigValue() {
        return this.origValue;
    }

    public List getValue() {
        return this.value;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOrigPronounce(Object origPronounce) {
        this.origPronounce = origPronounce;
    }

    public void setOrigValue(Object origValue) {
        this.origValue = origValue;
    }

    public void setValue(ArrayList value) {
        this.value = value;
    }
}
