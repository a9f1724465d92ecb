/*
 * Holds an error code kept as text plus its message, and exposes that code as an int.
 */
package com.huawei.hiscenario.service.bean.scene;

import com.huawei.hiscenario.common.util.SafeNumber;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@Builder
@NoArgsConstructor
public class ErrInfo {
    private String errorCode;
    private String errorMsg;

    public int getIntErrorCode() {
        // -1 is passed to SafeNumber as the default for a code that does not parse.
        return SafeNumber.parseInt(errorCode, -1);
    }
}
