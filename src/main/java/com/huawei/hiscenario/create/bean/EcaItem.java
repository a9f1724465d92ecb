package com.huawei.hiscenario.create.bean;

import java.util.List;

/*
 * 场景的触发/条件/执行项：名称描述、支持状态和气泡
 */
public interface EcaItem {
    String getNameDescription();

    ECAStatus getEcaStatus();

    List<BubbleBean> getBubbleBeans();
}
