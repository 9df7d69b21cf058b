/*
 * Purchase payload bound to the datastructure element that MessageParser.parse extracts, with each
 * field except timestamp mapped straight to a child element of the same name. The constructors let
 * code build one from local ids, while JAXB fills it through the no-argument constructor and the
 * fields.
 */
package models;

import java.sql.Timestamp;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

@XmlRootElement(name = "datastructure")
@XmlAccessorType(XmlAccessType.FIELD)
public class Purchase implements Datastructure{

    private long localId;
    private String uuid;
    private String userUuid;
    private long localUserId;
    private String refUuid;
    private long localProductId;
    /**
     * Amounts are doubles and carry no currency field.
     */
    private double totalSum;
    private double payedSum;
    private String payementType;
    private String description;
    private String purchaseType;
    /**
     * Held as an int, the type UuidMaster.sendUpdate accepts, whereas Vat keeps its version as
     * text.
     */
    private int entityVersion;
    private boolean active;
    /**
     * Left out of the XML, so an unmarshalled purchase keeps the time at which it was constructed
     * rather than any timestamp in the message.
     */
    @XmlTransient
    private Timestamp timestamp = new Timestamp(System.currentTimeMillis());

    /**
     * Sets only the local user and product ids, the timestamp and the active flag; localId stays
     * 0, the sums stay 0.0 and the strings stay null until set.
     */
    public Purchase(long localUserId, long localProductId, Timestamp timestamp, boolean active) {
        this.localUserId = localUserId;
        this.localProductId = localProductId;
        this.timestamp = timestamp;
        this.active = active;
    }

    /**
     * Same as the four-argument constructor but also fixes localId.
     */
    public Purchase(long localId, long localUserId, long localProductId, Timestamp timestamp, boolean active) {
        this.localId = localId;
        this.localUserId = localUserId;
        this.localProductId = localProductId;
        this.timestamp = timestamp;
        this.active = active;
    }

    /**
     * Needed by JAXB to instantiate the class when unmarshalling; all fields keep their defaults
     * apart from the timestamp initializer.
     */
    public Purchase() {

    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getRefUuid() {
        return refUuid;
    }

    public void setRefUuid(String refUuid) {
        this.refUuid = refUuid;
    }

    public String getPayementType() {
        return payementType;
    }

    public void setPayementType(String payementType) {
        this.payementType = payementType;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPurchaseType() {
        return purchaseType;
    }

    public void setPurchaseType(String purchaseType) {
        this.purchaseType = purchaseType;
    }

    public int getEntityVersion() {
        return entityVersion;
    }

    public void setEntityVersion(int entityVersion) {
        this.entityVersion = entityVersion;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public Timestamp getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Timestamp timestamp) {
        this.timestamp = timestamp;
    }

    public long getLocalId() {
        return localId;
    }

    public void setLocalId(long localId) {
        this.localId = localId;
    }

    public long getLocalProductId() {
        return localProductId;
    }

    public void setLocalProductId(long localProductId) {
        this.localProductId = localProductId;
    }

    public long getLocalUserId() {
        return localUserId;
    }

    public void setLocalUserId(long localUserId) {
        this.localUserId = localUserId;
    }

    public double getTotalSum() {
        return totalSum;
    }

    public void setTotalSum(double totalSum) {
        this.totalSum = totalSum;
    }

    public double getPayedSum() {
        return payedSum;
    }

    public void setPayedSum(double payedSum) {
        this.payedSum = payedSum;
    }

    public String getUserUuid() {
        return userUuid;
    }

    public void setUserUuid(String userUuid) {
        this.userUuid = userUuid;
    }
}
