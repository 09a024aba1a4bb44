/*
 * Classifies an Oracle failure by its inherited sqlErrorCode, matching each DatabaseException
 * category against fixed codes or code ranges. A code can fall in more than one category.
 */
package com.s5.common.db;

import java.sql.SQLException;

public class OracleException extends DatabaseException {

	private static final long serialVersionUID = 1L;

	public OracleException(String msg, SQLException e) {
		super(msg, e);
	}

	public OracleException(String msg) {
		super(msg);
	}

	@Override
	public boolean isDataIntegrityViolation() {

		// Code 1 is also matched by isUniqueConstraintViolation, so one unique-key error answers
		// true to both checks.
		switch (sqlErrorCode) {

		case 1407:
		case 1:
		case 1722:
			return true;
		default:
			return false;
		}
	}

	@Override
	public boolean isUniqueConstraintViolation() {

		if (sqlErrorCode == 1)

			return true;
		else
			return false;
	}

	@Override
	public boolean isBadSQLGrammar() {

		// The bounds are inclusive, so 900 and 999 both match, and 942 also counts as a missing
		// table.
		if ((sqlErrorCode >= 900) && (sqlErrorCode <= 999))

			return true;
		else
			return false;
	}

	@Override
	public boolean isNonExistentTableOrViewOrCol() {
		switch (sqlErrorCode) {

		case 942:
		case 904:
			return true;
		default:
			return false;
		}

	}

	@Override
	public boolean isInvalidBindVariableName() {

		if ((sqlErrorCode == 1745) || (sqlErrorCode == 1006))

			return true;
		else
			return false;
	}

	@Override
	public boolean isDatabaseUnavailable() {

		// Matches 1033 to 1035 inclusive, plus 1089, 1092, 1071 and 1109.
		if (((sqlErrorCode >= 1033) && (sqlErrorCode <= 1035)) || (sqlErrorCode == 1089) || (sqlErrorCode == 1092)
				|| (sqlErrorCode == 1071) || (sqlErrorCode == 1109))

			return true;
		else
			return false;
	}

	@Override
	public boolean isRowlockOrTimedOut() {
		// Any of these four codes counts as a lock or timeout failure.
		switch (sqlErrorCode) {
		case 60:
		case 104:
		case 1013:
		case 2087:
			return true;
		default:
			return false;
		}
	}

	@Override
	public boolean isVarParameterUnbound() {
		if (sqlErrorCode == 1008)

			return true;
		else
			return false;
	}
}
