/*
 * Sends incoming Events to ProductAPI, using the UUID cache to map each UUID to a local product
 * id. An uncached UUID is posted as a new product, and the id from the response is cached and
 * reported through UuidMaster.sendNew. A cached UUID is acted on only for a newer entity version:
 * the cache row is rewritten, sendUpdate is called, and the product is updated if the event is
 * active or deleted if not.
 */
package delegating;

import database.UUIDCacheDAO;

import renmeRel.ProductAPI;

import java.sql.Timestamp;

import models.Event;
import models.UUIDCacheEntry;

import org.json.JSONObject;

import uuid.UuidMaster;

public class EventDelegate implements Delegate {

    private Event message = null;

    public EventDelegate(Event message)
    {
        this.message = message;
    }

    @Override
    public void run() {
        UUIDCacheEntry row = UUIDCacheDAO.getCacheEntryByUUID(message.getUuid());
        if (row == null) {
            String ret = ProductAPI.PostProduct(message);
            JSONObject obj = new JSONObject(ret);
            // The response must be JSON with a "data" object holding an integer "id"; otherwise
            // the exception ends this thread and reaches the Delegator's handler.
            int id = obj.getJSONObject("data").getInt("id");
            UUIDCacheEntry cacheEntryToSave = new UUIDCacheEntry(message.getUuid(), id,
                    "Event", message.getEntityVersion(), "", new Timestamp(System.currentTimeMillis()));
            cacheEntryToSave.setSource("new");
            UUIDCacheDAO.saveCacheEntry(cacheEntryToSave);
            // Unlike the update paths, a failure here is not caught, so it ends the thread after
            // the cache row is saved.
            UuidMaster.sendNew(message.getUuid(), String.valueOf(id),"Event", String.valueOf(message.getEntityVersion()));
        }
        else {
            // Equal or older versions are ignored: with 3 cached, a message at version 3 does
            // nothing and one at version 4 goes ahead.
            if(message.getEntityVersion() > row.getEntityVersion()) {
                if (message.getActive()) {
                    UUIDCacheEntry cacheEntryToSave = new UUIDCacheEntry(message.getUuid(), row.getLocalID(),
                            "Event", message.getEntityVersion(), "", new Timestamp(System.currentTimeMillis()));
                    cacheEntryToSave.setSource("new");
                    UUIDCacheDAO.saveCacheEntry(cacheEntryToSave);
                    try {
                        UuidMaster.sendUpdate(message.getUuid(), message.getEntityVersion());
                    }
                    catch(Exception e)
                    {
                        e.printStackTrace();
                    }
                    ProductAPI.UpdateProductById(String.valueOf(row.getLocalID()), message);
                } else {
                    UUIDCacheEntry cacheEntryToSave = new UUIDCacheEntry(message.getUuid(), row.getLocalID(),
                            "Event", message.getEntityVersion(), "", new Timestamp(System.currentTimeMillis()));
                    cacheEntryToSave.setSource("new");
                    UUIDCacheDAO.saveCacheEntry(cacheEntryToSave);
                    try {
                        UuidMaster.sendUpdate(message.getUuid(), message.getEntityVersion());
                    }
                    catch(Exception e)
                    {
                        e.printStackTrace();
                    }
                    ProductAPI.DeleteProductById(String.valueOf(row.getLocalID()));
                }
            }
        }
    }
}
