/*
 * Lombok data holder for an error code and message; the code is stored as a string and parsed to
 * an int only on request.
 */
package com.huawei.hiscenario.bean.scene;

import com.huawei.hiscenario.common.newlog.FastLogger;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
@Builder
public class ErrInfo {
    private String errorCode;
    private String errorMsg;

    /**
     * Returns -1 and logs the value when errorCode is null, non-numeric (for example "E12") or
     * outside the int range (for example "99999999999").
     */
    public int getIntErrorCode() {
        try {
            return Integer.parseInt(errorCode);
        } catch (NumberFormatException e) {
            FastLogger.error("Invalid errorCode {}", errorCode);
        }
        return -1;
    }
}
