/*
 * Report type codes sent when editing an existing response word is confirmed or cancelled, and the
 * codes returned by the dialog's getErrorCode.
 */
package com.huawei.vassistant.voiceui.setting.oneshot;

public class OneShotResponseConstant {
    public static final class ReportType {
        public static final String WAKEUP_RESPONSE_CONTENT_EDIT_TAP_REPORT = "10";
        public static final String WAKEUP_RESPONSE_CONTENT_EDIT_CANCEL_REPORT = "11";
    }

    public static final class ErrorCode {
        /**
         * evaluateWord treats any code outside the five below as valid.
         */
        public static final int ERROR_CODE_SUCCESS = 1;
        public static final int ERROR_CODE_SPEC = 2;
        public static final int ERROR_CODE_LEN_INVALID = 3;
        public static final int ERROR_CODE_BLACKLIST = 4;
        public static final int ERROR_CODE_REPEATED = 5;
        public static final int ERROR_CODE_EMPTY = 6;
    }
}
