/*
 * Opens a link string as a VIEW intent limited to the `com.huawei.vassistant` package, and starts
 * it through `AmsUtil.startActivitySafely` with the given context.
 */
package com.huawei.vassistant.xiaoyiapp.ui.profile;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.huawei.vassistant.base.util.AmsUtil;
import com.huawei.vassistant.base.util.VaLog;

/**
 * Member page adapter.
 *
 */
public class MemberPageAdapterImpl {
    /**
     * Jump to more learn.
     *
     * @param linkBuilder link builder.
     * @param context context.
     */
    public static void jumpToMoreLearn(String linkBuilder, Context context) {
        VaLog.debug("MemberPageAdapterImpl", "jumpToMoreLearn");
        Intent intentToPura = new Intent();
        // Setting the package means only activities of that package can resolve the intent, so no
        // other app is offered the link.
        intentToPura.setPackage("com.huawei.vassistant");
        intentToPura.setAction("android.intent.action.VIEW");
        intentToPura.setData(Uri.parse(linkBuilder));
        AmsUtil.startActivitySafely(context, intentToPura);
    }
}
