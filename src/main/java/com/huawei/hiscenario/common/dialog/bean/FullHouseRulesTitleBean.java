/*
 * Pairs a text label with a FullHouseParamsBean held in its id field; Lombok generates accessors,
 * equality, both constructors and a builder.
 */
package com.huawei.hiscenario.common.dialog.bean;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Builder
@Data
@NoArgsConstructor
@AllArgsConstructor
public class FullHouseRulesTitleBean {
    private String text;
    private FullHouseParamsBean id;
}
