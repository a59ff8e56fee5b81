/*
 * Package-private SetEntry type that SetEntryBuilder.build instantiates; code outside the package
 * sees it only through the SetEntry interface.
 */
package cern.cmw.rda.client.arrayCalls;

import cern.cmw.Data;

class SetEntryImplementation implements SetEntry {

	//TODO implement: all accessors currently return defaults
	
	@Override
	public Data getContext() {
		return null;
	}

	@Override
	public String getCycleSelector() {
		return null;
	}

	@Override
	public String getDeviceName() {
		return null;
	}

	@Override
	public String getPropertyName() {
		return null;
	}

	@Override
	public Data getValue() {
		return null;
	}
	
}
