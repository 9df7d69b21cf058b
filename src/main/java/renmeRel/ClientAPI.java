/*
 * Turns a User or a VAT number into JSON and sends it to the clients endpoint on Receiver.HOST,
 * port 8443. PostClient creates a client with a POST to the collection. The two update methods
 * send a PUT to the client's id, one with the name and contact data, the other with only
 * vat_number. All three go through send and return the raw reply body.
 */
package renmeRel;

import java.io.OutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.net.ssl.HttpsURLConnection;

import models.User;

import org.json.JSONObject;

import receiver.Receiver;

/**
 * ClientAPI: Handler of all the API calls related to clients
 */

public class ClientAPI {

	public static String PostClient(User user){
		return send("POST", "", clientdata(user));
	}

	public static String UpdateClientById(String clientId, User user){
		return send("PUT", "/" + clientId, clientdata(user));
	}

	private static String clientdata(User user){
		// JSONObject.quote escapes and wraps each value, and String.valueOf turns a null into the
		// text null first. For example, firstname An and lastname null give the name "An null".
		return "{\"name\": " + JSONObject.quote(user.getFirstname() + " " + user.getLastname()) + ","
		+ "\"contact\": {"
		+ "\"first_name\": " + JSONObject.quote(String.valueOf(user.getFirstname())) + ","
		+ "\"last_name\": " + JSONObject.quote(String.valueOf(user.getLastname())) + ","
		+ "\"email\": " + JSONObject.quote(String.valueOf(user.getEmail()))
		+ "}}";
	}

	public static String UpdateClientBTWById(String clientId, String vatNumber){
		String clientdata = "{\"vat_number\": " + JSONObject.quote(String.valueOf(vatNumber)) + "}";
		return send("PUT", "/" + clientId, clientdata);
	}

	/**
	 * Sends the data to /api/v1/clients followed by path and returns the raw reply; a failed call
	 * throws.
	 */
	private static String send(String method, String path, String clientdata){
		String rawOutputstring = "";

		try {

			URL url = new URL("https://" + Receiver.HOST + ":8443/api/v1/clients" + path);
			HttpsURLConnection con = (HttpsURLConnection) url.openConnection();
			con.setSSLSocketFactory(ApiConnector.GetIgnoreCertificateSSLSocketFactory());
			con.setHostnameVerifier(ApiConnector.getHostNameVerifier());
			con.setRequestMethod(method);
			con.setRequestProperty("Content-Type", "application/json");
			con.setRequestProperty("X-Ninja-Token", "YOUR_API_TOKEN");
			con.setDoOutput(true);

			// Closing the stream here ends the request body before the reply is read.
			try (OutputStream wr = con.getOutputStream()) {
				wr.write(clientdata.getBytes(StandardCharsets.UTF_8));
			}
			// getInputStream waits for the reply; for a status of 400 or above it throws an
			// IOException, which surfaces as a RuntimeException.
			rawOutputstring = new String(con.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return rawOutputstring;
	}
}
