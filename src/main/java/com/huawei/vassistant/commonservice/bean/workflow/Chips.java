/*
 * Pairs an int type with a list of OperateChips. Both are set once by the constructor and there
 * are no setters, but the list is the caller's own instance.
 */
package com.huawei.vassistant.commonservice.bean.workflow;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class Chips {
    private List<OperateChips> chips;
    private int type;

    public Chips(int type, List<OperateChips> chips) {
        this.type = type;
        this.chips = chips;
    }

    public List<OperateChips> getChips() {
        return this.chips;
    }

    public int getType() {
        return this.type;
    }
}
