/*
 * Carries an integer error code and a message as a mutable Lombok value object with accessors,
 * equality, toString and a builder.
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
public class CloudResponse {
    private int errcode;
    private String message;
}
