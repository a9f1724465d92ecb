/*
 * Nests a CityLocation, pairing an Input with a LatLngBean default, inside the params object;
 * Lombok supplies accessors, constructors, builders and equality for both.
 */
package com.huawei.hiscenario.service.bean.params.citylocation;

import com.huawei.hiscenario.service.bean.params.Input;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
@Builder
public class CityLocationParams {
    CityLocation location;

    /**
     * Lombok's equals consults the other object's canEqual, so both must accept.
     */
    public boolean canEqual(Object o) {
        return o instanceof CityLocationParams;
    }

    @Data
    @AllArgsConstructor
    @NoArgsConstructor
    @Builder
    public static class CityLocation {
        Input input;
        LatLngBean defaultValue;

        public boolean canEqual(Object o) {
            return o instanceof CityLocation;
        }
    }
}
