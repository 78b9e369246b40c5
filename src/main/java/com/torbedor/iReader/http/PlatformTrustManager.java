/*
 * Wraps the platform's default X509 trust manager so TlsSocketFactory can hand it to its
 * SSLContext. Every trust check and the accepted-issuer list pass straight through to that
 * manager.
 */
package com.torbedor.iReader.http;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

final class PlatformTrustManager implements X509TrustManager {
    final TlsSocketFactory owner;
    private final X509TrustManager platformManager;

    PlatformTrustManager(final TlsSocketFactory owner) throws NoSuchAlgorithmException, KeyStoreException {
        this.owner = owner;
        // Certificate checks are delegated to the system's default trust store
        final TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        factory.init((KeyStore) null);
        // Only the first manager returned is kept. If it is not an X509TrustManager, the cast
        // throws ClassCastException, which propagates through TlsSocketFactory to createClient and
        // triggers the default-client fallback there.
        this.platformManager = (X509TrustManager) factory.getTrustManagers()[0];
    }

    public final void checkClientTrusted(final X509Certificate[] array, final String s) throws CertificateException {
        this.platformManager.checkClientTrusted(array, s);
    }

    public final void checkServerTrusted(final X509Certificate[] array, final String s) throws CertificateException {
        // Throws CertificateException when the server chain does not validate, which fails the TLS
        // handshake.
        this.platformManager.checkServerTrusted(array, s);
    }

    public final X509Certificate[] getAcceptedIssuers() {
        return this.platformManager.getAcceptedIssuers();
    }
}
