/*
 * Decrypts a work key with a root key built once from four components: two constants and two
 * string resources. The root key is created lazily with double-checked locking on LOCK; the
 * volatile field lets the unlocked fast path see a fully built instance.
 */
package com.huawei.rnsdk.util;

import android.content.Context;

import com.huawei.rnsdk.R;
import com.huawei.secure.android.common.encrypt.utils.RootKeyUtil;
import com.huawei.secure.android.common.encrypt.utils.WorkKeyCryptUtil;

/**
 * secret.
 */
public class SecretUtil {
    private static final String TAG = "SecretUtil";

    private static final String SUPERMAN = "ROOT_KEY_COMPONENT_1_PLACEHOLDER";

    private static final Object LOCK = new Object();

    private static volatile RootKeyUtil mRootKeyUtil;

    public static String decryptWorkKeyByCbc(Context context, String rnKey) {
        return WorkKeyCryptUtil.decryptWorkKey(rnKey, getRootKeyUtil(context));
    }

    private static RootKeyUtil getRootKeyUtil(Context context) {
        if (mRootKeyUtil != null) {
            return mRootKeyUtil;
        }

        synchronized (LOCK) {
            // Rechecked under the lock so concurrent first callers build only one instance.
            if (mRootKeyUtil == null) {
                mRootKeyUtil = RootKeyUtil.newInstance(SUPERMAN,
                        context.getString(R.string.lionKing),
                        "ROOT_KEY_COMPONENT_3_PLACEHOLDER",
                        context.getString(R.string.salt));
            }
        }
        return mRootKeyUtil;
    }
}
