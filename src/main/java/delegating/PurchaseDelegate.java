/*
 * Records purchases in the local database, using the UUID cache to map external UUIDs to local
 * ids. For a new UUID, the user and product must already be cached; a Purchase holding their ids
 * and the current time is saved, and its id is cached under "Purchase" and reported through
 * sendNew. A cached UUID with a newer entity version rewrites the cache row, calls sendUpdate, and
 * refreshes the stored purchase's active flag and timestamp. A payed sum of zero or less skips the
 * message, even for a UUID already cached.
 */
package delegating;

import database.PurchaseDAO;
import database.UUIDCacheDAO;

import java.sql.Timestamp;

import models.Purchase;
import models.UUIDCacheEntry;

import uuid.UuidMaster;

public class PurchaseDelegate implements Delegate {

    private Purchase message = null;

    public PurchaseDelegate(Purchase message)
    {
        this.message = message;
    }

    @Override
    public void run() {

        UUIDCacheEntry row = UUIDCacheDAO.getCacheEntryByUUID(message.getUuid());
        // A user or product with no cache entry ends the run with an error before anything is
        // saved.
        long localUserID = -1;
        long localProductID = -1;
        if(message.getPayedSum() > 0) { // only payed purchases are created or updated
            if(row == null)
            {
                try{
                    // Both lookups run before either result is checked; the user is checked first,
                    // so a missing user is reported even when the product is missing too.
                    UUIDCacheEntry localUserCacheEntry = UUIDCacheDAO.getCacheEntryByUUID(message.getUserUuid());
                    UUIDCacheEntry localProductCacheEntry = UUIDCacheDAO.getCacheEntryByUUID(message.getRefUuid());
                    if(localUserCacheEntry == null)
                        throw  new Exception("The local UserId of the user with UUID " + message.getUserUuid() + ", could not be found in the cache");
                    else
                        localUserID = localUserCacheEntry.getLocalID();
                    if(localProductCacheEntry == null)
                        throw new Exception("The local productId of the event with UUID " + message.getRefUuid() + ", could not be found in the cache");
                    else
                        localProductID = localProductCacheEntry.getLocalID();
                }
                catch(Exception e)
                {
                    // Rethrown unchecked so that it leaves run and reaches the handler set by the
                    // Delegator, which posts the message.
                    throw new RuntimeException(e.getMessage(), e);
                }
                // Only the resolved ids come from the message; the time is now and the last
                // constructor argument is fixed at true.
                Purchase purchaseToSave = new Purchase(localUserID, localProductID, new Timestamp(System.currentTimeMillis()), true);
                // The returned id becomes the cache row's local id, linking the UUID to this
                // purchase.
                long localPurchaseId = PurchaseDAO.savePurchase(purchaseToSave);
                UUIDCacheEntry cacheEntryToSave = new UUIDCacheEntry(message.getUuid(), localPurchaseId
                        , "Purchase", message.getEntityVersion(), "", new Timestamp(System.currentTimeMillis()));
                cacheEntryToSave.setSource("new");
                UUIDCacheDAO.saveCacheEntry(cacheEntryToSave);
                try {
                    UuidMaster.sendNew(message.getUuid(), String.valueOf(localPurchaseId),"Purchase", String.valueOf(message.getEntityVersion()));
                }
                catch(Exception ignored)
                {
                }
            }
            else {
                if(message.getEntityVersion() > row.getEntityVersion()) {
                    UUIDCacheEntry cacheEntryToSave = new UUIDCacheEntry(message.getUuid(), row.getLocalID(),
                            "Purchase", message.getEntityVersion(), "", new Timestamp(System.currentTimeMillis()));
                    cacheEntryToSave.setSource("new");
                    UUIDCacheDAO.saveCacheEntry(cacheEntryToSave);
                    try {
                        UuidMaster.sendUpdate(message.getUuid(), message.getEntityVersion());
                    } catch (Exception ignored) {
                    }
                    // Loaded by the cached local id; only the active flag and timestamp change
                    // before the same save call writes it back.
                    Purchase purchaseToUpdate = PurchaseDAO.getPurchaseByID(row.getLocalID());
                    purchaseToUpdate.setActive(message.isActive());
                    purchaseToUpdate.setTimestamp(new Timestamp(System.currentTimeMillis()));
                    PurchaseDAO.savePurchase(purchaseToUpdate);
                }
            }
        }
    }
}
