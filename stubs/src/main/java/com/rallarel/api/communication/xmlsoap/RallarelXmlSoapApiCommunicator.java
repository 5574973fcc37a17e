// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.communication.xmlsoap;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.enums.ErrorStateEnum;

import java.io.IOException;
import java.net.ConnectException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * The connection settings the client sets before it talks to a host: which certificates its HTTPS
 * downloads from the host accept, whether the host answers at all, and whether traces name the thread.
 */
public final class RallarelXmlSoapApiCommunicator {

	/** How long pingHost waits for the host, in milliseconds. */
	private static final int PING_TIMEOUT = 5000;

	private static final SSLSocketFactory DEFAULT_SOCKET_FACTORY = HttpsURLConnection.getDefaultSSLSocketFactory();
	private static final HostnameVerifier DEFAULT_HOSTNAME_VERIFIER = HttpsURLConnection.getDefaultHostnameVerifier();

	private static volatile boolean showThread;

	private RallarelXmlSoapApiCommunicator() {
	}

	/** Lets HTTPS connections to the host accept its certificate whoever signed it (hosts sign their own). */
	public static void trustAllHttpsCertificates() {
		TrustManager[] trustAll = { new X509TrustManager() {
			public void checkClientTrusted(X509Certificate[] chain, String authType) {
			}

			public void checkServerTrusted(X509Certificate[] chain, String authType) {
			}

			public X509Certificate[] getAcceptedIssuers() {
				return new X509Certificate[0];
			}
		} };
		try {
			SSLContext context = SSLContext.getInstance("TLS");
			context.init(null, trustAll, null);
			HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());
			HttpsURLConnection.setDefaultHostnameVerifier((hostName, session) -> true);
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException("Cannot set up HTTPS: " + e.getMessage(), e);
		}
	}

	/**
	 * Makes HTTPS connections use the Java default trust store again (certificates signed by known
	 * authorities); false when that trust store cannot be loaded.
	 */
	public static boolean useDefaultTrustStore(String host, int port) {
		try {
			TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			factory.init((KeyStore) null);
			HttpsURLConnection.setDefaultSSLSocketFactory(DEFAULT_SOCKET_FACTORY);
			HttpsURLConnection.setDefaultHostnameVerifier(DEFAULT_HOSTNAME_VERIFIER);
			return true;
		} catch (GeneralSecurityException e) {
			return false;
		}
	}

	/**
	 * Whether the host accepts a connection on the port; an unknown host (or no host) is an error
	 * (WsdlAccessFailed).
	 */
	public static boolean pingHost(String host, int port) throws RallarelApiMethodException {
		if (host == null) {
			throw new RallarelApiMethodException("No host to ping", ErrorStateEnum.WsdlAccessFailed);
		}
		try (Socket socket = new Socket()) {
			socket.connect(new InetSocketAddress(host, port), PING_TIMEOUT);
			return true;
		} catch (UnknownHostException e) {
			throw new RallarelApiMethodException("Unknown host: " + host, ErrorStateEnum.WsdlAccessFailed);
		} catch (ConnectException e) {
			return false;
		} catch (IOException e) {
			return false;
		}
	}

	/** Whether traces of requests name the thread that sent them. */
	public static void setShowThread(boolean show) {
		showThread = show;
	}

	public static boolean isShowThread() {
		return showThread;
	}
}
