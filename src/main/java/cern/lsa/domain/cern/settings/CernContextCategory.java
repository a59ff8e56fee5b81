/*
 * Context categories, each of which reports through getName its enum constant name, for example
 * "MD". Each also reports whether it counts as archived.
 */
package cern.lsa.domain.cern.settings;

import cern.lsa.domain.settings.ContextCategory;

public enum CernContextCategory implements ContextCategory {

	MD(false),
	
	OBSOLETE(false),
	
	OPERATIONAL(false),
	
	TEST(false),
	
	/**
	 * ARCHIVED is the only category built with true, so it is the only one whose isArchived
	 * returns true.
	 */
	ARCHIVED(true);

	private final boolean isArchived;

	private CernContextCategory(boolean isArchived) {
		this.isArchived = isArchived;
	}

	@Override
	public String getName() {
		return name();
	}

	@Override
    public boolean isArchived() {
        return isArchived;
    }
}
