/*
 * Stores an invoice request as an InvoiceRequest row, mapping the request's user UUID to a local
 * client ID through UUIDCacheDAO and stamping it with the current time.
 */
package database;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;

import models.InvoiceRequest;

public class InvoiceRequestDAO {

	public static void saveInvoiceRequest(InvoiceRequest invoiceRequest) {

		Connection conn = BaseDAO.getConnection();
		try {
			PreparedStatement pstm = conn.prepareStatement("INSERT INTO InvoiceRequest(ClientID, Timestamp) VALUES(?, ?)");
			pstm.setLong(1, UUIDCacheDAO.getCacheEntryByUUID(invoiceRequest.getUserUuid()).getLocalID());
			pstm.setTimestamp(2, new Timestamp(System.currentTimeMillis()));
			pstm.executeUpdate();
		} catch(SQLException e) {
			// Any SQL failure surfaces as an unchecked exception, so callers need not catch
			// SQLException.
			throw new RuntimeException("Save invoice request failed.");
		}

	}
	
}
