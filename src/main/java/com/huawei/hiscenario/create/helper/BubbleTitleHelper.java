package com.huawei.hiscenario.create.helper;

import android.content.Context;

import com.huawei.hiscenario.util.ReflectionUtils;

/**
 * Text of a bubble choice as it goes into an action's title.
 */
public final class BubbleTitleHelper {
    private BubbleTitleHelper() {
    }

    /**
     * The chosen value with its "$$name##" string-resource and "$$weekIndexN&&" day placeholders resolved.
     */
    public static String getActionShowVal(String bubbleId, String showVal, Context context) {
        return ReflectionUtils.replaceWeekStr(ReflectionUtils.replaceResource(showVal, context), context);
    }
}
