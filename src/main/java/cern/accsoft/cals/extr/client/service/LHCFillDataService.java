package cern.accsoft.cals.extr.client.service;

import cern.accsoft.cals.extr.domain.core.constants.BeamModeValue;
import cern.accsoft.cals.extr.domain.core.filldata.LHCFill;
import cern.accsoft.cals.extr.domain.core.filldata.LHCFillSet;

import java.sql.Timestamp;

/**
 * ServiceBuilder.createLHCFillService loads service.internal.InternalLHCFillDataServiceImpl by
 * name, so renaming this interface or moving its package breaks creation at runtime. Each
 * timeseries service the builder creates also receives a new instance through setFillService.
 */
public interface LHCFillDataService {
	
	/**
	 * returns the fills in the given time window.
	 * 
	 * @param startTime
	 * @param endTime
	 */
	LHCFillSet getLHCFillsInTimeWindow(Timestamp startTime, Timestamp endTime);
	
	/**
	 * returns the fills in the given time window, see {@link #getLHCFillsInTimeWindow(Timestamp, Timestamp)},
	 * including their beam mode periods.
	 * 
	 * @param startTime
	 * @param endTime
	 */
	LHCFillSet getLHCFillsAndBeamModesInTimeWindow(Timestamp startTime, Timestamp endTime);
	
	/**
	 * returns the fills in the given time window including their beam mode periods,
	 * limited to the given beam modes.
	 * 
	 * @param startTime
	 * @param endTime
	 * @param beammodes the beam modes of interest
	 */
	LHCFillSet getLHCFillsAndBeamModesInTimeWindowContainingBeamModes(Timestamp startTime, Timestamp endTime, BeamModeValue[] beammodes);

	/**
	 * returns the last completed fill including its beam mode periods.
	 */
	LHCFill getLastCompletedLHCFillAndBeamModes();
	
	/**
	 * returns the requested fill including its beam mode periods.
	 * 
	 * @param fillnumber
	 */
	LHCFill getLHCFillAndBeamModesByFillNumber(int fillnumber);
	
	/**
	 * returns the fills in the given time window, limited to the given beam modes.
	 * 
	 * @param startTime
	 * @param endTime
	 * @param beammodes the beam modes of interest
	 */
	LHCFillSet getLHCFillsInTimeWindowContainingBeamModes(Timestamp startTime, Timestamp endTime, BeamModeValue[] beammodes);
}
