/*
 * Lombok data holder for a condition's title, name bean and bubble count.
 */
package com.huawei.hiscenario.create.bean;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class ConditionInfo {
    private String conditionTitle;

    private NameBean conditionNameBean;

    /**
     * Defaults to zero when left unset.
     */
    private int conditionBubbleCount;
}
