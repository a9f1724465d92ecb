package com.huawei.vassistant.commonservice.bean.common;

import java.util.List;

/**
 * 最终语义理解结果: 识别出的意图列表, 按优先顺序排列
 */
public class FinalNluResult {
    private List<Intention> intentions;

    public List<Intention> getIntentions() {
        return intentions;
    }

    public void setIntentions(List<Intention> intentions) {
        this.intentions = intentions;
    }
}
