package com.huawei.hiai.awareness.dataaccess;

import android.os.Bundle;

/**
 * Result bundles of AwarenessClient: the code under "Code", 10000 for success as the awareness
 * service answers.
 */
public final class Result {
    private static final String KEY_CODE = "Code";

    private static final int SUCCESS = 10000;

    private static final int PARAM_ERROR = 10001;

    private static final int PARAM_SIZE_ERROR = 10002;

    private static final int CONNECT_SERVER_ERROR = 10003;

    private static final int SERVER_RETURN_NULL = 10004;

    private static final int NOT_SUPPORT = 10005;

    private Result() {
    }

    public static Bundle success() {
        return of(SUCCESS);
    }

    public static Bundle paramError() {
        return of(PARAM_ERROR);
    }

    public static Bundle paramSizeError() {
        return of(PARAM_SIZE_ERROR);
    }

    public static Bundle connectServerError() {
        return of(CONNECT_SERVER_ERROR);
    }

    public static Bundle serverReturnNull() {
        return of(SERVER_RETURN_NULL);
    }

    public static Bundle notSupport() {
        return of(NOT_SUPPORT);
    }

    public static boolean isSuccess(Bundle result) {
        return result != null && result.getInt(KEY_CODE, -1) == SUCCESS;
    }

    private static Bundle of(int code) {
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_CODE, code);
        return bundle;
    }
}
