/*
 * Builds the two objects an HttpsURLConnection needs to reach the invoicing server: a TLS socket
 * factory whose trust manager accepts any chain, and a verifier that returns true for any name.
 * ClientAPI.send sets both on each connection, so the JVM-wide defaults stay as they were.
 */
package renmeRel;

import java.security.GeneralSecurityException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/**
 * ApiConnector: the connection settings that ProductAPI and ClientAPI share. The invoicing
 * server's certificate and host name are not checked.
 */
public class ApiConnector {

	public static SSLSocketFactory GetIgnoreCertificateSSLSocketFactory() throws GeneralSecurityException {
		TrustManager[] trustAll = new TrustManager[] { new X509TrustManager() {
			public X509Certificate[] getAcceptedIssuers() {
				return new X509Certificate[0];
			}

			public void checkClientTrusted(X509Certificate[] certificates, String authType) {
			}

			public void checkServerTrusted(X509Certificate[] certificates, String authType) {
			}
		} };
		SSLContext context = SSLContext.getInstance("TLS");
		// Null key managers and a null random source let the provider fall back to its own
		// defaults.
		context.init(null, trustAll, null);
		return context.getSocketFactory();
	}

	public static HostnameVerifier getHostNameVerifier() {
		return (hostname, session) -> true;
	}
}
