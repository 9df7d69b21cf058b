/*
 * Turns session reservations into local purchases, with the UUID cache mapping external UUIDs to
 * local ids. For a reservation UUID not yet cached, the user and session must both be cached; a
 * Purchase linking their local ids is saved, and its id is cached and reported as
 * "reservationSession". For a cached UUID, only a newer entity version goes further: the cache row
 * is rewritten, sendUpdate is called, and the stored purchase gets the message's active flag and a
 * fresh timestamp. A paid value of zero skips the message entirely.
 */
package delegating;

import database.PurchaseDAO;
import database.UUIDCacheDAO;

import java.sql.Timestamp;

import models.Purchase;
import models.ReservationSession;
import models.UUIDCacheEntry;

import uuid.UuidMaster;

public class ReservationSessionDelegate implements Delegate {

    private ReservationSession message;

    public ReservationSessionDelegate(ReservationSession message)
    {
        this.message = message;
    }

    @Override
    public void run() {

        UUIDCacheEntry row = UUIDCacheDAO.getCacheEntryByUUID(message.getUuid());
        // A user or session with no cache entry ends the run with an error before anything is
        // saved.
        long localUserID = -1;
        long localProductID = -1;
        if(message.getPaid() != 0) { // a reservation with a non-zero price is payed and becomes a Purchase
            if(row == null)
            {
                try{
                    UUIDCacheEntry localUserCacheEntry = UUIDCacheDAO.getCacheEntryByUUID(message.getUserUuid());
                    // The session's UUID takes the product's place, so its cached local id becomes
                    // the purchase's product id.
                    UUIDCacheEntry localProductCacheEntry = UUIDCacheDAO.getCacheEntryByUUID(message.getSessionUuid());
                    if(localUserCacheEntry == null)
                        throw  new Exception("The local UserId of the user with UUID " + message.getUserUuid() + ", could not be found in the cache");
                    else
                        localUserID = localUserCacheEntry.getLocalID();
                    if(localProductCacheEntry == null)
                        throw new Exception("The local productId of the event with UUID " + message.getSessionUuid() + ", could not be found in the cache");
                    else
                        localProductID = localProductCacheEntry.getLocalID();
                }
                catch(Exception e)
                {
                    // Wraps the lookup failure unchecked, so run stops before any save and the
                    // Delegator's thread handler posts the message.
                    throw new RuntimeException(e.getMessage(), e);
                }
                Purchase purchaseToSave = new Purchase(localUserID, localProductID, new Timestamp(System.currentTimeMillis()), true);
                long localPurchaseId = PurchaseDAO.savePurchase(purchaseToSave);
                UUIDCacheEntry cacheEntryToSave = new UUIDCacheEntry(message.getUuid(), localPurchaseId
                        , "reservationSession", message.getEntityVersion(), "", new Timestamp(System.currentTimeMillis()));
                cacheEntryToSave.setSource("new");
                // The cache row is saved before sendNew, and a sendNew failure is ignored, so the
                // purchase and cache row stay in place either way.
                UUIDCacheDAO.saveCacheEntry(cacheEntryToSave);
                try {
                    UuidMaster.sendNew(message.getUuid(), String.valueOf(localPurchaseId),"reservationSession", String.valueOf(message.getEntityVersion()));
                }
                catch(Exception ignored)
                {
                }
            }
            else {
                // With 4 cached, an incoming 4 or 3 is skipped and an incoming 5 is applied.
                if(message.getEntityVersion() > row.getEntityVersion()) {
                    UUIDCacheEntry cacheEntryToSave = new UUIDCacheEntry(message.getUuid(), row.getLocalID(),
                            "reservationSession", message.getEntityVersion(), "", new Timestamp(System.currentTimeMillis()));
                    cacheEntryToSave.setSource("new");
                    UUIDCacheDAO.saveCacheEntry(cacheEntryToSave);
                    try {
                        UuidMaster.sendUpdate(message.getUuid(), message.getEntityVersion());
                    } catch (Exception ignored) {
                    }
                    // Fetched by the cached purchase id; the active flag and timestamp change and
                    // the purchase is saved again.
                    Purchase purchaseToUpdate = PurchaseDAO.getPurchaseByID(row.getLocalID());
                    purchaseToUpdate.setActive(message.isActive());
                    purchaseToUpdate.setTimestamp(new Timestamp(System.currentTimeMillis()));
                    PurchaseDAO.savePurchase(purchaseToUpdate);
                }
            }
        }
    }
}
