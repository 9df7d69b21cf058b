/*
 * Sends incoming Sessions to ProductAPI, with the UUID cache mapping each UUID to the API's local
 * id. An uncached UUID is posted as a new product, and the id in the response is cached under
 * "Session" and reported through sendNew. A cached UUID is acted on only for a newer entity
 * version: the cache row is rewritten, sendUpdate is called, and the product is updated when the
 * session is active or deleted when not. Failures of sendNew and sendUpdate are ignored here
 * without any output.
 */
package delegating;

import database.UUIDCacheDAO;

import renmeRel.ProductAPI;

import java.sql.Timestamp;

import models.Session;
import models.UUIDCacheEntry;

import org.json.JSONObject;

import uuid.UuidMaster;

public class SessionDelegate implements Delegate {
    private Session message = null;

    public SessionDelegate(Session session)
    {
        message = session;
    }


    @Override
    public void run() {
        UUIDCacheEntry row = UUIDCacheDAO.getCacheEntryByUUID(message.getUuid());
        if (row == null) {
            String ret = ProductAPI.PostProduct(message);
            JSONObject obj = new JSONObject(ret);
            // Expects "data" with an integer "id" in the JSON reply; a missing field throws before
            // anything is cached and ends the thread through the Delegator's handler.
            int id = obj.getJSONObject("data").getInt("id");
            UUIDCacheEntry cacheEntryToSave = new UUIDCacheEntry(message.getUuid(), id,
                    "Session", message.getEntityVersion(), "", new Timestamp(System.currentTimeMillis()));
            cacheEntryToSave.setSource("new");
            UUIDCacheDAO.saveCacheEntry(cacheEntryToSave);
            try {
                UuidMaster.sendNew(message.getUuid(), String.valueOf(id),"Session", String.valueOf(message.getEntityVersion()));
            }
            catch(Exception ignored)
            {
            }
        }
        else {
            // Equal or older versions change nothing, so a repeated or out-of-order message is
            // dropped.
            if(message.getEntityVersion() > row.getEntityVersion()) {
                if (message.isActive()) {
                    UUIDCacheEntry cacheEntryToSave = new UUIDCacheEntry(message.getUuid(), row.getLocalID(),
                            "Session", message.getEntityVersion(), "", new Timestamp(System.currentTimeMillis()));
                    cacheEntryToSave.setSource("new");
                    UUIDCacheDAO.saveCacheEntry(cacheEntryToSave);
                    try {
                        UuidMaster.sendUpdate(message.getUuid(), message.getEntityVersion());
                    }
                    catch(Exception ignored)
                    {
                    }
                    ProductAPI.UpdateProductById(String.valueOf(row.getLocalID()), message);
                } else {
                    UUIDCacheEntry cacheEntryToSave = new UUIDCacheEntry(message.getUuid(), row.getLocalID(),
                            "Session", message.getEntityVersion(), "", new Timestamp(System.currentTimeMillis()));
                    cacheEntryToSave.setSource("new");
                    UUIDCacheDAO.saveCacheEntry(cacheEntryToSave);
                    try {
                        UuidMaster.sendUpdate(message.getUuid(), message.getEntityVersion());
                    }
                    catch(Exception ignored)
                    {
                    }
                    ProductAPI.DeleteProductById(String.valueOf(row.getLocalID()));
                }
            }
        }
    }
}
