/*
 * Enumerates where a symbol sits (none, in front, after), each with an int code for storage. Codes
 * map back to constants and to localized labels through i18n.string.
 */
package com.lantebex.app.helper;

import com.lantebex.yssh.activity.R;

public enum SymbolPosition {

	NONE(0),

	FRONT(1),

	AFTER(2);

	int type;

	SymbolPosition(int t) {
		type = t;
	}

	public int getType() {
		return type;
	}

	public String getDisplay(I18N i18n) {
		return getDisplay(i18n, type);
	}

	/**
	 * Codes other than 1 and 2, including 0 and unknown values, map to NONE.
	 */
	public static SymbolPosition find(int t) {
		switch (t) {
		case 1:
			return FRONT;
		case 2:
			return AFTER;
		default:
			return NONE;
		}
	}

	/**
	 * Goes through find, so an unknown code gets the NONE label.
	 */
	public static String getDisplay(I18N i18n, int t) {
		SymbolPosition sp = find(t);
		switch (sp) {
		case FRONT:
			return i18n.string(R.string.label_position_front);
		case AFTER:
			return i18n.string(R.string.label_position_after);
		default:
			return i18n.string(R.string.label_position_none);
		}
	}

	private static final SymbolPosition[] available = new SymbolPosition[] {
			NONE, FRONT, AFTER };

	/**
	 * Returns the same shared array on every call, so any change one caller makes to it is seen by
	 * all later callers.
	 */
	public static SymbolPosition[] getAvailable() {
		return available;
	}
}
