/*
 * Runs ConnectionPool against TdsStub listeners on a fixed port, in a fixed order. The first test
 * has no listener, then a listener that refuses the configured password. The second accepts logins
 * for both the default and the live database.
 */
package com.s5.common.db;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Connection;

import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import stubs.TdsStub;

/** ConnectionPool against the SQL Server stand-in on the port that the shipped settings name. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ConnectionPoolTest {

	@Test
	@Order(1)
	void noConnectionWhenRefusedOrNotListening() throws Exception {
		// Nothing is listening yet, so getConnection returns null rather than throwing.
		assertNull(ConnectionPool.getInstance().getConnection());
		// The listener accepts only another password, so the login is refused and the pool again
		// yields null.
		try (TdsStub server = new TdsStub(1433, "gtl", "another password", "gtl")) {
			assertNull(ConnectionPool.getInstance().getConnection());
		}
	}

	@Test
	@Order(2)
	void poolsDefaultAndLiveConnections() throws Exception {
		try (TdsStub server = new TdsStub(1433, "gtl", "gtl", "gtl", "gtl_live", "gtl_live", "gtl_live")) {
			Connection con = ConnectionPool.getInstance().getConnection();
			assertEquals("gtl", con.getCatalog());
			assertTrue(con.isValid(5));
			Connection live = ConnectionPool.getInstance("live").getConnection();
			assertEquals("gtl_live", live.getCatalog());
			// The name live selects a separate pool instance with its own catalog.
			assertNotSame(ConnectionPool.getInstance(), ConnectionPool.getInstance("live"));

			ConnectionPool.getInstance().releaseConnection(con);
			// releaseConnection closes the connection, and the next getConnection opens a new one
			// to the same catalog.
			assertTrue(con.isClosed());
			assertEquals("gtl", ConnectionPool.getInstance().getConnection().getCatalog());
		}
	}
}
