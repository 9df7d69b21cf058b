/*
 * Prints an error's type and description to standard output, then inserts both into the Errors
 * table; an SQLException from that insert is caught and ignored.
 */
package database;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

public class ErrorHandler extends BaseDAO {
	
	public static void postError(String type, String description) {
		System.out.println("ERROR: " + type + " " + description);
		Connection conn = getConnection();
		try (PreparedStatement pstm = conn.prepareStatement("INSERT INTO Errors(type, description) VALUES(?, ?)")) {
			pstm.setString(1, type);
			pstm.setString(2, description);
			pstm.executeUpdate();
		} catch (SQLException e) {
			
		}
	}

}
