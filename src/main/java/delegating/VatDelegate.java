/*
 * Applies a Vat message to an already known client. It finds the cache entry for the message's
 * user UUID and sends the VAT number to that client's local id. It then re-saves the entry marked
 * "new". An unknown UUID does nothing, and any exception is printed, not rethrown.
 */
package delegating;

import database.UUIDCacheDAO;

import renmeRel.ClientAPI;

import models.UUIDCacheEntry;
import models.Vat;

/**
 * VatDelegate: Delegate to handle the vat messages.
 */
public class VatDelegate implements Delegate{
    private Vat message = null;

    public VatDelegate(Vat message){
        this.message = message;
    }

    @Override
    public void run(){

        try{
            UUIDCacheEntry clientCacheEntry = UUIDCacheDAO.getCacheEntryByUUID(message.getUserUuid());
            if(clientCacheEntry != null){

                ClientAPI.UpdateClientBTWById(Long.toString(clientCacheEntry.getLocalID()),message.getVatNumber());
                System.out.println("VATNumber was updated to" + message.getVatNumber());
                clientCacheEntry.setSource("new");
                UUIDCacheDAO.saveCacheEntry(clientCacheEntry);

            }
        }catch(Exception e){
            e.printStackTrace();
        }


    }
}
