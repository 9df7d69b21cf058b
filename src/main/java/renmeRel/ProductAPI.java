/*
 * Wraps HTTPS calls to a product endpoint on Receiver.HOST port 8443, one static method per
 * operation: list, list with an updated_at filter, fetch, create, update and delete. Each call
 * opens its own HttpsURLConnection, takes its socket factory and hostname verifier from
 * ApiConnector, and sends the JSON content type and the token header. For POST and PUT it writes a
 * hand-built JSON body, then reads the whole response into a String that it returns unparsed.
 * Create and update accept plain values or a Product, Event or Session, each mapped to the same
 * three fields.
 */
package renmeRel;

import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.net.ssl.HttpsURLConnection;

import models.Event;
import models.Product;
import models.Session;

import org.json.JSONObject;

import receiver.Receiver;

/**
 * ProductAPI: Handler of all the API calls related to allproducts
 */

public class ProductAPI {

	
	/**
	 * Returns the raw JSON of the whole product list, and callers parse it themselves.
	 */
	public static String GetAllProducts(){
		// Grows by one character per read, so an empty response body returns "".
		String rawOutputstring = "";
		
		try {

			URL url = new URL("https://" + Receiver.HOST + ":8443/api/v1/products");
			HttpsURLConnection con = (HttpsURLConnection) url.openConnection();
			// These are set before getInputStream, which is the call that actually connects and
			// sends the request.
			con.setSSLSocketFactory(ApiConnector.GetIgnoreCertificateSSLSocketFactory());
			con.setHostnameVerifier(ApiConnector.getHostNameVerifier());
			con.setRequestMethod("GET");
			con.setRequestProperty("Content-Type", "application/json");
			// Every method repeats this header, so changing the credential means editing each one.
			con.setRequestProperty("X-Ninja-Token", "YOUR_API_TOKEN");

			// For a 4xx or 5xx status getInputStream throws an IOException, which the catch below
			// wraps, so no error body is ever returned.
			Reader reader = new InputStreamReader(con.getInputStream(), StandardCharsets.UTF_8);

			// read returns one decoded char at a time and -1 only at end of stream, so multi-byte
			// UTF-8 characters arrive whole.
			while (true) {
				int ch = reader.read();
				if (ch==-1) {
					break;
				}
				rawOutputstring += (char)ch;
			}
		} catch (Exception e) {
			// Any failure, from a bad URL to an I/O error, becomes unchecked, so callers need no
			// throws clause but get no partial result.
			throw new RuntimeException(e);
		}	
		return rawOutputstring;
		
    }


	/**
	 * Same as GetAllProducts but adds an updated_at query parameter holding the value unchanged in
	 * decimal, e.g. 1500 gives ".../products?updated_at=1500"; no unit conversion is done here.
	 */
	public static String GetAllProductsSinceLastCheck(long unixTimeLastCheck){
		String rawOutputstring = "";
		
		try {

			URL url = new URL("https://" + Receiver.HOST + ":8443/api/v1/products" + "?updated_at="+unixTimeLastCheck );
			HttpsURLConnection con = (HttpsURLConnection) url.openConnection();
			con.setSSLSocketFactory(ApiConnector.GetIgnoreCertificateSSLSocketFactory());
			con.setHostnameVerifier(ApiConnector.getHostNameVerifier());
			con.setRequestMethod("GET");
			con.setRequestProperty("Content-Type", "application/json");
			con.setRequestProperty("X-Ninja-Token", "YOUR_API_TOKEN");

			Reader reader = new InputStreamReader(con.getInputStream(), StandardCharsets.UTF_8);

			while (true) {
				int ch = reader.read();
				if (ch==-1) {
					break;
				}
				rawOutputstring += (char)ch;
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}	
		return rawOutputstring;
		
    }
	
	/**
	 * Creates a product from raw values and returns the server's response body as text.
	 */
	public static String PostProduct(String name,String description,double price){
		String rawOutputstring = "";
		
		try {

			URL url = new URL("https://" + Receiver.HOST + ":8443/api/v1/products");
			HttpsURLConnection con = (HttpsURLConnection) url.openConnection();
			con.setSSLSocketFactory(ApiConnector.GetIgnoreCertificateSSLSocketFactory());
			con.setHostnameVerifier(ApiConnector.getHostNameVerifier());
			con.setRequestMethod("POST");
			con.setRequestProperty("Content-Type", "application/json");
			con.setRequestProperty("X-Ninja-Token", "YOUR_API_TOKEN");
		    // getOutputStream throws a ProtocolException unless doOutput is true, so this must
		    // come first.
		    con.setDoOutput(true);
		    
		    
		    // Name and description pass through JSONObject.quote, which adds the quotes and
		    // escapes characters such as " and \. A null value becomes the quoted text "null"
		    // through String.valueOf. The price is placed in a string literal using Double's text
		    // form, e.g. 12.5 gives "cost": "12.5" and 10000000.0 gives "cost": "1.0E7".
		    String productdata = 
		    "{\"product_key\": " + JSONObject.quote(String.valueOf(name)) + ","
		    + "\"notes\": " + JSONObject.quote(String.valueOf(description)) + ","
		    + "\"cost\": \"" + price + "\""
		    + "}";
		    
		    // Writes the bytes unchanged; the body is UTF-8, matching the charset used to read the
		    // reply.
		    DataOutputStream wr = new DataOutputStream(con.getOutputStream()); 
		    wr.write(productdata.getBytes(StandardCharsets.UTF_8));
		    
		    
		    wr.flush();
		    // Closing the output ends the request body before the response is requested.
		    wr.close();
			Reader reader = new InputStreamReader(con.getInputStream(), StandardCharsets.UTF_8);

			while (true) {
				int ch = reader.read();
				if (ch==-1) {
					break;
				}
				rawOutputstring += (char)ch;
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}	
		return rawOutputstring;
		
    }
	
	/**
	 * Product overload: name goes to product_key, description to notes and unit price to cost, in
	 * the same body shape as the raw-value version.
	 */
	public static String PostProduct(Product product){
		String rawOutputstring = "";
		
		try {

			URL url = new URL("https://" + Receiver.HOST + ":8443/api/v1/products");
			HttpsURLConnection con = (HttpsURLConnection) url.openConnection();
			con.setSSLSocketFactory(ApiConnector.GetIgnoreCertificateSSLSocketFactory());
			con.setHostnameVerifier(ApiConnector.getHostNameVerifier());
			con.setRequestMethod("POST");
			con.setRequestProperty("Content-Type", "application/json");
			con.setRequestProperty("X-Ninja-Token", "YOUR_API_TOKEN");
		    con.setDoOutput(true);
		    
		    
		    // The unit price is joined into the literal through its own string form, so its exact
		    // text depends on the getter's type.
		    String productdata = 
		    "{\"product_key\": " + JSONObject.quote(String.valueOf(product.getName())) + ","
		    + "\"notes\": " + JSONObject.quote(String.valueOf(product.getDescription())) + ","
		    + "\"cost\": \"" + product.getUnitPrice() + "\""
		    + "}";
		    
		    DataOutputStream wr = new DataOutputStream(con.getOutputStream()); 
		    wr.write(productdata.getBytes(StandardCharsets.UTF_8));
		    
		    
		    wr.flush();
		    wr.close();
			Reader reader = new InputStreamReader(con.getInputStream(), StandardCharsets.UTF_8);

			while (true) {
				int ch = reader.read();
				if (ch==-1) {
					break;
				}
				rawOutputstring += (char)ch;
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}	
		return rawOutputstring;
		
    }
	
	/**
	 * Event overload: event name goes to product_key, description to notes and price to cost, so
	 * events are created as products.
	 */
	public static String PostProduct(Event event){
		String rawOutputstring = "";
		
		try {

			URL url = new URL("https://" + Receiver.HOST + ":8443/api/v1/products");
			HttpsURLConnection con = (HttpsURLConnection) url.openConnection();
			con.setSSLSocketFactory(ApiConnector.GetIgnoreCertificateSSLSocketFactory());
			con.setHostnameVerifier(ApiConnector.getHostNameVerifier());
			con.setRequestMethod("POST");
			con.setRequestProperty("Content-Type", "application/json");
			con.setRequestProperty("X-Ninja-Token", "YOUR_API_TOKEN");
		    con.setDoOutput(true);
		    
		    
		    String productdata = 
		    "{\"product_key\": " + JSONObject.quote(String.valueOf(event.getEventName())) + ","
		    + "\"notes\": " + JSONObject.quote(String.valueOf(event.getDescription())) + ","
		    + "\"cost\": \"" + event.getPrice() + "\""
		    + "}";
		    
		    DataOutputStream wr = new DataOutputStream(con.getOutputStream()); 
		    wr.write(productdata.getBytes(StandardCharsets.UTF_8));
		    
		    
		    wr.flush();
		    wr.close();
			Reader reader = new InputStreamReader(con.getInputStream(), StandardCharsets.UTF_8);

			while (true) {
				int ch = reader.read();
				if (ch==-1) {
					break;
				}
				rawOutputstring += (char)ch;
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}	
		return rawOutputstring;
		
    }
	
	/**
	 * Session overload: session name goes to product_key, description to notes and price to cost.
	 */
	public static String PostProduct(Session session){
		String rawOutputstring = "";
		
		try {

			URL url = new URL("https://" + Receiver.HOST + ":8443/api/v1/products");
			HttpsURLConnection con = (HttpsURLConnection) url.openConnection();
			con.setSSLSocketFactory(ApiConnector.GetIgnoreCertificateSSLSocketFactory());
			con.setHostnameVerifier(ApiConnector.getHostNameVerifier());
			con.setRequestMethod("POST");
			con.setRequestProperty("Content-Type", "application/json");
			con.setRequestProperty("X-Ninja-Token", "YOUR_API_TOKEN");
		    con.setDoOutput(true);
		    
		    
		    String productdata = 
		    "{\"product_key\": " + JSONObject.quote(String.valueOf(session.getSessionName())) + ","
		    + "\"notes\": " + JSONObject.quote(String.valueOf(session.getDescription())) + ","
		    + "\"cost\": \"" + session.getPrice() + "\""
		    + "}";
		    
		    DataOutputStream wr = new DataOutputStream(con.getOutputStream()); 
		    wr.write(productdata.getBytes(StandardCharsets.UTF_8));
		    
		    
		    wr.flush();
		    wr.close();
			Reader reader = new InputStreamReader(con.getInputStream(), StandardCharsets.UTF_8);

			while (true) {
				int ch = reader.read();
				if (ch==-1) {
					break;
				}
				rawOutputstring += (char)ch;
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}	
		return rawOutputstring;
		
    }
	
	/**
	 * Fetches one product. productId is appended to the path as-is with no encoding, so it must
	 * already be URL-safe, e.g. "42" gives ".../products/42".
	 */
	public static String GetProductById(String productId){
		String rawOutputstring = "";
		
		try {

			URL url = new URL("https://" + Receiver.HOST + ":8443/api/v1/products/" + productId );
			HttpsURLConnection con = (HttpsURLConnection) url.openConnection();
			con.setSSLSocketFactory(ApiConnector.GetIgnoreCertificateSSLSocketFactory());
			con.setHostnameVerifier(ApiConnector.getHostNameVerifier());
			con.setRequestMethod("GET");
			con.setRequestProperty("Content-Type", "application/json");
			con.setRequestProperty("X-Ninja-Token", "YOUR_API_TOKEN");

			Reader reader = new InputStreamReader(con.getInputStream(), StandardCharsets.UTF_8);

			while (true) {
				int ch = reader.read();
				if (ch==-1) {
					break;
				}
				rawOutputstring += (char)ch;
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}	
		return rawOutputstring;
		
    }
	
	/**
	 * Sends the same three-field body as PostProduct, but with PUT to the product's own path, and
	 * returns the response text.
	 */
	public static String UpdateProductById(String productId,String name,String description,double price){
		String rawOutputstring = "";
		
		try {

			URL url = new URL("https://" + Receiver.HOST + ":8443/api/v1/products/" + productId );
			HttpsURLConnection con = (HttpsURLConnection) url.openConnection();
			con.setSSLSocketFactory(ApiConnector.GetIgnoreCertificateSSLSocketFactory());
			con.setHostnameVerifier(ApiConnector.getHostNameVerifier());
			// Only the request method and the id in the path differ from PostProduct; the body is
			// built identically.
			con.setRequestMethod("PUT");
			con.setRequestProperty("Content-Type", "application/json");
			con.setRequestProperty("X-Ninja-Token", "YOUR_API_TOKEN");
		    con.setDoOutput(true);
		    
		    
		    String productdata = 
		    "{\"product_key\": " + JSONObject.quote(String.valueOf(name)) + ","
		    + "\"notes\": " + JSONObject.quote(String.valueOf(description)) + ","
		    + "\"cost\": \"" + price + "\""
		    + "}";
		    
		    DataOutputStream wr = new DataOutputStream(con.getOutputStream()); 
		    wr.write(productdata.getBytes(StandardCharsets.UTF_8));
		    
		    
		    wr.flush();
		    wr.close();
			Reader reader = new InputStreamReader(con.getInputStream(), StandardCharsets.UTF_8);

			while (true) {
				int ch = reader.read();
				if (ch==-1) {
					break;
				}
				rawOutputstring += (char)ch;
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}	
		return rawOutputstring;
		
    }
	
	/**
	 * Event variant of the update, using the same mapping as PostProduct(Event) so a create and a
	 * later update send matching fields.
	 */
	public static String UpdateProductById(String productId,Event event){
		String rawOutputstring = "";
		
		try {

			URL url = new URL("https://" + Receiver.HOST + ":8443/api/v1/products/" + productId );
			HttpsURLConnection con = (HttpsURLConnection) url.openConnection();
			con.setSSLSocketFactory(ApiConnector.GetIgnoreCertificateSSLSocketFactory());
			con.setHostnameVerifier(ApiConnector.getHostNameVerifier());
			con.setRequestMethod("PUT");
			con.setRequestProperty("Content-Type", "application/json");
			con.setRequestProperty("X-Ninja-Token", "YOUR_API_TOKEN");
		    con.setDoOutput(true);
		    
		    
		    String productdata = 
		    "{\"product_key\": " + JSONObject.quote(String.valueOf(event.getEventName())) + ","
		    + "\"notes\": " + JSONObject.quote(String.valueOf(event.getDescription())) + ","
		    + "\"cost\": \"" + event.getPrice() + "\""
		    + "}";
		    
		    DataOutputStream wr = new DataOutputStream(con.getOutputStream()); 
		    wr.write(productdata.getBytes(StandardCharsets.UTF_8));
		    
		    
		    wr.flush();
		    wr.close();
			Reader reader = new InputStreamReader(con.getInputStream(), StandardCharsets.UTF_8);

			while (true) {
				int ch = reader.read();
				if (ch==-1) {
					break;
				}
				rawOutputstring += (char)ch;
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}	
		return rawOutputstring;
		
    }
	
	/**
	 * Deletes one product. No body is sent and doOutput stays false, but the response body is
	 * still read and returned.
	 */
	public static String DeleteProductById(String productId){
		String rawOutputstring = "";
		
		try {

			URL url = new URL("https://" + Receiver.HOST + ":8443/api/v1/products/" + productId );
			HttpsURLConnection con = (HttpsURLConnection) url.openConnection();
			con.setSSLSocketFactory(ApiConnector.GetIgnoreCertificateSSLSocketFactory());
			con.setHostnameVerifier(ApiConnector.getHostNameVerifier());
			con.setRequestMethod("DELETE");
			con.setRequestProperty("Content-Type", "application/json");
			con.setRequestProperty("X-Ninja-Token", "YOUR_API_TOKEN");

			// Reading the input stream is what actually sends the DELETE, so this read cannot be
			// dropped even if the reply is unused.
			Reader reader = new InputStreamReader(con.getInputStream(), StandardCharsets.UTF_8);

			while (true) {
				int ch = reader.read();
				if (ch==-1) {
					break;
				}
				rawOutputstring += (char)ch;
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}	
		return rawOutputstring;
		
    }


	/**
	 * Session variant of the update, using the same field mapping as PostProduct(Session).
	 */
	public static String UpdateProductById(String productId, Session session) {
		String rawOutputstring = "";

		try {

			URL url = new URL("https://" + Receiver.HOST + ":8443/api/v1/products/" + productId );
			HttpsURLConnection con = (HttpsURLConnection) url.openConnection();
			con.setSSLSocketFactory(ApiConnector.GetIgnoreCertificateSSLSocketFactory());
			con.setHostnameVerifier(ApiConnector.getHostNameVerifier());
			con.setRequestMethod("PUT");
			con.setRequestProperty("Content-Type", "application/json");
			con.setRequestProperty("X-Ninja-Token", "YOUR_API_TOKEN");
		    con.setDoOutput(true);
		    
		    
		    // Session name and description are quoted and escaped, while the price goes in as its
		    // plain string form inside quotes.
		    String productdata = 
		    "{\"product_key\": " + JSONObject.quote(String.valueOf(session.getSessionName())) + ","
		    + "\"notes\": " + JSONObject.quote(String.valueOf(session.getDescription())) + ","
		    + "\"cost\": \"" + session.getPrice() + "\""
		    + "}";
		    
		    DataOutputStream wr = new DataOutputStream(con.getOutputStream()); 
		    wr.write(productdata.getBytes(StandardCharsets.UTF_8));
		    
		    
		    wr.flush();
		    wr.close();
			Reader reader = new InputStreamReader(con.getInputStream(), StandardCharsets.UTF_8);

			while (true) {
				int ch = reader.read();
				if (ch==-1) {
					break;
				}
				rawOutputstring += (char)ch;
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}	
		return rawOutputstring;
		
    }

	/**
	 * Product variant of the update, using the same field mapping as PostProduct(Product).
	 */
	public static String UpdateProductById(String productId, Product product) {
		String rawOutputstring = "";
		
		try {

			URL url = new URL("https://" + Receiver.HOST + ":8443/api/v1/products/" + productId );
			HttpsURLConnection con = (HttpsURLConnection) url.openConnection();
			con.setSSLSocketFactory(ApiConnector.GetIgnoreCertificateSSLSocketFactory());
			con.setHostnameVerifier(ApiConnector.getHostNameVerifier());
			con.setRequestMethod("PUT");
			con.setRequestProperty("Content-Type", "application/json");
			con.setRequestProperty("X-Ninja-Token", "YOUR_API_TOKEN");
		    con.setDoOutput(true);
		    
		    
		    String productdata = 
		    "{\"product_key\": " + JSONObject.quote(String.valueOf(product.getName())) + ","
		    + "\"notes\": " + JSONObject.quote(String.valueOf(product.getDescription())) + ","
		    + "\"cost\": \"" + product.getUnitPrice() + "\""
		    + "}";
		    
		    DataOutputStream wr = new DataOutputStream(con.getOutputStream()); 
		    wr.write(productdata.getBytes(StandardCharsets.UTF_8));
		    
		    
		    wr.flush();
		    // The body is closed before getInputStream so the full PUT body is sent before the
		    // reply is awaited.
		    wr.close();
			Reader reader = new InputStreamReader(con.getInputStream(), StandardCharsets.UTF_8);

			while (true) {
				int ch = reader.read();
				if (ch==-1) {
					break;
				}
				rawOutputstring += (char)ch;
			}
		} catch (Exception e) {
			// As in every method here, the checked exception is wrapped, so the caller sees a
			// RuntimeException whose cause is the original error.
			throw new RuntimeException(e);
		}	
		return rawOutputstring;
		
    }
		
}
