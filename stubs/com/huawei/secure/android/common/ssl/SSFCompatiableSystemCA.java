// Stand-in for the maker's security SDK class com.huawei.secure.android.common.ssl.SSFCompatiableSystemCA:
// a TLS socket factory trusting the platform CAs.
package com.huawei.secure.android.common.ssl;

import android.content.Context;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;

public class SSFCompatiableSystemCA extends SecureSSLSocketFactory {
    private SSFCompatiableSystemCA(Context context, SecureRandom random)
        throws IOException, NoSuchAlgorithmException, CertificateException, KeyStoreException,
        KeyManagementException {
        super(context, random);
    }

    public static SSFCompatiableSystemCA getInstance(Context context, SecureRandom random)
        throws IOException, NoSuchAlgorithmException, CertificateException, KeyStoreException,
        KeyManagementException {
        return new SSFCompatiableSystemCA(context, random);
    }
}
