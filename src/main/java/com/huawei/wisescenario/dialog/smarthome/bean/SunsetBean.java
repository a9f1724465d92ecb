/*
 * Lombok-generated data holder for a location setting: a SunsetBean wraps one LocationBean, which
 * carries modify and level strings plus a DefaultValueBean holding province, city and time
 * strings.
 */
package com.huawei.wisescenario.dialog.smarthome.bean;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@AllArgsConstructor
@NoArgsConstructor
@Builder
@Data
public class SunsetBean {
    public LocationBean location;

    @NoArgsConstructor
    @AllArgsConstructor
    @Builder
    @Data
    public static class LocationBean {
        public String modify;
        public String level;
        public DefaultValueBean defaultValue;
    }

    @NoArgsConstructor
    @AllArgsConstructor
    @Builder
    @Data
    public static class DefaultValueBean {
        public String province;
        public String city;
        public String time;
    }
}
