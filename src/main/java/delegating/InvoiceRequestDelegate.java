/*
 * Stores a parsed invoice request through InvoiceRequestDAO and does nothing when the parse gave
 * null.
 */
package delegating;

import database.InvoiceRequestDAO;

import models.InvoiceRequest;

public class InvoiceRequestDelegate implements Delegate
{
    private InvoiceRequest message;

    public InvoiceRequestDelegate(InvoiceRequest message)
    {
        this.message = message;
    }

    @Override
    public void run() {
        if(message == null) return;
        InvoiceRequestDAO.saveInvoiceRequest(message);
    }
}
