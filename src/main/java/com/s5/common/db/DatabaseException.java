/*
 * Base for unchecked database errors that keeps the vendor error code and SQLSTATE of the wrapped
 * SQLException. Each subclass answers the eight classification questions from those two fields.
 */
package com.s5.common.db;

import java.sql.SQLException;

/**
 * Unchecked database error; each subclass reads sqlErrorCode (or sqlState) with its own codes.
 */
public abstract class DatabaseException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	protected int sqlErrorCode;
	protected String sqlState;

	/**
	 * Copies the code and state when the exception is built, so e must not be null. The checks
	 * then read these fields, not the cause.
	 */
	public DatabaseException(String msg, SQLException e) {
		super(msg, e);
		sqlErrorCode = e.getErrorCode();
		sqlState = e.getSQLState();
	}

	/**
	 * Without an SQLException, sqlErrorCode stays 0 and sqlState stays null, and subclasses must
	 * treat that as no match.
	 */
	public DatabaseException(String msg) {
		super(msg);
	}

	public abstract boolean isDataIntegrityViolation();

	public abstract boolean isUniqueConstraintViolation();

	public abstract boolean isBadSQLGrammar();

	public abstract boolean isNonExistentTableOrViewOrCol();

	public abstract boolean isInvalidBindVariableName();

	public abstract boolean isDatabaseUnavailable();

	public abstract boolean isRowlockOrTimedOut();

	public abstract boolean isVarParameterUnbound();
}
