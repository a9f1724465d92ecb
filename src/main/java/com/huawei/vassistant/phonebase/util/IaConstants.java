/*
 * Holds the entry state enum with four lifecycle states and source-retained integer constants for
 * the reference QA mode: REF_QA_MODE_UN is 0, REF_QA_MODE_ON 1 and REF_QA_MODE_GENERATING 2.
 */
package com.huawei.vassistant.phonebase.util;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Constants.
 */
public class IaConstants {
    /**
     * 入口状态枚举
     *
     */
    public static enum EntryState {
        RESUME,
        PAUSE,
        DISABLE,
        DESTROY
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface RefQaModeStatus {
        int REF_QA_MODE_GENERATING = 2;
        int REF_QA_MODE_ON = 1;
        int REF_QA_MODE_UN = 0;
    }
}
