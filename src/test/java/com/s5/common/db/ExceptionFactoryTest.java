/*
 * Checks that ExceptionFactory maps type 1 to OracleException, 2 to MySQLException and 3 to
 * PostgreSQLException, and gives null for an unknown type. It also checks that each subclass
 * classifies sample vendor codes or SQLSTATEs.
 */
package com.s5.common.db;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.SQLException;

import org.junit.jupiter.api.Test;

class ExceptionFactoryTest {

	/**
	 * Builds an SQLException carrying the given SQLSTATE and vendor code, so each case varies only
	 * those two values.
	 */
	private DatabaseException of(int type, String state, int code) {
		return ExceptionFactory.getException(type, "error", new SQLException("error", state, code));
	}

	@Test
	void mySQLCodes() {
		// The same exception must answer true for the unique check and false for the lock check,
		// so the checks do not overlap.
		DatabaseException unique = of(2, "23000", 1062);
		assertTrue(unique instanceof MySQLException);
		assertTrue(unique.isUniqueConstraintViolation());
		assertFalse(unique.isRowlockOrTimedOut());
		assertTrue(of(2, "40001", 1213).isRowlockOrTimedOut());
	}

	@Test
	void oracleCodes() {
		DatabaseException missing = of(1, "42000", 942);
		assertTrue(missing instanceof OracleException);
		assertTrue(missing.isNonExistentTableOrViewOrCol());
		assertTrue(missing.isBadSQLGrammar());
		assertFalse(missing.isUniqueConstraintViolation());
	}

	@Test
	void postgreSQLStates() {
		// PostgreSQL cases pass vendor code 0, so only the state decides. 23505 is both a unique
		// and an integrity violation, while 23503 shares only the class 23.
		DatabaseException unique = of(3, "23505", 0);
		assertTrue(unique instanceof PostgreSQLException);
		assertTrue(unique.isUniqueConstraintViolation());
		assertTrue(unique.isDataIntegrityViolation());
		assertFalse(unique.isRowlockOrTimedOut());
		assertFalse(unique.isVarParameterUnbound());
		assertTrue(of(3, "23503", 0).isDataIntegrityViolation());
		assertFalse(of(3, "23503", 0).isUniqueConstraintViolation());
		assertTrue(of(3, "40P01", 0).isRowlockOrTimedOut());
		assertTrue(of(3, "42P01", 0).isNonExistentTableOrViewOrCol());
		assertTrue(of(3, "08006", 0).isDatabaseUnavailable());
		// Built without an SQLException, the state is null and no check matches.
		assertFalse(ExceptionFactory.getException(3, "no state").isDataIntegrityViolation());
	}

	@Test
	void unknownTypeGivesNull() {
		// Type 9 gives null whether or not a cause is passed.
		assertNull(of(9, "23505", 1062));
		assertNull(ExceptionFactory.getException(9, "error"));
	}
}
