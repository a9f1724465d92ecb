/*
 * Writes the message to the debug log under the given tag; displays nothing.
 */
package com.huawei.betalog.util;

import android.content.Context;

import com.huawei.vassistant.base.util.VaLog;

public class ToastUtil {
    public static void show(Context context, String tag, String msg){
        VaLog.d(tag,msg);
    }
}
