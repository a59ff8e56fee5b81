package cern.accsoft.commons.value;

import java.io.Serializable;

/**
 * The immutable view of a {@link Value}, e.g. the value has been defined and can not be modified anymore.
 */
public interface ImmutableValue extends Cloneable, Serializable, Typed {
	/**
	 * Redeclared public without a checked exception, so callers can clone through this interface
	 * instead of the protected Object.clone.
	 */
	Object clone();

	/**
	 * Creates a new mutable {@link Value} as clone of this instance with the same content. The mutable value contains
	 * no reference back to this instance, so modification using the returned value leaves this instance unmodified.
	 * 
	 * @return A mutable {@link Value} instance with the same content.
	 */
	Value makeMutable();

	ValueDescriptor getValueDescriptor();

	boolean isDefined();

	String getString();
}
