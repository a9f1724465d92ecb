// Stand-in for the maker's security SDK class com.huawei.secure.android.common.ssl.SecureSSLSocketFactory:
// a TLS socket factory over SecureX509TrustManager, plus the strict host name verifier.
package com.huawei.secure.android.common.ssl;

import android.content.Context;

import com.huawei.secure.android.common.ssl.hostname.StrictHostnameVerifier;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

public class SecureSSLSocketFactory extends SSLSocketFactory {
    public static final HostnameVerifier STRICT_HOSTNAME_VERIFIER = new StrictHostnameVerifier();

    private final SSLSocketFactory delegate;

    private Socket lastSocket;

    protected SecureSSLSocketFactory(Context context, SecureRandom random)
        throws IOException, NoSuchAlgorithmException, CertificateException, KeyStoreException,
        KeyManagementException {
        SSLContext sslContext = SSLContext.getInstance("TLS");
        sslContext.init(null, new TrustManager[] {new SecureX509TrustManager(context)}, random);
        delegate = sslContext.getSocketFactory();
    }

    public static SecureSSLSocketFactory getInstance(Context context)
        throws IOException, NoSuchAlgorithmException, CertificateException, KeyStoreException,
        IllegalAccessException, KeyManagementException {
        return new SecureSSLSocketFactory(context, new SecureRandom());
    }

    /** The socket made last by this factory, or null. */
    public Socket getSslSocket() {
        return lastSocket;
    }

    private Socket keep(Socket socket) {
        lastSocket = socket;
        return socket;
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return delegate.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return delegate.getSupportedCipherSuites();
    }

    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
        return keep(delegate.createSocket(s, host, port, autoClose));
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return keep(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        return keep(delegate.createSocket(host, port, localHost, localPort));
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return keep(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort)
        throws IOException {
        return keep(delegate.createSocket(address, port, localAddress, localPort));
    }
}
