/*
 * Checks that a server's hostname matches its TLS certificate by adapting the Apache
 * X509HostnameVerifier interface to the platform's default HttpsURLConnection hostname verifier.
 * The socket-based check calls the session-based check with the socket's handshake session and
 * turns a false result into an SSLException.
 */
package com.nortatix.motoboy;

import java.io.IOException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;

import org.apache.http.conn.ssl.X509HostnameVerifier;

public class CustomHostnameVerifier implements X509HostnameVerifier {
    @Override
    public void verify(String host, SSLSocket ssl) throws IOException {
        // check the host against the certificate of the handshake session
        if (!verify(host, ssl.getSession())) {
            // This overload returns void, so a mismatch can only be reported as an exception
            // naming the host that failed.
            throw new SSLException("Hostname does not match certificate: " + host);
        }
    }

    @Override
    public void verify(String host, X509Certificate cert) throws SSLException {}

    @Override
    public void verify(String host, String[] cns, String[] subjectAlts)
            throws SSLException {}

    @Override
    public boolean verify(String host, SSLSession session) {
        // Fetched on each call, so a default verifier installed later through HttpsURLConnection
        // is the one used.
        HostnameVerifier verifier =
        HttpsURLConnection.getDefaultHostnameVerifier();
        return verifier.verify(host, session);
    }

}
