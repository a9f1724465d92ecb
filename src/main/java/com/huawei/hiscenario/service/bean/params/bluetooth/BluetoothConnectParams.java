/*
 * Wraps one Select as Bluetooth connect parameters; Lombok generates accessors, constructors,
 * builder, equals, hashCode and toString.
 */
package com.huawei.hiscenario.service.bean.params.bluetooth;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.ToString;

@AllArgsConstructor
@Data
@Builder
@NoArgsConstructor
@ToString
public class BluetoothConnectParams {
    Select select;

    public boolean canEqual(Object o) {
        return o instanceof BluetoothConnectParams;
    }
}
