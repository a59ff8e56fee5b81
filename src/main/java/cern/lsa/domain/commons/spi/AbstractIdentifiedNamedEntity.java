/*
 * Adds a long identifier to a named serializable base and folds it into hashing and equality on
 * top of the inherited name-based versions. The constructors without an id set it to 0.
 * hashCodeForNamed and equalsForNamed give subclasses the inherited forms that ignore the id.
 */
package cern.lsa.domain.commons.spi;

import cern.accsoft.commons.util.AbstractNamedSerializable;
import cern.accsoft.commons.util.Named;
import cern.lsa.domain.commons.IdentifiedEntity;

public abstract class AbstractIdentifiedNamedEntity<E extends Named & IdentifiedEntity> extends
														AbstractNamedSerializable<E> implements IdentifiedEntity {

	private static final long serialVersionUID = 1L;
	private long id;

	protected AbstractIdentifiedNamedEntity() {
		this(0, null);
	}

	protected AbstractIdentifiedNamedEntity(long id, String name) {
		super(name);
		this.id = id;
	}

	protected AbstractIdentifiedNamedEntity(String name) {
		this(0, name);
	}

	@Override
	public long getId() {
		return this.id;
	}

	/**
	 * 
	 * @param id
	 *            the new identifier
	 */
	public void setId(long id) {
		this.id = id;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		// The XOR folds the id's high 32 bits into its low 32 bits before truncation, e.g. id 5
		// gives 5, so the result is 31 times the inherited hash plus 5.
		return prime * super.hashCode() + (int) (this.id ^ (this.id >>> 32));
	}

	protected int hashCodeForNamed() {
		return super.hashCode();
	}

	protected boolean equalsForNamed(Object obj) {
		return super.equals(obj);
	}

	/*
	 * Equal when the named equality holds and the identifiers match.
	 */
	@Override
	public boolean equals(Object obj) {
		if (!super.equals(obj)) {
			return false;
		}
		// The cast assumes obj implements IdentifiedEntity whenever the inherited equality holds.
		return this.getId() == ((IdentifiedEntity) obj).getId();
	}

}
