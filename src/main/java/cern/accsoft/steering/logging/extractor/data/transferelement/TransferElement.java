/*
 * Common shape of a named element reading with an integer status.
 */
package cern.accsoft.steering.logging.extractor.data.transferelement;

public interface TransferElement {

	public String getName();
	
	public int getStatus();

}
