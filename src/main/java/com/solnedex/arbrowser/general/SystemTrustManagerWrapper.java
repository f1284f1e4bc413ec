/*
 * Delegates every X.509 trust check to the first trust manager made by the platform's default
 * TrustManagerFactory. Client checks, server checks and the accepted-issuer list all come
 * unchanged from that one delegate, which the constructor picks once.
 */
package com.solnedex.arbrowser.general;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

final class SystemTrustManagerWrapper implements X509TrustManager {
	private X509TrustManager systemTrustManager = null;

	public SystemTrustManagerWrapper(KeyStore keystore) throws NoSuchAlgorithmException, KeyStoreException {
		super();
		TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm() );
		// A null KeyStore makes the factory load the platform's default trust material.
		factory.init((KeyStore)null);
		TrustManager[] trustmanagers = factory.getTrustManagers();

		// With no trust managers there is no delegate, so construction fails rather than leaving
		// systemTrustManager null.
		if(trustmanagers.length == 0)
		{
			throw new NoSuchAlgorithmException("no trust manager found");
		}

		// If the first manager is not an X509TrustManager, this cast throws ClassCastException.
		this.systemTrustManager = (X509TrustManager) trustmanagers[0];
	}

	public final void checkClientTrusted(X509Certificate[] certificates,String authType) throws CertificateException { systemTrustManager.checkClientTrusted(certificates, authType); }

	public final void checkServerTrusted(X509Certificate[] certificates, String authType) throws CertificateException
	{
		systemTrustManager.checkServerTrusted(certificates, authType);
	}

	public final X509Certificate[] getAcceptedIssuers() {return systemTrustManager.getAcceptedIssuers();	}

}
