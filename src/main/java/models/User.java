/*
 * Holds a user as JAXB unmarshals it from a message's datastructure element under FIELD access.
 * ClientAPI reads firstname, lastname and email from it, joining the first two with a space to
 * form the client name.
 */
package models;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * A user, mirrored by UserDelegate as a client of the invoicing server.
 */
@XmlRootElement(name = "datastructure")
@XmlAccessorType(XmlAccessType.FIELD)
public class User implements Datastructure {

    private String uuid;
    private int entityVersion;
    private String firstname;
    private String lastname;
    private String email;

    public String getUuid() {
        return uuid;
    }

    public int getEntityVersion() {
        return entityVersion;
    }

    public String getFirstname() {
        return firstname;
    }

    public String getLastname() {
        return lastname;
    }

    public String getEmail() {
        return email;
    }
}
