/*
 * Holds an event as JAXB reads it from a message's datastructure element. FIELD access fills each
 * private field from the child element of the same name. There are no setters, so a missing
 * element leaves its field at null, 0 or false.
 */
package models;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * An event, mirrored by EventDelegate as a product of the invoicing server.
 */
@XmlRootElement(name = "datastructure")
@XmlAccessorType(XmlAccessType.FIELD)
public class Event implements Datastructure {

    private String uuid;
    private int entityVersion;
    private boolean active;
    private String eventName;
    private String description;
    private double price;

    public String getUuid() {
        return uuid;
    }

    public int getEntityVersion() {
        return entityVersion;
    }

    public boolean getActive() {
        return active;
    }

    public String getEventName() {
        return eventName;
    }

    public String getDescription() {
        return description;
    }

    public double getPrice() {
        return price;
    }
}
