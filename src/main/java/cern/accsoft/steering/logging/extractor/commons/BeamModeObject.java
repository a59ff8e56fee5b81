/*
 * Holds one beam mode with its start and end time. It is built either directly or from a CALS
 * fill-data BeamMode, whose value is mapped to the local enum by name.
 */
package cern.accsoft.steering.logging.extractor.commons;

import cern.accsoft.cals.extr.domain.core.filldata.BeamMode;

import java.sql.Timestamp;

public class BeamModeObject {
	
	Enums.BeamMode beamMode;

	Timestamp startTime;

	Timestamp endTime;
	
	
	public BeamModeObject(Enums.BeamMode beamMode, Timestamp starttime, Timestamp endtime) {
		this.beamMode = beamMode;
		this.startTime = starttime;
		this.endTime = endtime;
	}
	
	public BeamModeObject(BeamMode beamMode) {
		this.beamMode = Enums.BeamMode.getBeamMode(beamMode);
		this.startTime = beamMode.getStartTime();
		this.endTime = beamMode.getEndTime();
	}
	
	
	@Override
	public String toString(){
		return beamMode.toString();
	}
	
	public Enums.BeamMode getEnum(){
		return beamMode;
	}
	
	public Timestamp getStartTime(){
		return startTime;
	}
	
	/**
	 * A null end time is replaced by the current time and stored, so later calls return that same
	 * instant.
	 */
	public Timestamp getEndTime(){
		if(endTime==null){
			endTime = new Timestamp(System.currentTimeMillis());
		}		
		return endTime;
	}

}
