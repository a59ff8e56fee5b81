/*
 * Lists outcomes of a setting comparison and combines two of them into one by a fixed precedence.
 */
package cern.lsa.domain.settings;

public enum SettingComparisonResultType {
	MATCH,
	MISMATCH,
	NO_SETTINGS,
	NO_SETTINGS_IN_SOURCE,
	NO_SETTINGS_IN_DEST,
	NOT_COMPARABLE,
	ERROR,
	FILTERED_OUT,
	UNDEFINED;

	/**
	 * A null argument yields the other argument, so two nulls yield null. Otherwise the first type
	 * in the order ERROR, UNDEFINED, FILTERED_OUT, NOT_COMPARABLE, NO_SETTINGS,
	 * NO_SETTINGS_IN_SOURCE, NO_SETTINGS_IN_DEST, MISMATCH, MATCH that either argument equals
	 * wins; for example MATCH and NO_SETTINGS_IN_DEST give NO_SETTINGS_IN_DEST.
	 */
	public static SettingComparisonResultType mostRepresentative(SettingComparisonResultType type1,
			SettingComparisonResultType type2) {

		if (type1 == null) {
			return type2;
		}

		if (type2 == null) {
			return type1;
		}

		// Return always the most restrictive type
		if (type1 == ERROR || type2 == ERROR) {
			return ERROR;
		} else if (type1 == UNDEFINED || type2 == UNDEFINED) {
			return UNDEFINED;
		} else if (type1 == FILTERED_OUT || type2 == FILTERED_OUT) {
			return FILTERED_OUT;
		} else if (type1 == NOT_COMPARABLE || type2 == NOT_COMPARABLE) {
			return NOT_COMPARABLE;
		} else if (type1 == NO_SETTINGS || type2 == NO_SETTINGS) {
			return NO_SETTINGS;
		} else if (type1 == NO_SETTINGS_IN_SOURCE || type2 == NO_SETTINGS_IN_SOURCE) {
			return NO_SETTINGS_IN_SOURCE;
		} else if (type1 == NO_SETTINGS_IN_DEST || type2 == NO_SETTINGS_IN_DEST) {
			return NO_SETTINGS_IN_DEST;
		} else if (type1 == MISMATCH || type2 == MISMATCH) {
			return MISMATCH;
		} else if (type1 == MATCH || type2 == MATCH) {
			return MATCH;
		}

		throw new IllegalArgumentException("Can't infer the most restrictive type between " + type1 + " and " + type2);
	}
}
