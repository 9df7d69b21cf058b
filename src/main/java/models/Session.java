/*
 * Holds a session as JAXB reads it from a message's datastructure element. FIELD access binds each
 * private field to its same-named child element, so an element left out of the XML keeps the field
 * at null, 0 or false.
 */
package models;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * A session, mirrored by SessionDelegate as a product of the invoicing server.
 */
@XmlRootElement(name = "datastructure")
@XmlAccessorType(XmlAccessType.FIELD)
public class Session implements Datastructure {

    private String uuid;
    private int entityVersion;
    private boolean active;
    private String sessionName;
    private String description;
    private double price;

    public String getUuid() {
        return uuid;
    }

    public int getEntityVersion() {
        return entityVersion;
    }

    public boolean isActive() {
        return active;
    }

    public String getSessionName() {
        return sessionName;
    }

    public String getDescription() {
        return description;
    }

    public double getPrice() {
        return price;
    }
}
