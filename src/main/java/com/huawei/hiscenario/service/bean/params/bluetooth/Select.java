/*
 * Pairs an Input with a default string value; Lombok supplies accessors, both constructors, a
 * builder, equality and toString.
 */
package com.huawei.hiscenario.service.bean.params.bluetooth;

import com.huawei.hiscenario.service.bean.params.Input;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.ToString;

@ToString
@Data
@AllArgsConstructor
@Builder
@NoArgsConstructor
public class Select {
    Input input;
    String defaultValue;

    public boolean canEqual(Object o) {
        return o instanceof Select;
    }
}
