/*
 * Groups timeseries samples by exact millisecond timestamp, keeping one
 * SingleTimeMultiTimeseriesData per distinct time in a list sorted by ascending time. addData
 * merges a sample into the entry with the same time, or inserts a new entry before the first later
 * one. Lookups by time scan the list linearly. The hand-written iterator walks the same list by
 * index and can remove the current entry.
 */
package cern.accsoft.steering.logging.extractor.data;

import cern.accsoft.cals.extr.domain.core.timeseriesdata.TimeseriesData;
import cern.accsoft.steering.logging.extractor.commons.enums.logging.LoggingVariable;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A set of data with multiple {@link SingleTimeMultiTimeseriesData}.
 * This object implements {@link Iterable} so it can be used in foreach loops
 * 
 *
 */
public class MultiTimeseriesDataSet implements Iterable<SingleTimeMultiTimeseriesData> {

	private static final long serialVersionUID = 839976437663694678L;

	private List<SingleTimeMultiTimeseriesData> dataList = new ArrayList<SingleTimeMultiTimeseriesData>();

	/**
	 * Compares getTime() milliseconds rather than using Timestamp.equals, so differences below the
	 * millisecond are ignored; returns null when no entry has that time.
	 */
	public SingleTimeMultiTimeseriesData get(Timestamp timestamp) {
		for (SingleTimeMultiTimeseriesData thisDataSeries : this.dataList) {
			if (thisDataSeries.getTimestamp().getTime() == timestamp.getTime()) {
				return thisDataSeries;
			}
		}
		return null;
	}
	
	public SingleTimeMultiTimeseriesData get(int i) {
		return this.dataList.get(i);
	}

	public int size() {
		return this.dataList.size();
	}

	public void addData(LoggingVariable variable, TimeseriesData timeseriesData) {

		Timestamp timestamp = timeseriesData.getStamp();
		for (SingleTimeMultiTimeseriesData thisDataSeries : this.dataList) {
			if (thisDataSeries.getTimestamp().getTime() == timestamp.getTime()) {
				thisDataSeries.addTimeseriesData(variable, timeseriesData);
				return;
			}
		}
		SingleTimeMultiTimeseriesData singleTimeMultiTimeseriesData = new SingleTimeMultiTimeseriesData(timestamp);
		singleTimeMultiTimeseriesData.addTimeseriesData(variable, timeseriesData);
		// Insertion keeps ascending order: with entries at 10 and 30 ms, a sample at 20 ms goes in
		// at index 1, while one at 40 ms falls through to the append below.
		for (int i = 0; i < dataList.size(); i++) {
			SingleTimeMultiTimeseriesData thisData = this.dataList.get(i);
			if (thisData.getTimestamp().after(singleTimeMultiTimeseriesData.getTimestamp())) {
				this.dataList.add(i, singleTimeMultiTimeseriesData);
				return;
			}
		}
		this.dataList.add(singleTimeMultiTimeseriesData);
		return;

	}

	@Override
	public Iterator<SingleTimeMultiTimeseriesData> iterator() {

		Iterator<SingleTimeMultiTimeseriesData> iterator = new Iterator<SingleTimeMultiTimeseriesData>() {

			int currentIndex = -1;

			@Override
			public boolean hasNext() {
				if (MultiTimeseriesDataSet.this.dataList.size() > (this.currentIndex + 1)) {
					return true;
				}
				return false;
			}

			@Override
			public SingleTimeMultiTimeseriesData next() {
				currentIndex++;
				return dataList.get(this.currentIndex);
			}

			@Override
			public void remove() {
				// Removing at currentIndex and then stepping back one makes the next call to
				// next() return the element that shifted into the freed slot.
				dataList.remove(this.currentIndex);
				this.currentIndex--;
			}

		};

		return iterator;
	}
}
