/*
 * Keeps one string value per UserPreferences constant in a Hashtable. The constructor seeds every
 * constant with its default value, so each key starts with an entry that callers can read and then
 * overwrite. Hashtable rejects null values, so storing a null throws NullPointerException.
 */
package cern.accsoft.cals.extr.domain.core.userProfile.spi;

import cern.accsoft.cals.extr.domain.core.userProfile.UserPreferences;

import java.io.Serializable;
import java.util.Hashtable;

public class UserPreferencesImpl implements Serializable, Cloneable {

	private static final long serialVersionUID = 1L;

	private Hashtable<UserPreferences, String> userPreferences;

	public UserPreferencesImpl() {
		userPreferences = new Hashtable<UserPreferences, String>();
		fillDefaultPreferences();
	}

	public String getUserPreference(UserPreferences userPref) {
		return userPreferences.get(userPref);
	}

	public void putUserPreference(UserPreferences userPref, String value) {
		userPreferences.put(userPref, value);
	}

	private void fillDefaultPreferences() {
		for (int i = 0; i < UserPreferences.values().length; i++) {
			putUserPreference(UserPreferences.values()[i], UserPreferences
					.values()[i].getDefaultValue());
		}

	}

}
