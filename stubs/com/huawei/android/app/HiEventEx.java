/* Stand-in for the phone maker's framework extension HiEventEx (com.huawei.android.app); no registry serves it. An event for the maker's HiView log service, kept as a bundle. */
package com.huawei.android.app;

import android.content.Context;
import android.os.Bundle;

public class HiEventEx {
    final int eventId;
    final Bundle payload = new Bundle();

    public HiEventEx(int eventId) {
        this.eventId = eventId;
    }

    public HiEventEx putAppInfo(Context context) {
        if (context != null) {
            payload.putString("package", context.getPackageName());
        }
        return this;
    }

    public HiEventEx putString(String key, String value) {
        payload.putString(key, value);
        return this;
    }
}
