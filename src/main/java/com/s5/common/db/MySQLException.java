/*
 * Classifies a MySQL failure by the sqlErrorCode it inherits from DatabaseException, answering
 * each category question with a fixed set of vendor codes.
 */
package com.s5.common.db;

import java.sql.SQLException;

public class MySQLException extends DatabaseException {

	private static final long serialVersionUID = 1L;

	public MySQLException(String msg, SQLException e) { 
		super(msg, e);
		
	}

	public MySQLException(String msg) {
		super(msg);
	}

	@Override
	public boolean isDataIntegrityViolation() {
		// Code 1217 is the only code counted as an integrity violation.
		switch (sqlErrorCode) {
		case 1217:
			return true;
		default:
			return false;
		}
	}

	@Override
	public boolean isUniqueConstraintViolation() {

		// Either 1062 or 1022 counts as a duplicate-key error.
		if ((sqlErrorCode == 1062) || (sqlErrorCode == 1022))

			return true;
		else
			return false;
	}

	@Override
	public boolean isBadSQLGrammar() {

		if (sqlErrorCode == 1064)

			return true;
		else
			return false;
	}

	@Override
	public boolean isNonExistentTableOrViewOrCol() {
		switch (sqlErrorCode) {
		case 1146:
		case 1054:
			return true;
		default:
			return false;
		}

	}

	@Override
	public boolean isInvalidBindVariableName() {
		// No MySQL code maps to this category.
		return false;
	}

	@Override
	public boolean isDatabaseUnavailable() {

		// Code 64 is the only code treated as unavailable.
		if (sqlErrorCode == 64)

			return true;
		else
			return false;
	}

	@Override
	public boolean isRowlockOrTimedOut() {
		switch (sqlErrorCode) {
		case 1205: // Lockwait timeout exceeded; try restarting transaction
		case 1213: // Deadlock found when trying to get lock; try restarting
					// transaction
			return true;
		default:
			return false;
		}
	}

	@Override
	public boolean isVarParameterUnbound() {

		// Code 0 is the only code that counts as an unbound parameter.
		if (sqlErrorCode == 0)

			return true;
		else
			return false;
	}
}
