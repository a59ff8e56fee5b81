/*
 * Wraps one named timeseries data set with its header and turns it into two parallel arrays for
 * plotting. getPlottingData builds the stamp array and the value array in separate passes over the
 * same data set, so index i in both refers to the same sample.
 */
package cern.accsoft.steering.logging.extractor.data.timeseries;

import cern.accsoft.cals.extr.domain.core.timeseriesdata.TimeseriesData;
import cern.accsoft.cals.extr.domain.core.timeseriesdata.TimeseriesDataSet;
import cern.accsoft.commons.util.value.Pair;
import cern.accsoft.steering.logging.extractor.data.ExtractionData;
import cern.accsoft.steering.logging.extractor.data.header.ExtractionDataHeader;

public class SingleDataTimeseries implements ExtractionData {

	private final ExtractionDataHeader header;

	private final String name;

	private final TimeseriesDataSet extractData;


	public SingleDataTimeseries(ExtractionDataHeader header, String name, TimeseriesDataSet extractData) {
		this.header = header;
		this.name = name;
		this.extractData = extractData;
	}

	@Override
	public ExtractionDataHeader getHeader() {
		return header;
	}

	public String getName() {
		return name;
	}

	public Pair<double[], double[]> getPlottingData() {
		double[] stamps = getStampsFromData();
		double[] values = getValuesFromData();

		return new Pair<double[], double[]>(stamps, values);
	}
	
	private double[] getStampsFromData(){
		int i = 0;
		double[] toReturn = new double[extractData.size()];
		for(TimeseriesData ts : extractData){
			// Each stamp is converted with getTime to a long and widened to double.
			toReturn[i++] = ts.getStamp().getTime();
		}
		return toReturn;
	}

	private double[] getValuesFromData(){
		int i = 0;
		double[] toReturn = new double[extractData.size()];
		// A failure at any sample discards the values already read, so the result is a fresh array
		// of the same length, keeping it aligned with the stamps.
		try {
			for(TimeseriesData ts : extractData){
				toReturn[i++] = ts.getDoubleValue();
			}
		} catch (NoSuchMethodException e) {
			// non-numeric data: fall back to all zeros
			toReturn = new double[extractData.size()];
		}
		return toReturn;
	}
	
	/**
	 * @return the {@link TimeseriesDataSet} that contains all information
	 */
	@Deprecated
	public TimeseriesDataSet getTimeSeries() {
		return extractData;
	}

}
