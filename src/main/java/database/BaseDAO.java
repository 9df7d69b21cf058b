/*
 * Opens one JDBC connection on first use and hands that same object to every caller. The method is
 * synchronized, so two threads making the first call cannot both open a connection.
 */
package database;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

/**
 * Hands out one connection to the local MariaDB database, opened on first use.
 */
public class BaseDAO {

	private static final String URL = "jdbc:mariadb://localhost:3306/facturatie";
	private static final String USER = "Facturatie";
	private static final String PASSWORD = "PASSWORD";

	/**
	 * Stays null until the first successful connect and is never cleared afterwards, so a failed
	 * connect is simply retried on the next call.
	 */
	private static Connection connection = null;

	public static synchronized Connection getConnection() {
		if (connection == null) {
			try {
				connection = DriverManager.getConnection(URL, USER, PASSWORD);
			} catch (SQLException e) {
				throw new RuntimeException("Could not connect to local database");
			}
		}
		return connection;
	}
}
