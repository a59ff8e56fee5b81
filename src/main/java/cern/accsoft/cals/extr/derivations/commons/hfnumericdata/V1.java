/*
 * Turns pairs of high-frequency arrays, one holding sample values and one holding sample times,
 * into a flat series with one numeric point per sample, stamped at that sample's own time. init
 * stores the time window and registers two raw-data requests. derive must run after those requests
 * are served. It matches each times array to the values array with the same stamp, and
 * processSingleTimeseriesData expands each matched pair, keeping only samples strictly inside the
 * window.
 */
package cern.accsoft.cals.extr.derivations.commons.hfnumericdata;

import cern.accsoft.cals.extr.derivations.AbstractDerivedData;
import cern.accsoft.cals.extr.domain.core.deriveddata.DerivedDataService;
import cern.accsoft.cals.extr.domain.core.metadata.Variable;
import cern.accsoft.cals.extr.domain.core.timeseriesdata.TimeseriesData;
import cern.accsoft.cals.extr.domain.core.timeseriesdata.TimeseriesDataSet;
import cern.accsoft.cals.extr.domain.core.timeseriesdata.TimeseriesDataSetFactory;
import cern.accsoft.cals.extr.domain.core.timeseriesdata.spi.NumericDoubleData;
import cern.accsoft.cals.extr.domain.exceptions.DataAccessException;

import java.sql.Timestamp;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class gets the High Frequency data arrays and generates a 1-dimensional HF variable where each timestamp 
 * considers the accurate timestamp of each sample.
 *
 */

public class V1 extends AbstractDerivedData {

    private static final Logger logger = LoggerFactory.getLogger(V1.class);
    
    private static final long serialVersionUID = 3924004477326758778L;

    /**
     * Window bounds kept from init so that processSingleTimeseriesData can drop samples at or
     * outside them.
     */
    private Timestamp start;
    private Timestamp end;
    
    @Override
    public void init(Variable variable, Timestamp startTime, Timestamp endTime,
    		Map<String, String> derivationVarNames, Map<String, Double> derivationConstant) {
    	
    	this.start = startTime;
    	this.end = endTime;
    	   	
    	// Source names come from this derived variable's own name, so a variable X reads its
    	// values from X_VS and its times from X_TS.
    	final String valuesName = this.variableName + "_VS";
    	final String timestampsName = this.variableName + "_TS";

    	// The keys "VALUES" and "TIMES" must match the ones derive passes to getDataFor. These
    	// requests also return the last array before the window, and that array's samples may
    	// still fall inside it.
    	this.dataRequestor.addDataRequest("VALUES", 
    			(DerivedDataService service) -> 
    				service.getRawDataInTimeWindowAndLastDataPriorToTimeWindowWithinDefaultInterval(
    						valuesName,
    						startTime, 
    						endTime)
    	);
    	
    	this.dataRequestor.addDataRequest("TIMES", 
    			(DerivedDataService service) -> 
					service.getRawDataInTimeWindowAndLastDataPriorToTimeWindowWithinDefaultInterval(
							timestampsName, 
							startTime, 
							endTime)

		);
    	
    }          


	public TimeseriesDataSet derive() {
		
		TimeseriesDataSet values = this.dataRequestor.getDataFor("VALUES");
		TimeseriesDataSet times = this.dataRequestor.getDataFor("TIMES");
		
		TimeseriesDataSet result = TimeseriesDataSetFactory.newTimeseriesDataSet(variableName);
		
		// Unequal counts only log a warning, because the loop below pairs arrays by stamp and
		// silently skips any array without a partner.
		if (values.size() != times.size()) {
			logger.warn("Derivation Warning - The source data for the algorithm commons.hfnumericdata is expecting the same number of arrays for values and timestamps. The numer of arrays is different " + values.size() + " is not equal to " + times.size() + ". Missing values are removed from the output variable.");
		}

		for (TimeseriesData timesArray : times) {
			// A values array is found only if its stamp equals the times array's stamp exactly; a
			// times array with no such match adds nothing.
			TimeseriesData valuesArray = values.getTimeseriesData(timesArray.getStamp());
			if (valuesArray != null) {
				// Points from every matched pair are appended in the order the times set is
				// iterated.
				result.addAll(processSingleTimeseriesData(valuesArray, timesArray));
			}
		}
		
		return result;
	}
	
	
	private Collection<TimeseriesData> processSingleTimeseriesData(TimeseriesData values, TimeseriesData times) {
		
		List<TimeseriesData> result = new LinkedList<TimeseriesData>();
		
		if (times != null) {
			try {
				// getDoubleValues and getLongValues can throw NoSuchMethodException, which the
				// catch below rewraps.
				double[] valuesArray = values.getDoubleValues();
				long[] timesArray = times.getLongValues();
				
				// Each value needs its own time, so arrays of different length abort the whole
				// derivation instead of being truncated.
				if (valuesArray.length != timesArray.length) {
					throw new DataAccessException(DataAccessException.INTERNAL_ERROR, "Derivation Error - The source data for the algorithm commons.hfnumericdata is expecting the 2 arrays with the same size. The size of the 2 arrays is different " + valuesArray.length + " is not equal to " + timesArray.length);
				}
				
				for (int i=0; i<valuesArray.length; i++) {
					// Times are read as nanoseconds: dividing by 1e6 gives whole milliseconds,
					// then setNanos replaces the sub-second part. For 1500000123 this gives 1500
					// ms, then nanos 500000123, so 1.500000123 s.
					Timestamp time = new Timestamp((long)(timesArray[i] / 1e6));
					time.setNanos((int)(timesArray[i] % 1e9));
					
					// Both bounds are exclusive, so a sample stamped exactly at start or end is
					// dropped.
					if (time.after(start) && time.before(end)) {
						result.add(new NumericDoubleData(time, valuesArray[i]));
					}
				}
			} catch (NoSuchMethodException e) {
				// Surfaces the missing accessor as the derivation's own exception type, keeping
				// its message.
				throw new DataAccessException(DataAccessException.INTERNAL_ERROR,
						"Derivation Error - " + e.getMessage());
			}
		}
		
		return result;
		
	}
}
