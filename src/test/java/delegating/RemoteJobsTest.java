/*
 * Checks the jobs that call out to the invoicing server and the UUID master. A published message
 * should leave a UUIDCache row locally, plus matching lines in the logs that MessageBus.logged
 * reads or, for products, a record that ProductAPI can fetch back. Each test uses a fresh UUID and
 * waits for the cache row before using its LocalID. The user and VAT tests end with a stale or
 * unknown input, whose lack of effect is checked after a fixed pause.
 */
package delegating;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static receiver.MessageBus.await;
import static receiver.MessageBus.logged;
import static receiver.MessageBus.publish;
import static receiver.MessageBus.query;

import java.util.UUID;

import org.json.JSONObject;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

import renmeRel.ProductAPI;

/**
 * The jobs mirrored into the invoicing server and reported to the UUID master, each run by a
 * message on the exchange.
 */
class RemoteJobsTest {

    /**
     * The email contains the UUID, giving each run a unique value to find in the invoicing log.
     */
    static String user(String uuid, int version) {
        return "<uuid>" + uuid + "</uuid><entityVersion>" + version + "</entityVersion><firstname>An</firstname>"
                + "<lastname>Peeters</lastname><email>" + uuid + "@example.com</email>";
    }

    static String cached(String uuid, String column) throws Exception {
        return query("SELECT " + column + " FROM UUIDCache WHERE UUID = ?", uuid);
    }

    @Test
    void aNewUserBecomesAClientAndOnlyANewerVersionMovesItsRecordsUp() throws Exception {
        String uuid = UUID.randomUUID().toString();
        publish("userMessage", user(uuid, 1));
        await("User", () -> cached(uuid, "EntityType"));
        String id = cached(uuid, "LocalID");
        // The client id in the invoicing log must equal the LocalID cached for the user.
        await(true, () -> logged("invoicing", "stored clients", uuid + "@example.com", "\"id\": " + id + ","));
        await(true, () -> logged("uuid-master", "stored", uuid, "\"Source_id\": \"" + id + "\""));

        // replace only touches the first name, since the lowercase hex UUID and the other fields
        // contain no An; the cache version then rises to 2.
        publish("userMessage", user(uuid, 2).replace("An", "Bo"));
        await("2", () -> cached(uuid, "EntityVersion"));
        await(true, () -> logged("invoicing", "changed clients", "\"id\": " + id + ",", "\"first_name\": \"Bo\""));
        await(true, () -> logged("uuid-master", "changed", uuid, "\"Entity_version\": \"2\""));

        // Version 1 is older than the cached 2, so after the pause the cached version must still
        // be 2.
        publish("userMessage", user(uuid, 1));
        Thread.sleep(1500);
        assertEquals("2", cached(uuid, "EntityVersion"));
    }

    @Test
    void aVatNumberChangesTheClientOfACachedUserOnly() throws Exception {
        String uuid = UUID.randomUUID().toString();
        publish("userMessage", user(uuid, 1));
        await("User", () -> cached(uuid, "EntityType"));
        // nanoTime makes the VAT number unique, so a log match can only come from this test.
        String vat = "BE" + System.nanoTime();
        publish("vatMessage", "<userUuid>" + uuid + "</userUuid><vatNumber>" + vat + "</vatNumber>");
        await(true, () -> logged("invoicing", "changed clients", "\"id\": " + cached(uuid, "LocalID") + ",", vat));

        String unknownVat = "NL" + System.nanoTime();
        // For a UUID not in the cache no client update is sent, so this VAT number never reaches
        // the log.
        publish("vatMessage", "<userUuid>" + UUID.randomUUID() + "</userUuid><vatNumber>" + unknownVat + "</vatNumber>");
        Thread.sleep(1500);
        assertFalse(logged("invoicing", unknownVat));
    }

    /**
     * A thrown RuntimeException yields null, which is how a deleted product shows up in the awaits
     * below.
     */
    static String productKey(String id) {
        try {
            return new JSONObject(ProductAPI.GetProductById(id)).getJSONObject("data").getString("product_key");
        } catch (RuntimeException gone) {
            return null;
        }
    }

    /**
     * Each row gives the message type, the name element, the price element and the expected
     * EntityType; the name becomes the product's product_key.
     */
    @ParameterizedTest
    @CsvSource({"productMessage, name, unitPrice, Product",
            "eventMessage, eventName, price, Event",
            "sessionMessage, sessionName, price, Session"})
    void aNewOneBecomesAProductANewerActiveOneUpdatesItAndAnInactiveOneDeletesIt(
            String messageType, String name, String price, String entityType) throws Exception {
        String uuid = UUID.randomUUID().toString();
        String fields = "<uuid>" + uuid + "</uuid><description>notes</description><" + price + ">9.5</" + price + ">";
        publish(messageType, fields + "<entityVersion>1</entityVersion><active>true</active><" + name + ">first</" + name + ">");
        await(entityType, () -> cached(uuid, "EntityType"));
        String id = cached(uuid, "LocalID");
        // There is no await here; the test relies on the product existing once its cache row does.
        assertEquals("first", productKey(id));
        await(true, () -> logged("uuid-master", "stored", uuid, "\"Entity_type\": \"" + entityType + "\""));

        publish(messageType, fields + "<entityVersion>2</entityVersion><active>true</active><" + name + ">second</" + name + ">");
        await("second", () -> productKey(id));

        // Version 3 with active false deletes the product, yet the cache row stays and records
        // version 3.
        publish(messageType, fields + "<entityVersion>3</entityVersion><active>false</active><" + name + ">second</" + name + ">");
        await(null, () -> productKey(id));
        assertEquals("3", cached(uuid, "EntityVersion"));
    }
}
