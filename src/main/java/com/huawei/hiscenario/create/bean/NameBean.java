package com.huawei.hiscenario.create.bean;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.util.List;

/**
 * 场景条件、动作的描述文字及其中的气泡
 */
@AllArgsConstructor
@NoArgsConstructor
@Data
public class NameBean {
    /**
     * 描述文字
     */
    private String nameDescription;

    /**
     * 描述文字中的气泡
     */
    private List<BubbleBean> bubbleBeans;
}
