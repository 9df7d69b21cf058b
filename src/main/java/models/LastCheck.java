package models;

import java.sql.Timestamp;

/**
 * When an entity type was last checked, as a Unix time and as a timestamp.
 */
public class LastCheck {

    private String entityType;
    private long unixTime;
    private Timestamp timestamp;

    public LastCheck(String entityType, long unixTime, Timestamp timestamp) {
        this.entityType = entityType;
        this.unixTime = unixTime;
        this.timestamp = timestamp;
    }

    public String getEntityType() {
        return entityType;
    }

    public long getUnixTime() {
        return unixTime;
    }

    public Timestamp getTimestamp() {
        return timestamp;
    }
}
