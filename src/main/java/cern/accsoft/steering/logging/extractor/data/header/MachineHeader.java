/*
 * Smallest common header shape: every machine header exposes a momentum.
 */
package cern.accsoft.steering.logging.extractor.data.header;

public interface MachineHeader {

	public double getMomentum();

}
