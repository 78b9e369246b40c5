/*
 * An Apache SSLSocketFactory whose sockets come from a TLS SSLContext backed by
 * PlatformTrustManager; HttpPoster.createClient registers it for https.
 */
package com.torbedor.iReader.http;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;

import org.apache.http.conn.ssl.SSLSocketFactory;

final class TlsSocketFactory extends SSLSocketFactory {
    final HttpPoster owner;
    SSLContext sslContext;

    public TlsSocketFactory(final HttpPoster owner, final KeyStore keyStore) throws KeyManagementException, KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException {
        // The key store goes to the base class, but the sockets made here come from sslContext, so
        // trust decisions come from PlatformTrustManager.
        super(keyStore);
        this.sslContext = SSLContext.getInstance("TLS");
        this.owner = owner;
        this.sslContext.init(null, new TrustManager[]{new PlatformTrustManager(this)}, null);
    }

    @Override
    public final Socket createSocket() throws IOException {
        // Returns an unconnected TLS socket for the connection manager to connect.
        return this.sslContext.getSocketFactory().createSocket();
    }

    @Override
    public final Socket createSocket(final Socket socket, final String s, final int n, final boolean b) throws IOException {
        final SSLSocket sslSocket = (SSLSocket) this.sslContext.getSocketFactory().createSocket(socket, s, n, b);
        // Layered sockets bypass connectSocket's host name check, so it is done here
        getHostnameVerifier().verify(s, sslSocket);
        return sslSocket;
    }
}
