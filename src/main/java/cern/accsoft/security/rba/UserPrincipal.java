package cern.accsoft.security.rba;

import java.security.Principal;

public interface UserPrincipal extends Principal {
	
	/**
	 * @return the list of roles this user has.
	 */
	Role[] getRoles();

	/**
	 *
	 * @return the full name of the user.
	 */
	String getFullName();

	/**
	 *
	 * @return the email of the user.
	 */
	String getEmail();

	/**
	 *
	 * @return the account type of this principal.
	 * @see AccountType
	 */
	AccountType getAccountType();
	
	enum AccountType {
		/**
		 * Represents all primary accounts.
		 */
		PRIMARY("Primary"),
		/**
		 * Represents all secondary accounts.
		 */
		SECONDARY("Secondary"),
		/**
		 * Represents all service accounts.
		 */
		SERVICE("Service"),
		/**
		 * Represents all accounts, for which the type has not been set.
		 */
		UNKNOWN("Unknown");

		private String name;

		AccountType(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}

		@Override
		public String toString() {
			// Prints the display name, e.g. "Primary", not the constant name, so valueOf cannot
			// read it back; use fromString.
			return this.getName();
		}

		/**
		 * Matches display names ignoring case, e.g. "service" gives SERVICE. Null or any other
		 * text gives UNKNOWN, never null.
		 */
		public static AccountType fromString(String type) {
			if (PRIMARY.getName().equalsIgnoreCase(type)) {
				return PRIMARY;
			}
			if (SECONDARY.getName().equalsIgnoreCase(type)) {
				return SECONDARY;
			}
			if (SERVICE.getName().equalsIgnoreCase(type)) {
				return SERVICE;
			}
			return UNKNOWN;
		}
	}
}
