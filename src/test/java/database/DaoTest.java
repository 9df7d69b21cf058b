/*
 * Exercises LastCheckDAO and PurchaseDAO against the live local database. Random keys, a fresh
 * UUID as entity type and a random client id, keep these rows apart from existing ones. Each test
 * walks one record through its whole life: absent, saved, saved again, read back in several ways,
 * deleted, absent again.
 */
package database;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Timestamp;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;

import models.LastCheck;
import models.Purchase;

import org.junit.jupiter.api.Test;

class DaoTest {

    @Test
    void lastChecksKeepOneRowPerEntityType() {
        String type = UUID.randomUUID().toString();
        assertNull(LastCheckDAO.getLastCheckOfEntityType(type));
        // An unknown type reads as Unix time 0 rather than null.
        assertEquals(0, LastCheckDAO.getLastUnixTimeOfEntityType(type));
        assertFalse(LastCheckDAO.deleteLastCheck(new LastCheck(type, 0, null)));

        LastCheckDAO.saveLastCheck(new LastCheck(type, 1000, new Timestamp(1000000)));
        // A second save of the same type replaces the first row, which the count of 1 below
        // confirms.
        LastCheckDAO.saveLastCheck(new LastCheck(type, 2000, new Timestamp(2000000)));
        assertEquals(2000, LastCheckDAO.getLastCheckOfEntityType(type).getUnixTime());
        assertEquals(2000, LastCheckDAO.getLastUnixTimeOfEntityType(type));
        assertEquals(1, LastCheckDAO.getAllLastChecks().stream().filter(c -> c.getEntityType().equals(type)).count());

        assertTrue(LastCheckDAO.deleteLastCheck(new LastCheck(type, 0, null)));
        assertNull(LastCheckDAO.getLastCheckOfEntityType(type));
    }

    @Test
    void purchasesAreInsertedUpdatedFoundAndDeleted() {
        long client = ThreadLocalRandom.current().nextInt(1, Integer.MAX_VALUE);
        Purchase purchase = new Purchase(client, 7, new Timestamp(System.currentTimeMillis()), true);
        // The first save returns the new id and also writes it into the purchase object.
        long id = PurchaseDAO.savePurchase(purchase);
        assertEquals(id, purchase.getLocalId());

        purchase.setActive(false);
        // Saving the same object again returns 1 instead of a new id.
        assertEquals(1, PurchaseDAO.savePurchase(purchase));
        Purchase found = PurchaseDAO.getPurchaseByID(id);
        assertEquals(client, found.getLocalUserId());
        assertFalse(found.isActive());
        assertEquals(1, PurchaseDAO.getPurchasesOfClient(client).size());
        assertTrue(PurchaseDAO.getAllPurchases().stream().anyMatch(p -> p.getLocalId() == id));

        assertTrue(PurchaseDAO.deletePurchase(purchase));
        assertNull(PurchaseDAO.getPurchaseByID(id));
        // A second delete finds no row and reports false.
        assertFalse(PurchaseDAO.deletePurchase(purchase));
    }
}
