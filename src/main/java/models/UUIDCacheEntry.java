/*
 * Carries one UUIDCache row between UUIDCacheDAO and its callers. The constructor sets every
 * field. Only source can change afterwards, so changing any other value means building a new
 * entry. localID is a long to match the getLong and setLong calls in the DAO.
 */
package models;

import java.sql.Timestamp;

/**
 * One row of the UUID cache: the local id that a UUID stands for, its type and the newest
 * version seen.
 */
public class UUIDCacheEntry {

    private String uuid;
    private long localID;
    private String entityType;
    private int entityVersion;
    private String source;
    private Timestamp timestamp;

    public UUIDCacheEntry(String uuid, long localID, String entityType, int entityVersion, String source, Timestamp timestamp) {
        this.uuid = uuid;
        this.localID = localID;
        this.entityType = entityType;
        this.entityVersion = entityVersion;
        this.source = source;
        this.timestamp = timestamp;
    }

    public String getUuid() {
        return uuid;
    }

    public long getLocalID() {
        return localID;
    }

    public String getEntityType() {
        return entityType;
    }

    public int getEntityVersion() {
        return entityVersion;
    }

    public String getSource() {
        return source;
    }

    /**
     * This is the only setter; saveCacheEntry writes the value to the Source column.
     */
    public void setSource(String source) {
        this.source = source;
    }

    public Timestamp getTimestamp() {
        return timestamp;
    }
}
