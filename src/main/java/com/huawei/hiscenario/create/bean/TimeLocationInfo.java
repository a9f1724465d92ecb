/*
 * Data holder for a timed trigger: a city and province, a time value and offset, a unit, and
 * whether it is a fixed time, sunrise or sunset.
 */
package com.huawei.hiscenario.create.bean;

import com.google.gson.JsonObject;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.util.Locale;

@Data
@AllArgsConstructor
@NoArgsConstructor
public class TimeLocationInfo {
    public enum Type {
        SUNSET,
        SUNRISE,
        TIME;

        /**
         * Locale.ROOT keeps the result the same on any device locale, e.g. SUNSET gives "sunset".
         */
        public String getName() {
            return this.name().toLowerCase(Locale.ROOT);
        }
    }
    String city;

    String province;

    String timeValue;

    JsonObject innerValue;

    Type type;

    int timeUnit;

    String timeOffset;
}
