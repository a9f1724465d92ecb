// TLS for the loopback cloud (LocalCloud): a self-signed certificate made at run time with the JDK's own classes
// (an EC P-256 key, the certificate's DER written here, valid a year from yesterday, for IP 127.0.0.1 and
// "localhost"), kept in a PKCS12 file in the temp folder that every Robolectric sandbox of the JVM shares
// (property localcloud.keystore). trust() makes the set-up phone (this JVM) trust it as its only CA: the
// javax.net.ssl.trustStore properties, which every TrustManagerFactory initialised with no key store reads
// afterwards (okhttp's platform trust, the security SDK stand-in's SecureX509TrustManager), and a fresh default
// SSLContext and HttpsURLConnection socket factory.
package localserver;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.security.Signature;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLServerSocketFactory;
import javax.net.ssl.SSLSocket;

final class LocalTls {
    private static final char[] PASSWORD = "localcloud".toCharArray();

    private static final String SERVER_SOCKETS = "localcloud.serversockets";

    private static final long DAY = 24L * 60 * 60 * 1000;

    private static final byte[] COMMON_NAME = {0x55, 0x04, 0x03};

    private static final byte[] ECDSA_WITH_SHA256 = {0x2a, (byte) 0x86, 0x48, (byte) 0xce, 0x3d, 0x04, 0x03, 0x02};

    private static final byte[] SUBJECT_ALT_NAME = {0x55, 0x1d, 0x11};

    private LocalTls() {
    }

    /**
     * The server side: TLS server sockets (the JVM's first TLS provider) presenting the loopback's certificate, made
     * once for every sandbox (kept among the system properties), so that a sandbox's server starts at once.
     */
    static synchronized SSLServerSocketFactory serverSockets() throws IOException, GeneralSecurityException {
        Object made = System.getProperties().get(SERVER_SOCKETS);
        if (made instanceof SSLServerSocketFactory) {
            return (SSLServerSocketFactory) made;
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store(), PASSWORD);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), null, null);
        System.getProperties().put(SERVER_SOCKETS, context.getServerSocketFactory());
        return context.getServerSocketFactory();
    }

    /**
     * Offers HTTP/2 and HTTP/1.1 in a server socket's handshake (ALPN), HTTP/2 first. Robolectric's TLS provider,
     * Conscrypt (served on the test class path only), takes them through its own API; another through SSLParameters.
     */
    static void offerProtocols(SSLSocket socket) {
        String[] protocols = {"h2", "http/1.1"};
        try {
            Class.forName("org.conscrypt.Conscrypt").getMethod("setApplicationProtocols", SSLSocket.class,
                String[].class).invoke(null, socket, protocols);
        } catch (ReflectiveOperationException e) {
            SSLParameters parameters = socket.getSSLParameters();
            parameters.setApplicationProtocols(protocols);
            socket.setSSLParameters(parameters);
        }
    }

    /** Makes this JVM trust the loopback's certificate wherever the platform's trust is asked from now on (once). */
    static synchronized void trust() throws IOException, GeneralSecurityException {
        if (System.getProperty("localcloud.keystore") != null) {
            return;
        }
        store();
        jdkTlsReady();
        System.setProperty("javax.net.ssl.trustStore", System.getProperty("localcloud.keystore"));
        System.setProperty("javax.net.ssl.trustStorePassword", new String(PASSWORD));
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(null, null, null);
        SSLContext.setDefault(context);
        HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());
    }

    /**
     * The JDK's own TLS classes (HttpsURLConnection's default) list their named groups once, when first used, through
     * the first provider of EC parameters; Robolectric puts Conscrypt before the JDK's, which can't describe some of
     * them, and the list fails for good. They are first used here without it.
     */
    private static void jdkTlsReady() throws IOException, GeneralSecurityException {
        Provider[] providers = Security.getProviders();
        int place = 0;
        while (place < providers.length && !providers[place].getClass().getName().startsWith("org.conscrypt")) {
            place++;
        }
        if (place < providers.length) {
            Security.removeProvider(providers[place].getName());
        }
        try {
            SSLContext context = SSLContext.getInstance("TLS", "SunJSSE");
            context.init(null, null, null);
            context.getSocketFactory().createSocket().close();
        } finally {
            if (place < providers.length) {
                Security.insertProviderAt(providers[place], place + 1);
            }
        }
    }

    /** The key store that every sandbox of this JVM shares: made by the first, read by the others. */
    private static synchronized KeyStore store() throws IOException, GeneralSecurityException {
        KeyStore store = KeyStore.getInstance("PKCS12");
        String path = System.getProperty("localcloud.keystore");
        if (path != null) {
            try (InputStream in = new FileInputStream(path)) {
                store.load(in, PASSWORD);
            }
            return store;
        }
        KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
        generator.initialize(256);
        KeyPair pair = generator.generateKeyPair();
        Certificate certificate = certificate(pair);
        store.load(null, null);
        store.setKeyEntry("localcloud", pair.getPrivate(), PASSWORD, new Certificate[] {certificate});
        store.setCertificateEntry("localcloud-ca", certificate);
        File file = File.createTempFile("localcloud", ".p12");
        file.deleteOnExit();
        try (OutputStream out = new FileOutputStream(file)) {
            store.store(out, PASSWORD);
        }
        System.setProperty("localcloud.keystore", file.getPath());
        return store;
    }

    private static Certificate certificate(KeyPair pair) throws GeneralSecurityException {
        long now = System.currentTimeMillis();
        byte[] algorithm = der(0x30, der(0x06, ECDSA_WITH_SHA256));
        byte[] name = der(0x30, der(0x31, der(0x30, der(0x06, COMMON_NAME),
            der(0x0c, "127.0.0.1".getBytes(StandardCharsets.US_ASCII)))));
        byte[] altNames = der(0x30, der(0x87, new byte[] {127, 0, 0, 1}),
            der(0x82, "localhost".getBytes(StandardCharsets.US_ASCII)));
        byte[] signed = der(0x30, der(0xa0, der(0x02, new byte[] {2})),
            der(0x02, BigInteger.valueOf(now).toByteArray()), algorithm, name,
            der(0x30, time(now - DAY), time(now + 365 * DAY)), name, pair.getPublic().getEncoded(),
            der(0xa3, der(0x30, der(0x30, der(0x06, SUBJECT_ALT_NAME), der(0x04, altNames)))));
        Signature signer = Signature.getInstance("SHA256withECDSA");
        signer.initSign(pair.getPrivate());
        signer.update(signed);
        byte[] signature = signer.sign();
        byte[] bits = new byte[signature.length + 1];
        System.arraycopy(signature, 0, bits, 1, signature.length);
        return CertificateFactory.getInstance("X.509")
            .generateCertificate(new ByteArrayInputStream(der(0x30, signed, algorithm, der(0x03, bits))));
    }

    private static byte[] time(long millis) {
        SimpleDateFormat format = new SimpleDateFormat("yyMMddHHmmss'Z'", Locale.ROOT);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return der(0x17, format.format(new Date(millis)).getBytes(StandardCharsets.US_ASCII));
    }

    /** One DER element: its tag, its length, then the given parts one after the other. */
    private static byte[] der(int tag, byte[]... parts) {
        ByteArrayOutputStream content = new ByteArrayOutputStream();
        for (byte[] part : parts) {
            content.writeBytes(part);
        }
        int length = content.size();
        ByteArrayOutputStream element = new ByteArrayOutputStream();
        element.write(tag);
        if (length < 0x80) {
            element.write(length);
        } else if (length < 0x100) {
            element.write(0x81);
            element.write(length);
        } else {
            element.write(0x82);
            element.write(length >> 8);
            element.write(length);
        }
        element.writeBytes(content.toByteArray());
        return element.toByteArray();
    }
}
