/*
 * Header of one extraction result: when it was acquired, for which machine, and its machine
 * header, with typed LHC and TI views.
 */
package cern.accsoft.steering.logging.extractor.data.header;

import cern.accsoft.steering.logging.extractor.commons.enums.Machine;

import java.sql.Timestamp;

public interface ExtractionDataHeader {

	public Timestamp getAcquisitionTimestamp();

	public Machine getMachine();

	public LhcHeader getLhcHeader();

	public MachineHeader getMachineHeader();

	public void addLhcHeader(final LhcHeader lhcHeader);

	public TiHeader getTiHeader();

}
