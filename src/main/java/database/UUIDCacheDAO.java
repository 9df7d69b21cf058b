/*
 * Reads and writes UUIDCache rows over the connection shared through BaseDAO. getCacheEntryByUUID
 * maps the first matching row to a UUIDCacheEntry, or returns null. saveCacheEntry calls it first
 * to choose between UPDATE and INSERT, so every save costs two statements. Any failure, whether a
 * SQL error or a null entry, is rethrown as a RuntimeException with a fixed message.
 */
package database;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import models.UUIDCacheEntry;

/**
 * Keeps one UUIDCache row per UUID: saveCacheEntry updates the row of that UUID or inserts one.
 */
public class UUIDCacheDAO extends BaseDAO {

	/**
	 * Returns null when the UUID is not in the cache.
	 */
	public static UUIDCacheEntry getCacheEntryByUUID(String uuid) {

		Connection conn = getConnection();

		try {
			PreparedStatement pstm = conn.prepareStatement("SELECT * FROM UUIDCache WHERE UUID = ?");
			pstm.setString(1, uuid);
			ResultSet rs = pstm.executeQuery();
			// Only the first row is read, so a second row with the same UUID would go unseen.
			if (rs.next()) {
				return new UUIDCacheEntry(rs.getString("UUID"), rs.getLong("LocalID"), rs.getString("EntityType"),
						rs.getInt("EntityVersion"), rs.getString("Source"), rs.getTimestamp("Timestamp"));
			} else {
				return null;
			}
		} catch(Exception e) {

			throw new RuntimeException("Get cache entry by UUID failed.");
		}
	}

	public static void saveCacheEntry(UUIDCacheEntry cacheEntryToSave) {

		Connection conn = getConnection();

		try {
			PreparedStatement pstm;
			if (getCacheEntryByUUID(cacheEntryToSave.getUuid()) != null) {
				pstm = conn.prepareStatement(
						"UPDATE UUIDCache SET LocalID = ?, EntityType = ?, EntityVersion = ?, Source = ?, Timestamp = ? WHERE UUID = ?");
			} else {
				pstm = conn.prepareStatement(
						"INSERT INTO UUIDCache(LocalID, EntityType, EntityVersion, Source, Timestamp, UUID) VALUES(?, ?, ?, ?, ?, ?)");
			}
			// Both statements list their placeholders in the same order, with UUID sixth, so this
			// one set of bindings fits either branch.
			pstm.setLong(1, cacheEntryToSave.getLocalID());
			pstm.setString(2, cacheEntryToSave.getEntityType());
			pstm.setInt(3, cacheEntryToSave.getEntityVersion());
			pstm.setString(4, cacheEntryToSave.getSource());
			pstm.setTimestamp(5, cacheEntryToSave.getTimestamp());
			pstm.setString(6, cacheEntryToSave.getUuid());
			pstm.executeUpdate();
		} catch(Exception e) {

			throw new RuntimeException("Save cache entry failed.");
		}
	}
}
