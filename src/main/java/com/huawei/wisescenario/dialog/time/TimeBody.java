/*
 * Holds a response carrying sunrise and sunset data along with a result code and message; Lombok
 * generates accessors, a no-argument constructor and a builder.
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
public class TimeBody {
    public TimeData data;
    public int resCode;
    public String resMsg;

    @Builder
    public TimeBody(TimeData data, int resCode, String resMsg) {
        this.data = data;
        this.resCode = resCode;
        this.resMsg = resMsg;
    }
}
