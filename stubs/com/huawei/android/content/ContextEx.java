/* Stand-in for the phone maker's framework extension ContextEx (com.huawei.android.content); no registry serves it. Uses stock Context (bindServiceAsUser by reflection). */
package com.huawei.android.content;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.UserHandle;

import com.huawei.android.os.UserHandleEx;

public class ContextEx {
    public static int getUserId(Context context) {
        return UserHandleEx.myUserId();
    }

    public static boolean bindServiceAsUser(Context context, Intent service, ServiceConnection conn, int flags,
            UserHandle user) {
        try {
            return (Boolean) Context.class.getMethod("bindServiceAsUser", Intent.class, ServiceConnection.class,
                    int.class, UserHandle.class).invoke(context, service, conn, flags, user);
        } catch (ReflectiveOperationException | RuntimeException e) {
            return context.bindService(service, conn, flags);
        }
    }
}
