/*
 * Runs one product through create, read, list, update and delete against the invoicing server,
 * reading fields from the data object of each JSON reply. A random UUID as name ties the list
 * checks to this run, and the accented notes check that UTF-8 text survives the round trip.
 */
package renmeRel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.UUID;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;
import org.junit.jupiter.api.Test;

class ProductAPITest {

    static JSONObject data(String reply) {
        return new JSONObject(reply).getJSONObject("data");
    }

    @Test
    void productCallsAreAnsweredFromWhatTheServerHolds() {
        long since = System.currentTimeMillis() / 1000;
        String name = UUID.randomUUID().toString();
        String id = String.valueOf(data(ProductAPI.PostProduct(name, "crème brûlée", 4.5)).getInt("id"));
        assertEquals("4.5", data(ProductAPI.GetProductById(id)).getString("cost"));
        assertEquals("crème brûlée", data(ProductAPI.GetProductById(id)).getString("notes"));
        // The default verifier still rejects another host, so the product calls left the JVM-wide
        // setting unchanged.
        assertFalse(HttpsURLConnection.getDefaultHostnameVerifier().verify("another.host", null));
        assertTrue(ProductAPI.GetAllProducts().contains(name));
        assertTrue(ProductAPI.GetAllProductsSinceLastCheck(since).contains(name));
        // A cutoff one hour after creation must leave the product out, so the result depends on
        // the time passed in.
        assertFalse(ProductAPI.GetAllProductsSinceLastCheck(since + 3600).contains(name));

        ProductAPI.UpdateProductById(id, "renamed", "other notes", 5);
        assertEquals("renamed", data(ProductAPI.GetProductById(id)).getString("product_key"));

        ProductAPI.DeleteProductById(id);
        // Fetching a deleted id makes the call throw instead of returning a reply.
        assertThrows(RuntimeException.class, () -> ProductAPI.GetProductById(id));
        assertFalse(ProductAPI.GetAllProducts().contains(name));
    }
}
