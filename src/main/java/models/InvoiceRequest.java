package models;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * A user's request for an invoice, kept by InvoiceRequestDAO.
 */
@XmlRootElement(name = "datastructure")
@XmlAccessorType(XmlAccessType.FIELD)
public class InvoiceRequest implements Datastructure {

    private String userUuid;

    public String getUserUuid() {
        return userUuid;
    }
}
