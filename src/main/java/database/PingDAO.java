/*
 * Writes a heartbeat row into the Ping table holding the current system time; an SQL failure is
 * rethrown unchecked with a message about the local database.
 */
package database;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;

import models.Ping;

public class PingDAO extends BaseDAO {

	public static void savePing(Ping ping ) {
		
		Connection conn = getConnection();
		
		try {
			PreparedStatement pstm = conn.prepareStatement(
					"INSERT INTO Ping(Timestamp) VALUES(?)");
			pstm.setTimestamp(1, new Timestamp(System.currentTimeMillis()));
			pstm.executeUpdate();
		} catch(SQLException e) {
			throw new RuntimeException("Could not connect to local database");
		}
		
	}
	
}
