package com.huawei.hiscenario.common.util;

import android.content.Context;
import android.content.pm.ProviderInfo;
import android.net.Uri;

/**
 * Checks that an app the module talks to is the genuine one, by the SHA-256 of its signing certificate.
 */
public final class AppHashUtil {
    /**
     * Signing digests of Huawei Music (upper-case hex). The digests are in no version of the tree; until
     * they are filled in, the music app is not recognized and its actions stay disabled.
     */
    public static final String[] HUAWEI_APP_MUSIC_SIGNATURE = new String[0];

    private AppHashUtil() {
    }

    /**
     * The app that serves the content provider of the uri is signed with the expected digest.
     */
    public static boolean checkCpByHash(Uri providerUri, String expectedSha256) {
        Context context = AppUtils.getAppContext();
        if (context == null || providerUri == null || providerUri.getAuthority() == null) {
            return false;
        }
        ProviderInfo provider = context.getPackageManager().resolveContentProvider(providerUri.getAuthority(), 0);
        if (provider == null) {
            return false;
        }
        return AppUtils.getAppSha256(context, provider.packageName).equalsIgnoreCase(expectedSha256);
    }
}
