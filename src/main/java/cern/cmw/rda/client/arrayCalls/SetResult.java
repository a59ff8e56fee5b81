/*
 * Result whose getEntry is narrowed to return a SetEntry.
 */
package cern.cmw.rda.client.arrayCalls;

public interface SetResult extends Result {

	@Override
	SetEntry getEntry();
}
