/*
 * Creates TLS client sockets, either as new connections or layered over an existing socket. Each
 * call builds a new SSLContext whose only trust manager is made from the given TlsConfig, and
 * takes its socket factory. It then limits the socket's enabled protocols to those the socket
 * supports that are also in ALLOWED_PROTOCOLS. Setup failures are raised as SecurityException
 * instead of checked security exceptions.
 */
package com.ixnotec.net.ssl;

import com.ixnotec.sdk.core.base.util.logging.impl.LogFactory;

import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.GeneralSecurityException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.HashSet;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

public class TlsSockets {
    private static final LogFactory.Log LOG = LogFactory.getLog(TlsSockets.class);
    /**
     * Intersected with each socket's supported protocols, so names must match the standard JSSE
     * protocol strings exactly.
     */
    private static final HashSet<String> ALLOWED_PROTOCOLS = new HashSet(Arrays.asList(new String[]{"TLSv1", "TLSv1.1", "TLSv1.2"}));

    private static SSLSocketFactory createTlsSocketFactory(TlsConfig tls) throws SecurityException {
        try {
            TrustManager[] exception = new TrustManager[]{new TlsTrustManager(tls)};
            SSLContext sslCtx = SSLContext.getInstance("TLS");
            // Null key managers and a null random source make SSLContext use its provider
            // defaults.
            sslCtx.init(null, exception, null);
            return sslCtx.getSocketFactory();
        } catch (NoSuchAlgorithmException e) {
            throw new SecurityException("No such algorithm exception " + e);
        } catch (KeyManagementException e) {
            throw new SecurityException("Failed to initialize the client-side SSLContext " + e);
        } catch (GeneralSecurityException e) {
            throw new SecurityException("General security exception " + e);
        }
    }

    /**
     * Sockets that are not SSLSocket are returned unchanged.
     */
    private static Socket applyTlsProtocols(Socket socket) {
        if(socket instanceof SSLSocket) {
            SSLSocket supportedSet = (SSLSocket)socket;
            HashSet supported = new HashSet(Arrays.asList(supportedSet.getSupportedProtocols()));
            if(LOG.isDebugEnabled()) {
                StringBuilder allowed = (new StringBuilder()).append("allowed protocols:");
                allowed.append(ALLOWED_PROTOCOLS.toString());
                allowed = (new StringBuilder()).append("supported protocols:");
                allowed.append(supported.toString());
            }

            // Keep only the supported protocols that are also allowed
            supported.retainAll(ALLOWED_PROTOCOLS);
            if(LOG.isDebugEnabled()) {
                StringBuilder allowedSupported = (new StringBuilder()).append("allowed & supported protocols:");
                allowedSupported.append(supported.toString());
            }

            // An empty intersection is only logged; the empty result is still applied below.
            if(supported.size() == 0 && LOG.isErrorEnabled()) {
                LOG.error("No usable TLS protocol found!");
            }

            // Example: supported {TLSv1, TLSv1.2, TLSv1.3} becomes {TLSv1, TLSv1.2}, and only
            // those are enabled. The HashSet's iteration order sets the order of the array.
            supportedSet.setEnabledProtocols((String[])supported.toArray(new String[supported.size()]));
        }

        return socket;
    }

    public static Socket createSocket(String host, int port, TlsConfig tls) throws UnknownHostException, IOException, SecurityException {
        SSLSocketFactory sslSocketFactory = createTlsSocketFactory(tls);
        // The factory connects to host and port before the protocols are limited.
        return applyTlsProtocols(sslSocketFactory.createSocket(host, port));
    }

    public static Socket createLayeredSocket(Socket socket, String host, int port, TlsConfig tls) throws UnknownHostException, IOException, SecurityException {
        SSLSocketFactory sslSocketFactory = createTlsSocketFactory(tls);
        // autoClose is true, so closing the returned socket also closes the given one. Host and
        // port name the peer for the TLS layer; no new connection is opened.
        return applyTlsProtocols(sslSocketFactory.createSocket(socket, host, port, true));
    }
}
