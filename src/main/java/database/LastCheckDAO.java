/*
 * Reads and writes rows of the LastCheck table, keyed by entity type, each holding a unix time and
 * a timestamp. The lookup by entity type is reused by saveLastCheck to choose between UPDATE and
 * INSERT, so the table works as an upsert store. deleteLastCheck confirms presence by loading
 * every row first. Each method takes its connection from BaseDAO.getConnection and turns any
 * failure into a RuntimeException with a fixed message.
 */
package database;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;

import models.LastCheck;

public class LastCheckDAO extends BaseDAO {
	public static ArrayList<LastCheck> getAllLastChecks() {
		
		ArrayList<LastCheck> allLastChecks = new ArrayList<LastCheck>();
		
		Connection conn = getConnection();
		
		try {
			Statement stm = conn.createStatement();
			ResultSet rs = stm.executeQuery("SELECT * FROM LastCheck");
			while(rs.next()) {
				String currentEntityType = rs.getString("EntityType");
				// The UnixTime column is read as an int and widened to long for the LastCheck
				// constructor.
				long currentUnixTime = rs.getInt("UnixTime");
				Timestamp currentTimestamp = rs.getTimestamp("Timestamp");
				LastCheck currentLastCheck = new LastCheck(currentEntityType, currentUnixTime, currentTimestamp);
				allLastChecks.add(currentLastCheck);
			}			
		} catch(Exception e) {
			
			throw new RuntimeException("Get all lastChecks failed.");
		} 
		
		return allLastChecks;
	}
	
	public static LastCheck getLastCheckOfEntityType(String entityType) {
		
		Connection conn = getConnection();
		
		try {
			PreparedStatement pstm = conn.prepareStatement("SELECT * FROM LastCheck WHERE EntityType = ?");
			pstm.setString(1, entityType);
			ResultSet rs = pstm.executeQuery();
			// Only the first matching row is used; no match gives null, which saveLastCheck relies
			// on to choose an insert.
			if (rs.next()) {
				String currentEntityType = rs.getString("EntityType");
				long currentUnixTime = rs.getInt("UnixTime");
				Timestamp currentTimestamp = rs.getTimestamp("Timestamp");
				return new LastCheck(currentEntityType, currentUnixTime, currentTimestamp);
			} else {
				return null;
			}
		} catch(Exception e) {
			
			throw new RuntimeException("Get all lastChecks of entity type failed.");
		} 
	}
	
	public static long getLastUnixTimeOfEntityType(String entityType) {
		Connection conn = getConnection();
		
		try {
			PreparedStatement pstm = conn.prepareStatement("SELECT * FROM LastCheck WHERE EntityType = ?");
			pstm.setString(1, entityType);
			ResultSet rs = pstm.executeQuery();
			if (rs.next()) {
				return rs.getInt("UnixTime");
			} else {
				// A missing entity type yields 0 rather than null, so a type never saved reads as
				// unix time 0.
				return 0;
			}
		} catch(Exception e) {
			
			throw new RuntimeException("Get last unix time of entity type failed.");
		} 
	}
	
	public static void saveLastCheck(LastCheck lastCheckToSave) {
		
		Connection conn = getConnection();
		
		try {
			// An existing row for this entity type is overwritten in place, otherwise a new row is
			// inserted; the existence test and the write are separate statements.
			if (getLastCheckOfEntityType(lastCheckToSave.getEntityType()) != null) {
				PreparedStatement pstm = conn.prepareStatement(
						"UPDATE LastCheck SET EntityType = ?, UnixTime = ?, Timestamp = ? WHERE EntityType = ?");
				pstm.setString(1, lastCheckToSave.getEntityType());
				pstm.setLong(2, lastCheckToSave.getUnixTime());
				pstm.setTimestamp(3, lastCheckToSave.getTimestamp());
				pstm.setString(4, lastCheckToSave.getEntityType());
				pstm.executeUpdate();
			} else {
				PreparedStatement pstm = conn.prepareStatement(
						"INSERT INTO LastCheck(EntityType, UnixTime, Timestamp) VALUES(?, ?, ?)");
				pstm.setString(1, lastCheckToSave.getEntityType());
				pstm.setLong(2, lastCheckToSave.getUnixTime());
				pstm.setTimestamp(3, lastCheckToSave.getTimestamp());
				pstm.executeUpdate();
			}
		} catch(Exception e) {
			
			throw new RuntimeException("Save lastCheck failed.");
		} 
	}
	
	public static boolean deleteLastCheck(LastCheck lastCheckToDelete) {
		
		Connection conn = getConnection();
		ArrayList<LastCheck> lastChecksInDatabase = LastCheckDAO.getAllLastChecks();
		
		boolean lastCheckInDatabase = false;
		// Linear scan over every stored row comparing entity types; if none matches, nothing is
		// deleted and false is returned.
		for (LastCheck lastcheck : lastChecksInDatabase) 
			if (lastcheck.getEntityType().equals(lastCheckToDelete.getEntityType()))
				lastCheckInDatabase = true;
		
		if (lastCheckInDatabase) {
			try {
				if (!lastCheckToDelete.equals("")) {
					PreparedStatement pstm = conn.prepareStatement(
							"DELETE FROM LastCheck WHERE EntityType = ?");
					// Deletes by entity type, so every row with that type is removed.
					pstm.setString(1, lastCheckToDelete.getEntityType());
					pstm.executeUpdate();
				}
				return true;
			} catch(Exception e) {
				
				throw new RuntimeException("Delete lastCheck failed.");
			} 
		}
		else 
			return false;
	}
}
