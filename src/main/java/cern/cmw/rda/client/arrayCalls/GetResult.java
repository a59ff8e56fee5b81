package cern.cmw.rda.client.arrayCalls;

import cern.cmw.Data;

/**
 * Result of a get. The value comes alongside the success flag and exception inherited from Result.
 */
public interface GetResult extends Result{
	
	/**
	 * @return the data associated with the result.
	 */
	Data getValue();
	
	/**
	 * @return the entry the data has been retrieved for.
	 */
	@Override
	GetEntry getEntry();
	
}
