/*
 * Eagerly created singleton that holds one Context for code with none of its own, such as
 * SystemPropertiesHelper.isHwPhone. getContext returns null until init receives a non-null
 * context.
 */
package com.huawei.meetime.api.helper;

import android.content.Context;
import android.util.Log;

/**
 * 全局常用对象持有者
 */

public final class ContextHolder {
    private static final ContextHolder INSTANCE = new ContextHolder();
    private static final String TAG = ContextHolder.class.getSimpleName();

    private Context mContext;

    private ContextHolder() {

    }

    public static ContextHolder getInstance() {
        return INSTANCE;
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * 初始化
     *
     * @param context 上下文
     */
    public void init(Context context) {
        // A null argument keeps any earlier context in place.
        if (context == null) {
            Log.e(TAG, "you init context with null!");
            return;
        }
        mContext = context;
    }
}
