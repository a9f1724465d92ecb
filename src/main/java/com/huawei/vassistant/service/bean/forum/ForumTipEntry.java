package com.huawei.vassistant.service.bean.forum;

/**
 * 花粉论坛列表中的提示条目
 */
public class ForumTipEntry extends ForumEntry {
    private String tip;

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }
}
