/*
 * Pairs an Action from the float banner card bean with a type string, exposed through plain
 * getters and setters.
 */
package com.huawei.vassistant.reader.data.bean;

import com.huawei.vassistant.phonebase.bean.common.FloatBannerCard.Action;

public class ClickAction {
    private Action action;
    private String type;

    public Action getAction() {
        return action;
    }

    public String getType() {
        return type;
    }

    public void setAction(Action action) {
        this.action = action;
    }

    public void setType(String type) {
        this.type = type;
    }
}
