/*
 * A named, serializable user that refers to one user group and carries a mutable description. The
 * name goes through the inherited setName, and the group and description are plain fields with
 * setters.
 */
package cern.lsa.domain.settings.spi;

import cern.accsoft.commons.util.AbstractNamedSerializable;
import cern.lsa.domain.settings.LHCUser;
import cern.lsa.domain.settings.LHCUserGroup;

public class LHCUserImpl extends AbstractNamedSerializable<LHCUser> implements LHCUser {

	private static final long serialVersionUID = 1L;

	/**
	 * Empty unless the three-argument constructor or setDescription supplies a value.
	 */
	private String description = "";
	/**
	 * The field shares its name with its type. The constructors pass the group through unchecked,
	 * so it can be null.
	 */
	private LHCUserGroup LHCUserGroup = null;

	public LHCUserImpl(String name, LHCUserGroup group) {
		setName(name);
		setLHCUserGroup(group);
	}

	public LHCUserImpl(String name, LHCUserGroup group, String description) {
		setName(name);
		setLHCUserGroup(group);
		setDescription(description);
	}

	/**
	 * @see cern.lsa.domain.settings.LHCUser#getDescription()
	 */
	@Override
	public String getDescription() {
		return this.description;
	}

	/**
	 * @see cern.lsa.domain.settings.LHCUser#getLHCUserGroup()
	 */
	@Override
	public LHCUserGroup getLHCUserGroup() {
		return LHCUserGroup;
	}

	/**
	 * @param description
	 *            the description to set
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	public void setLHCUserGroup(LHCUserGroup userGroup) {
		LHCUserGroup = userGroup;
	}
}
