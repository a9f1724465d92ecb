/*
 * Holds one action's id, version, type and input list as a mutable bean. The fields are public and
 * also have getters and setters, so both routes read and write the same values.
 */
package com.huawei.fgc.virtual.bean;

import java.util.List;
import java.util.Map;

public class Action {

    public String actionId;
    public String version;
    public String actionType;
    /**
     * Each list element is a map of named input values.
     */
    public List<Map<String, Object>> input;
    public Action() {

    }

    public Action(String actionId, String version, List<Map<String, Object>> input) {
        this.actionId = actionId;
        this.version = version;
        // The list reference is stored as passed, and this constructor leaves actionType null.
        this.input = input;
    }
    public String getActionId() {
        return actionId;
    }

    public String getActionType() {
        return actionType;
    }

    public List<Map<String, Object>> getInput() {
        return input;
    }

    public String getVersion() {
        return version;
    }

    public void setActionId(String actionId) {
        this.actionId = actionId;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    public void setInput(List<Map<String, Object>> input) {
        this.input = input;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
