/*
 * Holds a product as JAXB unmarshals it from a message's datastructure element. With FIELD access
 * every private field comes from the child element of the same name, and an absent element leaves
 * it at null, 0 or false.
 */
package models;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * A product, mirrored by ProductDelegate as a product of the invoicing server.
 */
@XmlRootElement(name = "datastructure")
@XmlAccessorType(XmlAccessType.FIELD)
public class Product implements Datastructure {

    private String uuid;
    private int entityVersion;
    private boolean active;
    private String name;
    private String description;
    private double unitPrice;

    public String getUuid() {
        return uuid;
    }

    public int getEntityVersion() {
        return entityVersion;
    }

    public boolean getActive() {
        return active;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public double getUnitPrice() {
        return unitPrice;
    }
}
