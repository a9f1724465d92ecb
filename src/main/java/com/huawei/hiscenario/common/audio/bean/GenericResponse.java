/*
 * Versioned response body holding a list of GenericKeyValuePair entries, with Lombok-generated
 * accessors, equality, builder and both constructors.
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
@SuppressWarnings("java:S6539")
@AllArgsConstructor
@NoArgsConstructor
@Builder
public class GenericResponse {
    public String version;

    public List<GenericKeyValuePair> values;
}
