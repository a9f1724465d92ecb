package com.huawei.hiscenario.create.bean;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 筛选弹框中的一个选项
 */
@AllArgsConstructor
@NoArgsConstructor
@Data
@Builder
public class FilterItem {
    /**
     * 选项在列表中的序号
     */
    private int id;

    /**
     * 显示文字
     */
    private String value;

    /**
     * 选项对应的id，如房间id、控制模式
     */
    private String valueId;

    /**
     * 选项类型，0表示全部
     */
    private int type;

    /**
     * 选中该选项的页面标记
     */
    private String tag;

    /**
     * 是否选中
     */
    private boolean checked;

    /**
     * True when the option shows the given name (a device's house, room or category).
     */
    public boolean isSameName(String name) {
        return value != null && value.equals(name);
    }
}
