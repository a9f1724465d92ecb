package com.huawei.hiscenario.common.util.internal;

import android.content.Context;

import com.huawei.hiscenario.common.util.FindBugs;

class HwAccountManagerBuilder {
    /**
     * Created eagerly once; every getInstance call returns this same object.
     */
    private static final HwAccountManagerBuilder INSTANCE = new HwAccountManagerBuilder();

    private HwAccountManagerBuilder() {

    }

    /**
     * The context is not read.
     */
    public static HwAccountManagerBuilder getInstance(Context context) {
        FindBugs.unused(context);
        return INSTANCE;
    }

    /**
     * get user data of the account
     *
     * @param context    app context
     * @param accoutType account type
     * @param theKey 标准码
     * @param useAccountName account name flag
     * @param isServer server
     * @return String
     */
    public String getUserData(Context context, String accoutType, String theKey, boolean useAccountName,
            boolean isServer) {
        // None of the arguments is read, and the method always returns null.
        FindBugs.unused(context);
        FindBugs.unused(accoutType);
        FindBugs.unused(theKey);
        FindBugs.unused(useAccountName);
        FindBugs.unused(isServer);
        return null;
    }
}
