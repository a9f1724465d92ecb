package com.huawei.hiscenario;

import android.content.Context;

/**
 * Appends a string resource to the text built so far, for example "5" + "min".
 */
public final class DialogTextResolver {
    private DialogTextResolver() {
    }

    public static String appendString(Context context, int resId, StringBuilder builder) {
        return builder.append(context.getString(resId)).toString();
    }

    public static String resolve(Context context, int resId, StringBuilder builder) {
        return appendString(context, resId, builder);
    }

    public static String getString(Context context, int resId, StringBuilder builder) {
        return appendString(context, resId, builder);
    }
}
