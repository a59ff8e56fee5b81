/*
 * Holds one parameter value and forwards mutability queries to it. Making the bean mutable swaps
 * in the value returned by makeMutable.
 */
package cern.japc.spi.beans;

import cern.japc.ParameterValue;

/**
 * This class is the base implementation of the ValueBean.
 * 
 * 
 */
public class ValueBeanImpl implements ValueBean {

	private static final long serialVersionUID = 4049916048017274936L;

	private ParameterValue value;

	public ValueBeanImpl(ParameterValue value) {
		this.value = value;
	}

	public String toString() {
		return this.value.toString();
	}

	@Override
	public final ParameterValue getParameterValue() {
		return this.value;
	}

	@Override
	public final void makeMutable() {
		this.value = this.value.makeMutable();
	}

	@Override
	public final boolean isMutable() {
		return this.value.isMutable();
	}

	protected final void setParameterValue(ParameterValue value) {
		// When the current value is mutable, the new value is stored through makeMutable, so a
		// bean stays mutable across replacements. A null current value stores the new one
		// unchanged.
		if ((this.value != null) && (this.value.isMutable())) {
			this.value = value.makeMutable();
		} else {
			this.value = value;
		}
	}
}
