package cern.cmw.rda.client.arrayCalls;

import cern.cmw.Data;

/**
 * Package-private implementation of {@link GetEntry}; the public API
 * only exposes the interface.
 */
class GetEntryImplementation implements GetEntry {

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

}
