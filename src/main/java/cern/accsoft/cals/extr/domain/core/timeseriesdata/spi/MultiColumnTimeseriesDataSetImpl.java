/*
 * Keeps rows of string values keyed by timestamp, along with a list of column headers. Rows are
 * added one at a time and stay sorted by timestamp because they are kept in a tree map, and all
 * reads, printing and cloning follow that ascending order. Equality compares row values with a
 * loose rule for leading zeros, and clone copies both the map and each row list.
 */
package cern.accsoft.cals.extr.domain.core.timeseriesdata.spi;

import cern.accsoft.cals.extr.domain.core.constants.LoggingTimeZone;
import cern.accsoft.cals.extr.domain.core.timeseriesdata.MultiColumnTimeseriesDataSet;
import cern.accsoft.cals.extr.domain.util.DateUtils;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * <p>
 * This class is the default implementation of the MultiColumnTimeseriesDataSet
 * variable It is basically a container for a set of multi column data objects.
 * </p>
 * 
 */
public class MultiColumnTimeseriesDataSetImpl implements MultiColumnTimeseriesDataSet {

	/** UID for Java serialisation */
	private static final long serialVersionUID = -6709075670210649962L;

	/** the headers of the data columns */
	private List<String> columnHeaders;

	/**
	 * TreeMap keeps timestamps in ascending order; adding a row for a timestamp already present
	 * replaces its earlier row.
	 */
	private Map<Timestamp, List<String>> rows = new TreeMap<Timestamp, List<String>>();

	@Override
	public int size() {
		return rows.size();
	}

	public void setColumnHeaders(List<String> columnHeaders) {
		this.columnHeaders = columnHeaders;
	}

	@Override
	public List<String> getColumnHeaders() {
		return columnHeaders;
	}

	@Override
	public List<String> getRowOfData(Timestamp stamp) {
		return rows.get(stamp);
	}

	@Override
	public Set<Timestamp> getTimestamps() {
		// Returns the map's live key view, so later additions appear in a set obtained earlier.
		return rows.keySet();
	}

	public void addRowOfData(Timestamp stamp, List<String> data) {
		rows.put(stamp, data);
	}

	@Override
	public boolean equals(Object object) {

		if (!(object instanceof MultiColumnTimeseriesDataSetImpl)) {
			return false;
		}

		MultiColumnTimeseriesDataSetImpl multiColumnTimeseriesDataSetImpl = (MultiColumnTimeseriesDataSetImpl) object;

		// Sets with different row counts are rejected before any row is inspected; column headers
		// take no part in the comparison.
		if (multiColumnTimeseriesDataSetImpl.size() != this.size()) {

			return false;

		}

		Iterator<Timestamp> thisRowsIt = rows.keySet().iterator();

		while (thisRowsIt.hasNext()) {

			Timestamp stamp = thisRowsIt.next();
			try {
				List<String> thisString = rows.get(stamp);
				// If the other set has no row at this timestamp, this is null and the loop below
				// throws the NullPointerException that is caught further down.
				List<String> objectString = multiColumnTimeseriesDataSetImpl.rows.get(stamp);
				
				// Values between -1 and 1 may be written with or without a
				// leading zero; the leading zero of both sets' values is
				// dropped before comparing
				for (int i = 0; i < thisString.size(); i++) {
					String x1 = thisString.get(i);
					String x2 = objectString.get(i);
					// A leading "0." is turned into ".", so "0.5" and ".5" compare as equal.
					if (x1 != null && x1.startsWith("0.")) {
						x1 = x1.replace("0.", ".");
					}
					if (x2 != null && x2.startsWith("0.")) {
						x2 = x2.replace("0.", ".");
					}
					
					// A pair where either side is null is treated as matching.
					if (x1 != null && x2 != null && !x1.equals(x2))
						return false;
				}
				
			} catch (NullPointerException exception) {

				exception.printStackTrace();
				return false;

			}

		}

		return true;
	}

	@Override
	public MultiColumnTimeseriesDataSetImpl clone() {

		MultiColumnTimeseriesDataSetImpl object = new MultiColumnTimeseriesDataSetImpl();
		// The header list and every row list are copied, as are the timestamp keys, so the clone's
		// collections can change independently; the strings inside are shared.
		object.columnHeaders = new ArrayList<String>(columnHeaders);
		object.rows =  new TreeMap<Timestamp, List<String>>();
		
		Iterator<Timestamp> timestampKeysIt = rows.keySet().iterator();
		while (timestampKeysIt.hasNext()) {
			Timestamp timestamp = timestampKeysIt.next();
			object.rows.put(new Timestamp(timestamp.getTime()),
					new ArrayList<String>(rows.get(timestamp)));
		}
		return object;
	}
	
	public void print(LoggingTimeZone timeZone) {
		// Print header
		System.out.print("Timestamp(" + timeZone + ")\t");
		// The header at index 0 is skipped, and the timestamp label printed above takes its place.
		for (int i = 1; i < columnHeaders.size(); i++) {
			System.out.print(columnHeaders.get(i) + "\t");
		}
		System.out.println();
		
		// Print data
		for (Timestamp t : rows.keySet()) {
			// Each row prints as the quoted formatted stamp followed by its tab-separated values
			// and a closing tab.
			System.out.print("\"" + DateUtils.getFormattedStamp(t, timeZone) + "\"");
			
			for (String s : rows.get(t)) {
				System.out.print("\t" + s);
			}
			System.out.println("\t");
		}
	}
}
