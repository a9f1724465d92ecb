/*
 * Holds a category, value and tag as strings in a mutable Lombok value object with equality,
 * toString and a builder.
 */
package com.huawei.hiscenario.service.bean;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.ToString;

@ToString
@NoArgsConstructor
@AllArgsConstructor
@Data
@Builder
public class DeviceCategoryBean {
    private String category;
    private String value;
    private String tag;
}
