/*
 * Classifies a PostgreSQL error from its SQLSTATE alone, matching either a whole five-character
 * state or its two-character class. A null state matches none of the checks, and
 * isInvalidBindVariableName answers false for every state.
 */
package com.s5.common.db;

import java.sql.SQLException;

/**
 * PostgreSQL reports every error with error code 0, so the checks read the SQLSTATE.
 */
public class PostgreSQLException extends DatabaseException {

	private static final long serialVersionUID = 1L;

	public PostgreSQLException(String msg, SQLException e) {
		super(msg, e);
	}

	public PostgreSQLException(String msg) {
		super(msg);
	}

	/**
	 * Gives the class prefix: 23505 gives 23 and 08006 gives 08. A null state gives an empty
	 * string, so callers can compare without a null check. It expects a state of at least two
	 * characters.
	 */
	private String sqlStateClass() {
		return sqlState == null ? "" : sqlState.substring(0, 2);
	}

	@Override
	public boolean isDataIntegrityViolation() {
		// Class 23: integrity constraint violation
		return sqlStateClass().equals("23");
	}

	@Override
	public boolean isUniqueConstraintViolation() {
		return "23505".equals(sqlState);
	}

	@Override
	public boolean isBadSQLGrammar() {
		return "42601".equals(sqlState);
	}

	@Override
	public boolean isNonExistentTableOrViewOrCol() {
		// String.valueOf turns a null state into the text null, which matches no case, so the
		// switch does not throw on null. The same guard is used in isRowlockOrTimedOut.
		switch (String.valueOf(sqlState)) {
		case "42P01": // undefined_table
		case "42703": // undefined_column
			return true;
		default:
			return false;
		}
	}

	@Override
	public boolean isInvalidBindVariableName() {
		// No SQLSTATE is mapped to this check, so it always answers false.
		return false;
	}

	@Override
	public boolean isDatabaseUnavailable() {
		// 57P03 cannot_connect_now, class 08 connection exception
		return "57P03".equals(sqlState) || sqlStateClass().equals("08");
	}

	@Override
	public boolean isRowlockOrTimedOut() {
		switch (String.valueOf(sqlState)) {
		case "40P01": // deadlock_detected
		case "55P03": // lock_not_available
		case "57014": // query_canceled (statement_timeout)
			return true;
		default:
			return false;
		}
	}

	@Override
	public boolean isVarParameterUnbound() {
		// 42P02: undefined_parameter
		return "42P02".equals(sqlState);
	}
}
