/*
 * Drives the running receiver end to end. Each test publishes XML through MessageBus and then
 * polls the local database with await until the expected row or count appears, because messages
 * are handled asynchronously. Users and products are written straight into the UUID cache by
 * cached, so only the job under test goes through the message path. Where nothing should happen, a
 * fixed 1.5 second sleep is used instead of polling before the absence is asserted.
 */
package delegating;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static receiver.MessageBus.await;
import static receiver.MessageBus.publish;
import static receiver.MessageBus.publishRaw;
import static receiver.MessageBus.query;

import database.UUIDCacheDAO;

import java.sql.Timestamp;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;

import models.UUIDCacheEntry;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

import receiver.MessageBus;

/**
 * The jobs that end in the local database, each run by a message on the exchange.
 */
class LocalJobsTest {

    /** Caches a new UUID under a random local id, as the user and product delegates would. */
    static UUIDCacheEntry cached(String entityType) {
        // A random positive int as local id makes a clash with rows of earlier runs unlikely.
        UUIDCacheEntry entry = new UUIDCacheEntry(UUID.randomUUID().toString(),
                ThreadLocalRandom.current().nextInt(1, Integer.MAX_VALUE), entityType, 1, "new",
                new Timestamp(System.currentTimeMillis()));
        UUIDCacheDAO.saveCacheEntry(entry);
        return entry;
    }

    /**
     * Table and column are pasted into the SQL, so they must be fixed names from the test; only
     * the value is bound as a parameter.
     */
    static String count(String table, String column, Object value) throws Exception {
        return query("SELECT COUNT(*) FROM " + table + " WHERE " + column + " = ?", value);
    }

    /**
     * Each row gives the message type, the element holding the amount, the element referencing the
     * product, and the EntityType the cache row should get. For example, purchaseMessage uses
     * payedSum and refUuid and is cached as Purchase.
     */
    @ParameterizedTest
    @CsvSource({"purchaseMessage, payedSum, refUuid, Purchase",
            "reservationEventMessage, paid, eventUuid, reservationEvent",
            "reservationSessionMessage, paid, sessionUuid, reservationSession"})
    void aPaidPurchaseOrReservationIsKeptAsAPurchaseAndANewerVersionSetsActive(
            String messageType, String sum, String ref, String cacheType) throws Exception {
        UUIDCacheEntry user = cached("User");
        UUIDCacheEntry product = cached("Product");
        String uuid = UUID.randomUUID().toString();
        // The reference element carries the seeded product's UUID for all three types, so the
        // purchase should point at that product's local id.
        String body = "<uuid>" + uuid + "</uuid><userUuid>" + user.getUuid() + "</userUuid><"
                + ref + ">" + product.getUuid() + "</" + ref + ">";
        publish(messageType, body + "<" + sum + ">12.5</" + sum + "><entityVersion>1</entityVersion><active>true</active>");

        // Waiting on EntityType shows the message was handled and its cache row written; only then
        // is the new LocalID read.
        await(cacheType, () -> query("SELECT EntityType FROM UUIDCache WHERE UUID = ?", uuid));
        String id = query("SELECT LocalID FROM UUIDCache WHERE UUID = ?", uuid);
        // The purchase must carry the seeded user and product ids and be active. For example, ids
        // 17 and 42 give the text 17 42 true.
        await(user.getLocalID() + " " + product.getLocalID() + " true", () -> query(
                "SELECT CONCAT(ClientID, ' ', ProductID, ' ', IF(Active, 'true', 'false')) FROM Purchases WHERE ID = ?", id));
        // The UUID master log must show this UUID stored with the purchase id as Source_id.
        await(true, () -> MessageBus.logged("uuid-master", "stored", uuid, "\"Source_id\": \"" + id + "\""));

        // Same UUID with version 2 and active false: only the Active column is expected to change,
        // to 0.
        publish(messageType, body + "<" + sum + ">12.5</" + sum + "><entityVersion>2</entityVersion><active>false</active>");
        await("0", () -> query("SELECT Active FROM Purchases WHERE ID = ?", id));

        String unpaid = UUID.randomUUID().toString();
        // An amount of 0 and no reference element: after the pause no cache row may exist for this
        // UUID.
        publish(messageType, "<uuid>" + unpaid + "</uuid><userUuid>" + user.getUuid() + "</userUuid><"
                + sum + ">0</" + sum + "><entityVersion>1</entityVersion>");
        Thread.sleep(1500);
        assertNull(UUIDCacheDAO.getCacheEntryByUUID(unpaid));

        String orphan = UUID.randomUUID().toString();
        String unknownUser = UUID.randomUUID().toString();
        // The user UUID was never cached, so exactly one Errors row should name it, and the
        // purchase gets no cache row.
        publish(messageType, "<uuid>" + orphan + "</uuid><userUuid>" + unknownUser + "</userUuid><" + ref + ">"
                + product.getUuid() + "</" + ref + "><" + sum + ">12.5</" + sum + "><entityVersion>1</entityVersion>");
        await("1", () -> query("SELECT COUNT(*) FROM Errors WHERE description LIKE ?", "%" + unknownUser + "%"));
        assertNull(UUIDCacheDAO.getCacheEntryByUUID(orphan));
    }

    @Test
    void anInvoiceRequestIsKeptWithTheUsersLocalId() throws Exception {
        UUIDCacheEntry user = cached("User");
        // The request is stored under the user's local id, which is found through the cache.
        publish("invoiceRequestMessage", "<userUuid>" + user.getUuid() + "</userUuid>");
        await("1", () -> count("InvoiceRequest", "ClientID", user.getLocalID()));
    }

    @Test
    void invoiceAndTaskMessagesAreDroppedWithoutAnError() throws Exception {
        // Comparing the Errors count before and after shows that these two types are ignored
        // without an error row.
        String before = query("SELECT COUNT(*) FROM Errors");
        publish("invoiceMessage", "");
        publish("taskMessage", "");
        Thread.sleep(1500);
        assertEquals(before, query("SELECT COUNT(*) FROM Errors"));
    }

    @Test
    void anUnknownTypeOrAMessageThatIsNotXmlIsAnErrorAndTheReceiverGoesOn() throws Exception {
        // The counts are taken first because Errors keeps rows from earlier tests; each step then
        // expects exactly one more.
        long delegate = Long.parseLong(count("Errors", "type", "delegate"));
        long xmlFormat = Long.parseLong(count("Errors", "type", "xmlFormat"));
        publish("noSuchMessage", "");
        await(String.valueOf(delegate + 1), () -> count("Errors", "type", "delegate"));
        // Text that is not XML adds one xmlFormat error and, as the second await shows, one more
        // delegate error.
        publishRaw("this is not xml");
        await(String.valueOf(xmlFormat + 1), () -> count("Errors", "type", "xmlFormat"));
        await(String.valueOf(delegate + 2), () -> count("Errors", "type", "delegate"));

        // A header without messageType, and next a message without datastructure, each add one
        // xmlFormat error.
        publishRaw("<message><header></header><datastructure></datastructure></message>");
        await(String.valueOf(xmlFormat + 2), () -> count("Errors", "type", "xmlFormat"));
        publishRaw("<message><header><messageType>pingMessage</messageType></header></message>");
        await(String.valueOf(xmlFormat + 3), () -> count("Errors", "type", "xmlFormat"));

        // A valid request afterwards is still stored, so the receiver kept consuming after the bad
        // messages.
        UUIDCacheEntry user = cached("User");
        publish("invoiceRequestMessage", "<userUuid>" + user.getUuid() + "</userUuid>");
        await("1", () -> count("InvoiceRequest", "ClientID", user.getLocalID()));
    }
}
