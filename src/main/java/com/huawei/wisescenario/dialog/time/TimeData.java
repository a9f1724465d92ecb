/*
 * Holds sunset and sunrise time strings; Lombok adds accessors, a no-argument constructor and a
 * builder over both fields.
 */
package com.huawei.wisescenario.dialog.time;

import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Sunrise and Sunset Time Information
 */
@Data
@NoArgsConstructor
public class TimeData {
    public String sunset;
    public String sunrise;

    @Builder
    public TimeData(String sunset, String sunrise) {
        this.sunset = sunset;
        this.sunrise = sunrise;
    }
}
