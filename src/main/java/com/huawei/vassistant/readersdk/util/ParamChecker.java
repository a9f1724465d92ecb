package com.huawei.vassistant.readersdk.util;

import android.content.Context;

import com.huawei.vassistant.readersdk.api.ReaderCallBack;
import com.huawei.vassistant.readersdk.bean.callback.Result;
import com.huawei.vassistant.readersdk.bean.config.ReaderParam;

/**
 * Checks the parameters of ReaderAbility.init before anything is set up.
 */
public class ParamChecker {
    /**
     * Code of a rejected parameter; 0 is success.
     */
    public static final int PARAM_ERROR = 1;

    private ParamChecker() {
    }

    public static Result check(Context context, ReaderParam readerParam, ReaderCallBack callBack) {
        if (context == null) {
            return new Result(PARAM_ERROR, "context is null");
        }
        if (readerParam == null) {
            return new Result(PARAM_ERROR, "readerParam is null");
        }
        if (callBack == null) {
            return new Result(PARAM_ERROR, "callBack is null");
        }
        return new Result(0);
    }
}
