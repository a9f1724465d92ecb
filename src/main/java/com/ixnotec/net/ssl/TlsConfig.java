/*
 * Plain mutable holder passed to TlsSockets when creating TLS sockets.
 */
package com.ixnotec.net.ssl;

public final class TlsConfig {
    public boolean enabled = false;
    public String trustStorePath = null;
    public String trustStorePassword = null;
}
