/*
 * Static helpers for network access: whether a connected network is up, whether airplane mode is
 * on, whether an HTTP status counts as success, and an Apache HttpClient built on its own TLS
 * context.
 */
package com.cyvotia.app708848.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import java.security.SecureRandom;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.apache.http.client.HttpClient;
import org.apache.http.conn.ssl.NoopHostnameVerifier;
import org.apache.http.impl.client.HttpClients;

public final class ConnectionUtils {

	public static final boolean isNetworkAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing ConnectivityManager and no active network both count as offline. The network
		// must be connected, not just connecting.
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static final boolean isAirplaneModeOn(Context context) {
		// Reads the global setting with 0 as the default, so a device that lacks the setting
		// counts as off. Any non-zero value counts as on.
		return Settings.Global.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
	}

	/**
	 * Any 2xx status is a success.
	 */
	public static final boolean verifyRawResponseSuccess(int statusCode) {
		// Example: 200 and 204 pass, while 199 and 304 fail, because the upper bound is exclusive.
		return statusCode >= 200 && statusCode < 300;
	}

	/**
	 * An HttpClient that trusts every server certificate and host name, for hosts with
	 * self-signed certificates (config allowUntrustedSslCertificates).
	 */
	public static final HttpClient createHttpClientThatAcceptsAnySslCertificate() {
		try {
			TrustManager trustAll = new X509TrustManager() {
				public void checkClientTrusted(X509Certificate[] chain, String authType) {
				}

				public void checkServerTrusted(X509Certificate[] chain, String authType) {
				}

				public X509Certificate[] getAcceptedIssuers() {
					return new X509Certificate[0];
				}
			};
			SSLContext sslContext = SSLContext.getInstance("TLS");
			sslContext.init(null, new TrustManager[] { trustAll }, new SecureRandom());
			return HttpClients.custom()
					.setSSLContext(sslContext)
					.setSSLHostnameVerifier(NoopHostnameVerifier.INSTANCE)
					.build();
		} catch (Exception e) {
			// Any setup failure, such as a missing TLS provider or a failed init, comes out as an
			// unchecked exception, so callers need no checked handling.
			throw new IllegalStateException("Cannot set up SSL that accepts any certificate", e);
		}
	}

}
