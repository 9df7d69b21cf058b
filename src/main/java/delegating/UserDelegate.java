/*
 * Syncs an incoming User message to the client API, using the UUID cache to choose between create
 * and update. With no cache row for the UUID, it posts a new client, caches the returned id and
 * announces it through UuidMaster.sendNew. With a cached row and a strictly higher entity version,
 * it updates that client and calls sendUpdate. An equal or lower version does nothing.
 */
package delegating;

import database.UUIDCacheDAO;

import renmeRel.ClientAPI;

import java.sql.Timestamp;

import models.UUIDCacheEntry;
import models.User;

import org.json.JSONObject;

import uuid.UuidMaster;

/*
 * Delegate to handle the user messages.
 */
public class UserDelegate implements Delegate{

    private User message;

    public UserDelegate(User message){
        this.message = message;
    }
    @Override
    public void run() {
        UUIDCacheEntry row = UUIDCacheDAO.getCacheEntryByUUID(message.getUuid());

        if (row == null){ //SAVE WHEN UUID is nieuw
            String response = ClientAPI.PostClient(message);
            JSONObject json = new JSONObject(response);
            // The new local id is read from the response's data object, e.g. {"data":{"id":17}}
            // gives 17.
            int id = json.getJSONObject("data").getInt("id");
            UUIDCacheEntry cacheEntryToSave = new UUIDCacheEntry(message.getUuid(), id, "User", message.getEntityVersion(), "", new Timestamp(System.currentTimeMillis()));
            cacheEntryToSave.setSource("new");
            UUIDCacheDAO.saveCacheEntry(cacheEntryToSave);
            // A failed notification is ignored, so the cache entry saved above stays.
            try{
                UuidMaster.sendNew(message.getUuid(), String.valueOf(id), "User", String.valueOf(message.getEntityVersion()));
            }catch(Exception ex){

            }

        }
        else if (message.getEntityVersion() > row.getEntityVersion()){ //SAVE WHEN ENTITYVERSION IS NEWER

            ClientAPI.UpdateClientById(String.valueOf(row.getLocalID()), message);
            // The cached local id is reused and only the version and timestamp change.
            UUIDCacheEntry cacheEntryToSave = new UUIDCacheEntry(message.getUuid(), row.getLocalID(), "User", message.getEntityVersion(), "", new Timestamp(System.currentTimeMillis()));
            cacheEntryToSave.setSource("new");
            UUIDCacheDAO.saveCacheEntry(cacheEntryToSave);
            try{
                UuidMaster.sendUpdate(message.getUuid(), message.getEntityVersion());
            }catch(Exception ex){

            }
        }

    }



}
