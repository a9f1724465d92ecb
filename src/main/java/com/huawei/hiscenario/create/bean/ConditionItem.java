/*
 * Lombok data holder for one condition entry that can be used wherever an EcaItem is expected,
 * carrying ids, status, description, bubbles and promotion text.
 */
package com.huawei.hiscenario.create.bean;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.util.List;

@Data
@NoArgsConstructor
@AllArgsConstructor
@Builder
public class ConditionItem implements EcaItem {
    private String cid;

    private String templateId;

    private ECAStatus ecaStatus;

    private String nameDescription;

    /** 气泡列表 */
    private List<BubbleBean> bubbleBeans;

    /** 推荐词 */
    private String promotion;
}
