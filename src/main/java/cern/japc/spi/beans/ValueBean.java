package cern.japc.spi.beans;

import cern.japc.ParameterValue;

import java.io.Serializable;

/**
 * Holds a value in value bean form. This interface exposes required value bean functionalities.
 * 
 */
public interface ValueBean extends Serializable {

	/**
	 * Shared message text for rejecting edits to a bean that is not mutable.
	 */
	String NON_MUTABLE_MESSAGE = "This bean is non mutable and cannot be edited";

	/**
	 * Returns the ParameterValue container object
	 */
	ParameterValue getParameterValue();

	/**
	 * Makes the value in the bean mutable.
	 */
	void makeMutable();

	/**
	 * Returns whether the value in the bean is editable.
	 */
	boolean isMutable();

}
