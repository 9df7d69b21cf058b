/*
 * Maps rows of the Purchases table to Purchase objects and back. Reads build each Purchase from
 * ID, ClientID, ProductID, Timestamp and Active; savePurchase looks the row up by ID to pick
 * UPDATE or INSERT and writes the generated key back, while deletePurchase confirms presence by
 * scanning getAllPurchases. Failures are printed and turned into empty lists, null, -1 or false
 * rather than thrown.
 */
package database;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;

import models.Purchase;

public class PurchaseDAO extends BaseDAO {

	public static ArrayList<Purchase> getAllPurchases() {
		
		ArrayList<Purchase> allPurchases = new ArrayList<Purchase>();
		
		Connection conn = getConnection();
		try {
			Statement stm = conn.createStatement();
			ResultSet rs = stm.executeQuery("SELECT * FROM Purchases");
			while(rs.next()) {
				int currentID = rs.getInt("ID");
				int currentClientID = rs.getInt("ClientID");
				int currentProductID = rs.getInt("ProductID");
				int currentQuantity = rs.getInt("Quantity");
				Timestamp currentTimestamp = rs.getTimestamp("Timestamp");
				boolean currentActiveflag = rs.getBoolean("Active");
				Purchase currentPurchase = new Purchase(currentID, currentClientID, currentProductID, currentTimestamp, currentActiveflag);
				allPurchases.add(currentPurchase);
			}			
		} catch(Exception e) {
			// On any error the stack trace is printed and the rows gathered so far are returned,
			// so a failure can yield an empty or partial list.
			e.printStackTrace();
		} 
		return allPurchases;
	}
	
	public static ArrayList<Purchase> getPurchasesOfClient(long clientID) {
		
ArrayList<Purchase> clientPurchases = new ArrayList<Purchase>();
		
		Connection conn = getConnection();
		try {
			// Same row mapping as getAllPurchases, narrowed to one client by ClientID.
			PreparedStatement pstm = conn.prepareStatement("SELECT * FROM Purchases WHERE ClientID = ?");
			pstm.setLong(1, clientID);
			ResultSet rs = pstm.executeQuery();
			while(rs.next()) {
				int currentID = rs.getInt("ID");
				int currentClientID = rs.getInt("ClientID");
				int currentProductID = rs.getInt("ProductID");
				int currentQuantity = rs.getInt("Quantity");
				Timestamp currentTimestamp = rs.getTimestamp("Timestamp");
				boolean currentActiveflag = rs.getBoolean("Active");
				Purchase currentPurchase = new Purchase(currentID, currentClientID, currentProductID, currentTimestamp, currentActiveflag);
				clientPurchases.add(currentPurchase);
			}			
		} catch(Exception e) {
			e.printStackTrace();
		} 
		return clientPurchases;
	}
	
	public static Purchase getPurchaseByID(long id) {
		
		Connection conn = getConnection();
		
		try {
			PreparedStatement pstm = conn.prepareStatement("SELECT * FROM Purchases WHERE ID = ?");
			pstm.setLong(1, id);
			ResultSet rs = pstm.executeQuery();			
			
			if (rs.next()) {
                long currentID = rs.getInt("ID");
                long currentClientID = rs.getInt("ClientID");
                long currentProductID = rs.getInt("ProductID");
                int currentQuantity = rs.getInt("Quantity");
                Timestamp currentTimestamp = rs.getTimestamp("Timestamp");
                boolean currentActiveflag = rs.getBoolean("Active");
                return new Purchase(currentID, currentClientID, currentProductID, currentTimestamp, currentActiveflag);
			} else {
				// A missing ID and a query failure both return null, which savePurchase reads as
				// no such row and answers with an insert.
				return null;
			}
		} catch(Exception e) {
			e.printStackTrace();
			return null;
		} 
	}
	
	public static long savePurchase(Purchase purchaseToSave) {
		
		Connection conn = getConnection();
		System.out.println("trying to save...");
		try {
			// Update only when a row with this ID exists and the ID is not the -1 marker; for
			// example a new Purchase with ID -1 falls through to the INSERT branch.
			if (getPurchaseByID(purchaseToSave.getLocalId()) != null && purchaseToSave.getLocalId() != -1) {
				
				PreparedStatement pstm = conn.prepareStatement("UPDATE Purchases SET ClientID = ?, ProductID = ?, Quantity = ?, Timestamp = ?, Active = ? WHERE ID = ?");
				pstm.setLong(1, purchaseToSave.getLocalUserId());
				pstm.setLong(2, purchaseToSave.getLocalProductId());
				// Quantity is stored as 1 on every update and insert, regardless of the Purchase
				// object.
				pstm.setInt(3, 1);
				pstm.setTimestamp(4, purchaseToSave.getTimestamp());
				pstm.setBoolean(5, purchaseToSave.isActive());
				pstm.setLong(6, purchaseToSave.getLocalId());
				int rowsaffected = pstm.executeUpdate();
				System.out.println(rowsaffected + " rows have been updated in table Purchases");
				// The update branch returns the affected row count (1 for a match), not the
				// purchase ID as the insert branch does.
				return rowsaffected;
				
			} else {
				
				PreparedStatement pstm = conn.prepareStatement("INSERT INTO Purchases	(ClientID, ProductID, Quantity, Timestamp, Active) VALUES(?, ?, ?, ?, ?)", Statement.RETURN_GENERATED_KEYS);
				pstm.setLong(1, purchaseToSave.getLocalUserId());
				pstm.setLong(2, purchaseToSave.getLocalProductId());
				pstm.setInt(3, 1);
				pstm.setTimestamp(4, purchaseToSave.getTimestamp());
				pstm.setBoolean(5, purchaseToSave.isActive());
				pstm.executeUpdate();
				ResultSet rs = pstm.getGeneratedKeys();
				if (rs.next()) {
					// The database-generated key is copied into the Purchase so later saves of the
					// same object take the update path.
					purchaseToSave.setLocalId(rs.getLong(1));
					System.out.println("row has been inserted in table Purchases with ID: " + rs.getLong(1));
					return rs.getLong(1);
					
				} else {
					// -1 signals that no key came back or, below, that an exception occurred.
					return -1;
				}
			}
		} catch(Exception e) {
			e.printStackTrace();
			return -1;
		}
	}
	
	public static boolean deletePurchase(Purchase purchaseToDelete ) {
		
		Connection conn = getConnection();
		ArrayList<Purchase> purchasesInDatabase = PurchaseDAO.getAllPurchases();
		
		boolean purchaseInDatabase = false;
		// Loads every purchase and compares IDs; an ID absent from the table returns false without
		// issuing a DELETE.
		for (Purchase purchase : purchasesInDatabase) 
			if (purchase.getLocalId() == purchaseToDelete.getLocalId())
				purchaseInDatabase = true;
		
		if (purchaseInDatabase) {
			try {
				if (purchaseToDelete.getLocalId() != -1) {
					PreparedStatement pstm = conn.prepareStatement("DELETE FROM Purchases WHERE ID = ?");
					pstm.setLong(1, purchaseToDelete.getLocalId());
					int rowsaffected = pstm.executeUpdate();
					System.out.println(rowsaffected + " rows have been deleted in table Purchases");
				}
				// True once the row was found, including when the ID is -1 and no DELETE is sent.
				return true;
			} catch(Exception e) {
				e.printStackTrace();
				return false;
			}
		}
		else 
			return false;
	}
}
