/*
 * Holds an error code and message; the string code is turned into an int on request, with -1 given
 * to SafeNumber as the fallback.
 */
package com.huawei.hiscenario.common.audio.bean;

import com.huawei.hiscenario.common.util.SafeNumber;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@SuppressWarnings("java:S6539")
@Builder
@NoArgsConstructor
public class ErrInfo {
    private String errorCode;

    private String errorMsg;

    public int getIntErrorCode() {
        return SafeNumber.parseInt(errorCode, -1);
    }
}
