/*
 * Maps a numeric database type to its DatabaseException subclass: 1 Oracle, 2 MySQL, 3 PostgreSQL,
 * with or without the SQLException cause.
 */
package com.s5.common.db;

import java.sql.SQLException;

public class ExceptionFactory {

	public static DatabaseException getException(int databaseType, String msg, SQLException e) {
		switch (databaseType) {
		case 1:
			return new OracleException(msg, e);
		case 2:
			return new MySQLException(msg, e);
		case 3:
			return new PostgreSQLException(msg, e);
		}

		// Any other type code, such as 0, returns null.
		return null;
	}

	public static DatabaseException getException(int databaseType, String msg) {
		switch (databaseType) {
		case 1:
			return new OracleException(msg);
		case 2:
			return new MySQLException(msg);
		case 3:
			return new PostgreSQLException(msg);
		}

		return null;
	}
	
}
