package com.huawei.hiassistant.platform.base.bean.ui;

import java.util.List;

/**
 * 推荐chips展示消息
 */
public class ChipsPayload extends UiPayload {
    private String chipsType;
    private List<Chip> chipsList;

    public String getChipsType() {
        return chipsType;
    }

    public void setChipsType(String chipsType) {
        this.chipsType = chipsType;
    }

    public List<Chip> getChipsList() {
        return chipsList;
    }

    public void setChipsList(List<Chip> chipsList) {
        this.chipsList = chipsList;
    }
}
