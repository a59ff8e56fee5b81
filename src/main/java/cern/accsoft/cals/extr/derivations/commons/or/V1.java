/*
 * Derives a step series that is the logical OR of binary source variables, chosen from a fixed
 * table by the derived variable's name. init stores the window and registers one raw-data request
 * per source, keyed by the source name. derive builds the sorted union of the window bounds and
 * all change times. It evaluates every source at each of those times and emits a point only where
 * the OR result changes.
 */
package cern.accsoft.cals.extr.derivations.commons.or;

import cern.accsoft.cals.extr.derivations.AbstractDerivedData;
import cern.accsoft.cals.extr.domain.core.deriveddata.DerivedDataService;
import cern.accsoft.cals.extr.domain.core.metadata.Variable;
import cern.accsoft.cals.extr.domain.core.timeseriesdata.TimeseriesData;
import cern.accsoft.cals.extr.domain.core.timeseriesdata.TimeseriesDataSet;
import cern.accsoft.cals.extr.domain.core.timeseriesdata.TimeseriesDataSetFactory;
import cern.accsoft.cals.extr.domain.core.timeseriesdata.spi.NumericDoubleData;
import cern.accsoft.cals.extr.domain.exceptions.DataAccessException;
import cern.accsoft.cals.extr.domain.util.DateUtils;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * 
 * ==================================================
 * This class computes an boolean OR of a specific set of input variables.
 * The associated algorithm is V1.
 * 
 * ==================================================
 */

public class V1 extends AbstractDerivedData {

	private static final long serialVersionUID = 3636434204236323500L;
	
    private Timestamp start;
    private Timestamp end;
    
    /**
     * Filled by init from getVariableNames; derive fetches and evaluates the sources in this same
     * order.
     */
    private List<String> variableNames;

	@Override
	public void init(Variable variable, Timestamp startTime,
			Timestamp endTime, Map<String, String> derivationVarNames,
			Map<String, Double> derivationConstant) {
		
    	this.end = endTime;
    	this.start = startTime;
		// An unrecognised name gives an empty list, so no requests are registered and derive
		// returns a single 0.0 point at start.
		this.variableNames = getVariableNames(this.variableName);

		for (final String var : this.variableNames) {
			this.dataRequestor.addDataRequest(var,
					(DerivedDataService service) -> service
							.getRawDataInTimeWindowAndLastDataPriorToTimeWindowWithinDefaultInterval(
									var, startTime, endTime));
		}
		
	}

	public TimeseriesDataSet derive() {

		TimeseriesDataSet result = TimeseriesDataSetFactory.newTimeseriesDataSet(variableName);

		// A TreeSet keeps stamps sorted and removes duplicates, so each instant is evaluated once
		// and in time order. Seeding it with start guarantees a point at the beginning of the
		// window.
		Set<Timestamp> distinctStamps = new TreeSet<Timestamp>();
		distinctStamps.add(this.start);
		
		List<TimeseriesDataSet> dataSetList = new ArrayList<TimeseriesDataSet>();
		
		for(String variable: this.variableNames){
			
			
			TimeseriesDataSet ds = this.dataRequestor.getDataFor(variable);
			dataSetList.add(ds);
			if(ds != null && ds.size() > 0){

				for(TimeseriesData d : ds){
					// Stamps at or before start are not added; the state they carry is still
					// picked up when evaluating at start.
					if(d.getStamp().after(this.start)){
						distinctStamps.add(d.getStamp());
					}				
				}							
			}else{
				// If a source has no data in or before the window, its state at start is unknown,
				// so the whole derivation fails.
				throw new DataAccessException(DataAccessException.INTERNAL_ERROR, "Not possible to determine the state of " + variable + " at " + DateUtils.formatAsUTCTime(this.start) + " UTC");																	
			}
									
		}
		
		distinctStamps.add(this.end);
		
		double lastValue = Double.NaN;
		
		for(Timestamp stamp : distinctStamps){
			double newValue = Double.NaN;
			for(TimeseriesDataSet dataSet : dataSetList){
				// Every source must hold NumericDoubleData, otherwise this cast fails.
				NumericDoubleData doubleData = (NumericDoubleData) dataSet.getTimeseriesDataOrLast(stamp);
				// The first 1.0 settles the OR and ends the scan, so sources after it are not
				// checked for non-binary values.
				if(doubleData.getDoubleValue() == 1.0){
					newValue = 1.0;
					break;
				}else if(doubleData.getDoubleValue() != 0.0){
					throw new DataAccessException(DataAccessException.INTERNAL_ERROR, "Expecting binary data. But " + doubleData.getDoubleValue() + " was found at " + DateUtils.formatAsUTCTime(stamp) + " UTC for " + dataSet.getVariableName());
				}	
			}
			
			// Reaching here with NaN means every source read 0.0, or there were no sources.
			if(Double.isNaN(newValue)){
				newValue = 0.0;
			}
			
			// Only changes are written. With OR values 0, 0, 1 at start, t1 and end, points are
			// written at start (0.0) and at end (1.0).
			if(Double.isNaN(lastValue) || lastValue != newValue ){
				result.add(new NumericDoubleData(stamp, newValue));
				lastValue = newValue;
			}
		}
		
		return result;
	}

	public List<String> getVariableNames(String name){
		// Fixed table mapping two known derived names to their pair of sources; any other name
		// gives an empty list.
		List<String> names = new ArrayList<String>(2);
		
		if("LHC:BEAM_PRESENCE_B1_OR_B2".equals(name)){
			names.add("HX:SMP1_PRESENT");
			names.add("HX:SMP2_PRESENT");
		}else if ("LHC.EIS:BEAM_COMBINED_STATUS".equals(name)){
			names.add("RD34.LR3:ST_FAILURE_WIC");
			names.add("RD34.LR7:ST_FAILURE_WIC");
		}
		
		return names;
	}
	
}
