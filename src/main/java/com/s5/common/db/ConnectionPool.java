/*
 * Hands out JDBC connections from one of two lazily built, process-wide pools over a dbcp2
 * BasicDataSource pointed at a SQL Server database named in GTConfig. Callers get a pool with
 * getInstance, borrow with getConnection and give the connection back with releaseConnection,
 * which closes it and turns any SQLException into a DatabaseException through ExceptionFactory.
 * Both getInstance methods are synchronized, so each pool is built only once.
 */
package com.s5.common.db;

import com.s5.common.Loger;
import com.s5.gtl.GTConfig;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Date;

import org.apache.commons.dbcp2.BasicDataSource;

public class ConnectionPool {

	private static ConnectionPool cp = null;
	/**
	 * Shared by every non-empty category; whichever category asks first decides its credentials.
	 */
	private static ConnectionPool cpLive = null;
	
	
	private GTConfig config = null;
	private BasicDataSource ds = null;
	private int dbType;

	/**
	 * Any failure is logged and swallowed, so ds can stay null if setup fails before it is
	 * assigned.
	 */
	private ConnectionPool(String category) {
		 
		try {
			config = GTConfig.getInstance(); 
			ds = new BasicDataSource();
			ds.setDriverClassName("com.microsoft.sqlserver.jdbc.SQLServerDriver");

			System.out.println("JOHN DOE GETTING CONNECTION POOL FOR "+category);
			// Only the exact string "live" selects the live credentials and database; "" and any
			// other value use the default ones.
			if(category.equals("live")) {
				ds.setUsername(config.getLiveUserDB());
				ds.setPassword(config.getLivePasswordDB());
				ds.setUrl("jdbc:sqlserver://" + config.getSqlServerName() + ";database=" + config.getLiveDataBase());
			} else {
				ds.setUsername(config.getUserDB());
				ds.setPassword(config.getPasswordDB());
				ds.setUrl("jdbc:sqlserver://" + config.getSqlServerName() + ";database=" + config.getDataBase());
			}
			
			// Caps the pool at 500 open connections, keeps at most 25 idle and skips validation
			// when borrowing.
			ds.setMaxTotal(500);
			ds.setMaxIdle(25);
			ds.setTestOnBorrow(false);
			ds.addConnectionProperty("connectionCachingEnabled", "true");
			
			// Sets a 30-second abandoned timeout and has dbcp2 log where abandoned connections
			// were borrowed.
			ds.setRemoveAbandonedTimeout(30);
			ds.setLogAbandoned(true);
			
		} catch (Exception e) {
			Loger.log(Loger.ERROR, "Error in Initializing Database Connection" + e);
			e.printStackTrace();
		} 
	}

	public static synchronized ConnectionPool getInstance() {
		if (null == cp) {
			cp = new ConnectionPool("");
		} 
		return cp;
	}
	/**
	 * For example, "live" fills cpLive with live credentials, but if "x" arrives first, cpLive is
	 * built with the default ones and kept.
	 */
	public static synchronized ConnectionPool getInstance(String category) {
		if(!"".equals(category)) {
			if (null == cpLive) {
				cpLive = new ConnectionPool(category);
			} 
			return cpLive;
		}else {
			if (null == cp) {
				cp = new ConnectionPool(category);
			} 
			return cp;
		}
	}

	/**
	 * Returns null instead of throwing when a connection cannot be made, so callers must check for
	 * null.
	 */
	public Connection getConnection() {
		if (null != ds) {

			Connection con = null;
			try {
				con = ds.getConnection();
			} catch (Exception exception) {
				System.out.println("SQL ERROR: " + new Date());
				exception.printStackTrace();
			}
			return con;
		} else {
			try {

				Class.forName("com.microsoft.sqlserver.jdbc.SQLServerDriver");
				// This fallback bypasses the pool and always uses the default credentials, even
				// for the live pool.
				Connection con = DriverManager.getConnection("jdbc:sqlserver://" + config.getSqlServerName() + ";database=" + config.getDataBase(), config.getUserDB(), config.getPasswordDB());
				con.setAutoCommit(true);
				return con;
			} catch (Exception ex) {
				ex.printStackTrace();
				return null;
			}
		}
	}

	public int getDbType() {
		return dbType;
	}

	/**
	 * Close the JDBC Connection
	 */
	void releaseConnection(Connection con) {
		closeConnection(con, 2);
	}

	public void releaseConnection(Connection con, int dbType) {
		// Passes type 2 whatever dbType is given, so a failed close surfaces as a MySQLException.
		closeConnection(con, 2);
	}

	/**
	 * Close the JDBC Connection
	 */
	void closeConnection(Connection con, int dbType) {
		try {
			if (con != null) {
				con.close();
			}
		} catch (SQLException e) {
			// The method declares no throws, so DatabaseException must be unchecked.
			throw ExceptionFactory.getException(dbType, e.getMessage(), e);
		}
	}
}
