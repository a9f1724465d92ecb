/*
 * Provides a static lookup for the login account name; it ignores the given context and returns
 * null, and the private constructor blocks instantiation.
 */
package com.huawei.hiscenario.common.util.internal;

import android.content.Context;

import com.huawei.hiscenario.common.util.FindBugs;

/**
 * 用户账号工具类
 */
class AccountTools {

    private AccountTools() {
    }

    /**
     * 获取登录账号名
     *
     * @param context context
     * @return 账号名
     */
    public static String getLoginAccountName(Context context) {
        FindBugs.unused(context);
        return null;
    }
}
