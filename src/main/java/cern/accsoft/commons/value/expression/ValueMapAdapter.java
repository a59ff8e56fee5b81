/*
 * Stub ValueMap: every lookup returns null, and the filtered lookup ignores its size and delegates
 * to get.
 */
package cern.accsoft.commons.value.expression;

import cern.accsoft.commons.value.ImmutableValue;

public class ValueMapAdapter implements ValueMap {

    @Override
    public ImmutableValue get(String name) {
	return null;
    }

    @Override
    public ImmutableValue get(String name, int filterArraySize) {
	return get(name);
    }
    

}
