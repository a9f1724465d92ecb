/*
 * Name-value entry with an optional list of KeyVal keywords; Lombok generates accessors, equality,
 * builder and constructors, while the public fields also allow direct access.
 */
package com.huawei.hiscenario.common.audio.bean;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
@EqualsAndHashCode
@Builder
@SuppressWarnings("java:S6539")
@AllArgsConstructor
@NoArgsConstructor
public class GenericKeyValuePair {
    public String name;

    public String value;

    public List<KeyVal> keywords;
}
