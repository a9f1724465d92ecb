/*
 * Describes one entry in a time list: either a set hour and minute with its display texts, or an
 * add-time slot, with the type field telling them apart.
 */
package com.huawei.hiscenario.create.bean;

import lombok.Data;

@Data
public class SpecificTimeBean {
    public static final int TIME_ITEM = 0;

    public static final int ADD_TIME_ITEM = 1;

    /**
     * 气泡显示的内容
     */
    private String bubbleShowTime;

    /**
     * 条件显示的内容
     */
    private String specificItemShowTime;

    private int hour;

    private int minute;

    /**
     * 显示的条目的类型，0-正常时间显示，1-添加图标
     */
    private int type;

    private boolean isEnable;

    private boolean isEdit;

    private int editPos;

    public boolean canEqual(Object o) {
        return o instanceof SpecificTimeBean;
    }
}
