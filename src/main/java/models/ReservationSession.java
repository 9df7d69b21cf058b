/*
 * Holds a session reservation unmarshalled by JAXB from a datastructure element, field by field
 * under FIELD access. The user and the session are referenced by UUID, not by local id.
 */
package models;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * A reservation of a session; once paid, ReservationSessionDelegate keeps it as a Purchase.
 */
@XmlRootElement(name = "datastructure")
@XmlAccessorType(XmlAccessType.FIELD)
public class ReservationSession implements Datastructure {

    private String uuid;
    private String userUuid;
    private String sessionUuid;
    /**
     * The tests treat 0 as unpaid; such a message leaves no cache row behind.
     */
    private double paid;
    private int entityVersion;
    private boolean active;

    public String getUuid() {
        return uuid;
    }

    public String getUserUuid() {
        return userUuid;
    }

    public String getSessionUuid() {
        return sessionUuid;
    }

    public double getPaid() {
        return paid;
    }

    public int getEntityVersion() {
        return entityVersion;
    }

    public boolean isActive() {
        return active;
    }
}
