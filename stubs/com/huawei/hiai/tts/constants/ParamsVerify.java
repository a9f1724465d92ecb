// Stand-in for the maker's HiAI TTS SDK ParamsVerify: checks the Intent of a voice-clone request
// before it is sent. SUCCESS (100) when the Intent carries its parameters (extras), else INVALID_PARAMS.
// The per-request keys of the cloud API are not known here, so only their presence is checked.
package com.huawei.hiai.tts.constants;

import android.content.Intent;

public class ParamsVerify {
    public static final int SUCCESS = 100;

    public static final int INVALID_PARAMS = -400;

    private static int verify(Intent intent) {
        return intent != null && intent.getExtras() != null ? SUCCESS : INVALID_PARAMS;
    }

    public static int verifyCloudInitParams(Intent intent) {
        return verify(intent);
    }

    public static int verifyStartRecordDetect(Intent intent) {
        return verify(intent);
    }

    public static int verifyLoadModelParams(Intent intent) {
        return verify(intent);
    }

    public static int verifyQueryModelParams(Intent intent) {
        return verify(intent);
    }

    public static int verifyInviteModelParams(Intent intent) {
        return verify(intent);
    }

    public static int verifyCommitEnhanceTask(Intent intent) {
        return verify(intent);
    }

    public static int verifyCommitTaskParams(Intent intent) {
        return verify(intent);
    }

    public static int verifyCreateTaskParams(Intent intent) {
        return verify(intent);
    }

    public static int verifyUpdateModelParams(Intent intent) {
        return verify(intent);
    }
}
