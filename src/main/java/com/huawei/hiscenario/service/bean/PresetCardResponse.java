/*
 * Wraps a list of strings under the data field; Lombok generates accessors, equality, toString and
 * a builder for it.
 */
package com.huawei.hiscenario.service.bean;

import java.util.List;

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
public class PresetCardResponse {
    private List<String> data;
}
