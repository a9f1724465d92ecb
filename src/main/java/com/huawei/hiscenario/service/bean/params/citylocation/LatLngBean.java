/*
 * Holds a place as city, address, province and district text plus latitude and longitude kept as
 * strings, with Lombok accessors, builder and equality.
 */
package com.huawei.hiscenario.service.bean.params.citylocation;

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
public class LatLngBean {
    String city;
    String address;
    String lat;
    String lon;
    String province;
    String district;

    public boolean canEqual(Object o) {
        return o instanceof LatLngBean;
    }
}
