package com.huawei.hiassistant.voice.abilityconnector.recognizer;

import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.api.HiVoiceErrorCode;

/**
 * Maps the error codes of the HiVoice cloud client to the codes the SDK reports: network gone 99,
 * network timeout or failure 1, bad input 2, refused credentials 16, a request the cloud cannot
 * execute 6. Other codes (rate limits, real-name checks...) pass unchanged.
 */
public final class RecognizeErrorMapper {
    private RecognizeErrorMapper() {
    }

    public static int mapErrorCode(int errorCode) {
        switch (errorCode) {
            case HiVoiceErrorCode.NETWORK_NOT_AVAILABLE:
                return 99;
            case HiVoiceErrorCode.ERROR_NETWORK_TIMEOUT:
            case HiVoiceErrorCode.ERROR_NETWORK:
                return 1;
            case HiVoiceErrorCode.ERROR_INPUT_PARAMETER:
                return 2;
            case HiVoiceErrorCode.ERROR_AK_SK:
            case HiVoiceErrorCode.ERROR_TOKEN_INVALID:
            case HiVoiceErrorCode.AUTH_CODE_ERROR:
            case HiVoiceErrorCode.ERROR_REQUEST_AUTH_CODE_FAILED:
                return 16;
            case HiVoiceErrorCode.ERROR_SERVER_ONE_ZERO_FIVE_ERROR:
                return 6;
            default:
                return errorCode;
        }
    }
}
