-- The local database of the back end, its user (BaseDAO) and its tables.
CREATE DATABASE IF NOT EXISTS facturatie;
CREATE USER IF NOT EXISTS 'Facturatie'@'localhost' IDENTIFIED BY 'PASSWORD';
GRANT ALL PRIVILEGES ON facturatie.* TO 'Facturatie'@'localhost';
USE facturatie;

CREATE TABLE IF NOT EXISTS Errors (
	type VARCHAR(255),
	description TEXT
);

CREATE TABLE IF NOT EXISTS InvoiceRequest (
	ClientID BIGINT,
	Timestamp DATETIME
);

CREATE TABLE IF NOT EXISTS LastCheck (
	EntityType VARCHAR(255) PRIMARY KEY,
	UnixTime BIGINT,
	Timestamp DATETIME
);

CREATE TABLE IF NOT EXISTS Ping (
	Timestamp DATETIME
);

CREATE TABLE IF NOT EXISTS Purchases (
	ID BIGINT AUTO_INCREMENT PRIMARY KEY,
	ClientID BIGINT,
	ProductID BIGINT,
	Quantity INT,
	Timestamp DATETIME,
	Active BOOLEAN
);

CREATE TABLE IF NOT EXISTS UUIDCache (
	UUID VARCHAR(255) PRIMARY KEY,
	LocalID BIGINT,
	EntityType VARCHAR(255),
	EntityVersion INT,
	Source VARCHAR(255),
	Timestamp DATETIME
);
