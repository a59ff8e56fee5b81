/*
 * A named, serializable user group with a mutable free-text description; the name is stored
 * through the inherited setName.
 */
package cern.lsa.domain.settings.spi;

import cern.accsoft.commons.util.AbstractNamedSerializable;
import cern.lsa.domain.settings.LHCUserGroup;

public class LHCUserGroupImpl extends AbstractNamedSerializable<LHCUserGroup> implements LHCUserGroup {

	private static final long serialVersionUID = 1L;

	/**
	 * Stays an empty string when the name-only constructor is used; setDescription stores any
	 * value as given, null included.
	 */
	private String description = "";

	public LHCUserGroupImpl(String name) {
		setName(name);
	}

	public LHCUserGroupImpl(String name, String description) {
		setName(name);
		setDescription(description);
	}

	/**
	 * @param description
	 *            the description to set
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * @return the description
	 */
	@Override
	public String getDescription() {
		return description;
	}
}
