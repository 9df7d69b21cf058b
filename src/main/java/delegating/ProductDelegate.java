/*
 * Sends incoming Products to ProductAPI, using the UUID cache to map each UUID to the API's local
 * id. An uncached UUID is posted as a new product, and the id in the response is cached under
 * "Product" and reported through UuidMaster.sendNew. A cached UUID changes anything only if the
 * message's entity version is above the cached one. In that case the cache row and sendUpdate come
 * first, followed by an update for an active product or a delete for an inactive one.
 */
package delegating;

import database.UUIDCacheDAO;

import renmeRel.ProductAPI;

import java.sql.Timestamp;

import models.Product;
import models.UUIDCacheEntry;

import org.json.JSONObject;

import uuid.UuidMaster;

public class ProductDelegate implements Delegate {

    private Product message = null;

    public ProductDelegate(Product message)
    {
        this.message = message;
    }

    @Override
    public void run() {
        UUIDCacheEntry row = UUIDCacheDAO.getCacheEntryByUUID(message.getUuid());
        if (row == null) {
            String ret = ProductAPI.PostProduct(message);
            JSONObject obj = new JSONObject(ret);
            // Reads the new id from the response's "data" object; a missing field throws before
            // anything is cached and ends the thread through the Delegator's handler.
            int id = obj.getJSONObject("data").getInt("id");
            UUIDCacheEntry cacheEntryToSave = new UUIDCacheEntry(message.getUuid(), id, "Product"
                    , message.getEntityVersion(), "", new Timestamp(System.currentTimeMillis()));
            cacheEntryToSave.setSource("new");
            UUIDCacheDAO.saveCacheEntry(cacheEntryToSave);
            try {
                UuidMaster.sendNew(message.getUuid(), String.valueOf(id),"Product", String.valueOf(message.getEntityVersion()));
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }
        else {
            if(message.getEntityVersion() > row.getEntityVersion()) {
                if (message.getActive()) {
                    UUIDCacheEntry cacheEntryToSave = new UUIDCacheEntry(message.getUuid(), row.getLocalID(),
                            "Product", message.getEntityVersion(), "", new Timestamp(System.currentTimeMillis()));
                    cacheEntryToSave.setSource("new");
                    // The cache is saved before the API call, so if that call fails, a resend of
                    // the same version is skipped by the version check.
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
                            "Product", message.getEntityVersion(), "", new Timestamp(System.currentTimeMillis()));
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
