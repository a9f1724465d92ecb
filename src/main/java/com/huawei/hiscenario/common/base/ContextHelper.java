package com.huawei.hiscenario.common.base;

import android.content.Context;

/**
 * Set by the host app to give the module its application context and to wrap activity base contexts.
 */
public interface ContextHelper {
    Context getAppContext();

    Context attachBaseContext(Context context);
}
