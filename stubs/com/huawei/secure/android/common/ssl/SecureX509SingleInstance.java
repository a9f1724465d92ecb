// Stand-in for the maker's security SDK class com.huawei.secure.android.common.ssl.SecureX509SingleInstance:
// one shared SecureX509TrustManager.
package com.huawei.secure.android.common.ssl;

import android.content.Context;

import java.io.IOException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;

public class SecureX509SingleInstance {
    private static SecureX509TrustManager instance;

    public static synchronized SecureX509TrustManager getInstance(Context context)
        throws IOException, NoSuchAlgorithmException, CertificateException, KeyStoreException {
        if (instance == null) {
            instance = new SecureX509TrustManager(context);
        }
        return instance;
    }
}
