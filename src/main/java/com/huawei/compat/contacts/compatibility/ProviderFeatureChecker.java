package com.huawei.compat.contacts.compatibility;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.ProviderInfo;

/**
 * Tells whether the contacts provider of the device is the system (HAP) one, which marks SIM
 * contacts with the photo ids of CommonConstants. The answer is looked up once.
 */
public class ProviderFeatureChecker {
    private static final String CONTACTS_AUTHORITY = "com.android.contacts";

    private static ProviderFeatureChecker sInstance;

    private final boolean mHapProviderInstalled;

    private ProviderFeatureChecker(Context context) {
        ProviderInfo info = context == null ? null
                : context.getPackageManager().resolveContentProvider(CONTACTS_AUTHORITY, 0);
        mHapProviderInstalled = info != null && info.applicationInfo != null
                && (info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
    }

    public static synchronized ProviderFeatureChecker getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ProviderFeatureChecker(context);
        }
        return sInstance;
    }

    public boolean isHAPProviderInstalled() {
        return mHapProviderInstalled;
    }
}
