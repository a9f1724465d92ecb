/*
 * Three failure kinds for an audio card: other error, network required and timeout.
 */
package com.huawei.vassistant.phonebase.bean.audio;

public enum AudioCardResultCode {
    RESULT_CODE_OTHER_ERROR,
    RESULT_CODE_NETWORK_REQUIRED,
    RESULT_CODE_TIME_OUT
}
