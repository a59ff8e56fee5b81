package cern.cmw.rda.client.arrayCalls;

import cern.cmw.Data;

/**
 * Adds the value to write to the common entry fields.
 */
public interface SetEntry extends Entry {
	
	/**
	 * @return the value to set.
	 */
	Data getValue();
	
}
