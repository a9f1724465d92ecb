// Stand-in for the maker's security SDK class com.huawei.secure.android.common.ssl.SecureSSLSocketFactoryNew:
// the same TLS socket factory as SecureSSLSocketFactory, with a caller-chosen SecureRandom.
package com.huawei.secure.android.common.ssl;

import android.content.Context;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;

public class SecureSSLSocketFactoryNew extends SecureSSLSocketFactory {
    private SecureSSLSocketFactoryNew(Context context, SecureRandom random)
        throws IOException, NoSuchAlgorithmException, CertificateException, KeyStoreException,
        KeyManagementException {
        super(context, random);
    }

    public static SecureSSLSocketFactoryNew getInstance(Context context)
        throws IOException, NoSuchAlgorithmException, CertificateException, KeyStoreException,
        IllegalAccessException, KeyManagementException {
        return new SecureSSLSocketFactoryNew(context, new SecureRandom());
    }

    public static SecureSSLSocketFactoryNew getInstance(Context context, SecureRandom random)
        throws IOException, NoSuchAlgorithmException, CertificateException, KeyStoreException,
        IllegalAccessException, KeyManagementException {
        return new SecureSSLSocketFactoryNew(context, random);
    }
}
