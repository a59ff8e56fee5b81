/*
 * Holds the acquisition time, machine and machine header of one extraction, and also exposes that
 * header through its specific type. The constructor sorts the given header into the LHC or TI slot
 * by runtime type, and addLhcHeader can later overwrite the LHC slot alone.
 */
package cern.accsoft.steering.logging.extractor.data.header.impl;

import cern.accsoft.steering.logging.extractor.commons.enums.Machine;
import cern.accsoft.steering.logging.extractor.data.header.ExtractionDataHeader;
import cern.accsoft.steering.logging.extractor.data.header.LhcHeader;
import cern.accsoft.steering.logging.extractor.data.header.MachineHeader;
import cern.accsoft.steering.logging.extractor.data.header.TiHeader;

import java.sql.Timestamp;

public class ExtractionDataHeaderImpl implements ExtractionDataHeader {

	private Timestamp acqusitionTimestamp;

	private LhcHeader lhcHeader;


	private Machine machine;

	private MachineHeader machineHeader;
	
	private TiHeader tiHeader;

	public ExtractionDataHeaderImpl(Timestamp aqcuisitionTimestamp, Machine machine, MachineHeader machineHeader) {
		this.acqusitionTimestamp = aqcuisitionTimestamp;
		this.machine = machine;
		this.machineHeader = machineHeader;
		
		// At most one typed slot is filled: an LhcHeader goes to lhcHeader, otherwise a TiHeader
		// goes to tiHeader, and any other type or null leaves both null.
		if(machineHeader instanceof LhcHeader){
			this.lhcHeader = (LhcHeader)machineHeader;
		} else if(machineHeader instanceof TiHeader){
			this.tiHeader = (TiHeader)machineHeader;
		}
	}

	@Override
	public Timestamp getAcquisitionTimestamp() {
		return acqusitionTimestamp;
	}

	@Override
	public LhcHeader getLhcHeader() {
		return lhcHeader;
	}

	@Override
	public Machine getMachine() {
		return machine;
	}

	@Override
	public MachineHeader getMachineHeader() {
		return machineHeader;
	}

	@Override
	public void addLhcHeader(final LhcHeader lhcHeader) {
		// Replaces only the LHC slot; getMachineHeader still returns the header given to the
		// constructor.
		this.lhcHeader = lhcHeader;
	}

	@Override
	public TiHeader getTiHeader() {
		return tiHeader;
	}

}
