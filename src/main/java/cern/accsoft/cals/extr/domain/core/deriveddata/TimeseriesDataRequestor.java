/*
 * Holds named data requests, each a function that gets a dataset from a DerivedDataService,
 * together with datasets stored under keys through addData. Derived data objects register requests
 * here, and results are read back by key with getDataFor.
 */
package cern.accsoft.cals.extr.domain.core.deriveddata;

import cern.accsoft.cals.extr.domain.core.timeseriesdata.TimeseriesDataSet;
import cern.accsoft.cals.extr.domain.core.timeseriesdata.spi.TimeseriesDataSetImpl;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

public class TimeseriesDataRequestor {

	private final Map<String, Function<DerivedDataService, TimeseriesDataSet>>
		requests = new HashMap<String, Function<DerivedDataService, TimeseriesDataSet>>();
	
	private final Map<String, TimeseriesDataSet>
		data = new HashMap<String, TimeseriesDataSet>();
	
	public void addDataRequest(
			final String key, 
			final Function<DerivedDataService, TimeseriesDataSet> function) {
		// A repeated key replaces the earlier function.
		requests.put(key, function);
	}
	
	public void addData(final String key, final TimeseriesDataSet _data) {
		data.put(key, _data);
	}
	
	public Collection<TimeseriesDataSet> getData() {
		// HashMap.values() is a live view, so later addData calls show through it; the order of
		// iteration is not defined.
		return data.values();
	}
	
	public TimeseriesDataSet getDataFor(String key) {
		
		TimeseriesDataSet set = data.get(key);
		
		// A missing key returns a newly constructed TimeseriesDataSetImpl instead of null, so
		// callers need no null check.
		return (set != null ? set : new TimeseriesDataSetImpl());
	}
	
	public Map<String, Function<DerivedDataService, TimeseriesDataSet>> getRequests() {
		// Callers get a read-only view, so requests change only through addDataRequest.
		return Collections.unmodifiableMap(requests);
	}
}
