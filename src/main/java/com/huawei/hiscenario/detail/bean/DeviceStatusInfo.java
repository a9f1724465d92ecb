/*
 * Nested Lombok beans for one device's status: an id and a list of services. Each service has st
 * and sid strings and a list of characteristics. Each characteristic holds a name, a value typed
 * as Object and a ts string. Every level has a builder, a no-argument constructor and an
 * all-arguments constructor.
 */
package com.huawei.hiscenario.detail.bean;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@NoArgsConstructor
@Builder
@Data
@AllArgsConstructor
public class DeviceStatusInfo {
    private String devId;
    private List<ServicesBean> services;

    @NoArgsConstructor
    @Builder
    @Data
    @AllArgsConstructor
    public static class ServicesBean {
        private String st;
        private String sid;
        private List<CharacteristicBean> characteristic;

        @NoArgsConstructor
        @Builder
        @Data
        @AllArgsConstructor
        public static class CharacteristicBean {
            private String character;
            private Object value;
            private String ts;
        }
    }
}
