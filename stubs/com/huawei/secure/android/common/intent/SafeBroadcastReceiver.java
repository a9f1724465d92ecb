// Stand-in for the maker's security SDK class com.huawei.secure.android.common.intent.SafeBroadcastReceiver:
// drops null intents and hands the rest, wrapped in SafeIntent, to onReceiveMsg.
package com.huawei.secure.android.common.intent;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class SafeBroadcastReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        if (context == null || intent == null) {
            return;
        }
        onReceiveMsg(context, new SafeIntent(intent));
    }

    public abstract void onReceiveMsg(Context context, Intent intent);
}
