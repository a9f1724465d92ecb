/*
 * Lombok beans nested three deep: the top-level bean holds a location with modify and level
 * strings, and the location holds a default value of province, city and time. Each class gets a
 * builder, accessors, equals, hashCode and toString.
 */
package com.huawei.hiscenario.common.dialog.smarthome.bean;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.ToString;

@EqualsAndHashCode
@ToString
@AllArgsConstructor
@NoArgsConstructor
@Data
@Builder
public class SunsetBean {
    LocationBean location;

    @EqualsAndHashCode
    @ToString
    @AllArgsConstructor
    @NoArgsConstructor
    @Data
    @Builder
    public
    static class LocationBean {
        String modify;
        String level;
        SunsetBean.DefaultValueBean defaultValue;
    }

    @EqualsAndHashCode
    @ToString
    @AllArgsConstructor
    @NoArgsConstructor
    @Data
    @Builder
    public
    static class DefaultValueBean {
        String province;
        String city;
        String time;
    }
}
