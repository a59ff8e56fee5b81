/*
 * Keeps a list of points whose x value is a time in milliseconds, and drops points that fall too
 * far behind the latest insertion. Each add appends a point and re-sorts only when it arrives out
 * of order. It then trims old points from the front, recomputes or widens the x and y ranges, and
 * notifies listeners. The trimming relies on the list staying sorted by x, and the public mutators
 * are synchronized on the instance.
 */
package cern.jdve.data;

import cern.jdve.utils.AssertUtils;
import cern.jdve.utils.DoublePoint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class TimeWindowDataSet extends AbstractDataSet {

	/**
	 * Width of the kept window: a point is dropped once it is more than this many milliseconds
	 * older than lastUpdateMillis.
	 */
	private long intervalMillis;
	
	/**
	 * Time of the previous add, truncated to whole milliseconds; zero after construction or clear.
	 */
	private long lastUpdateMillis = 0;
	
	private List<DoublePoint> dataPoints = new ArrayList<DoublePoint>();
	
	public TimeWindowDataSet(String name, long intervalMillis) {
		super(name);
		
		this.intervalMillis = intervalMillis;
	}
	
	@Override
	public synchronized void add(double insertTimeMillis, double y) {
		DoublePoint dataPoint = new DoublePoint(insertTimeMillis, y);
		dataPoints.add(dataPoint);
		
		// Sorting only on a late arrival keeps the usual in-order append cheap while preserving
		// the ascending x order that removeOldValues needs.
		if(insertTimeMillis < lastUpdateMillis)
			Collections.sort(dataPoints, new PointXValueComparator());
		
		if(removeOldValues())
			computeLimits();
		else
			updateRange(insertTimeMillis, y);
		
		lastUpdateMillis = new Double(insertTimeMillis).longValue();
		fireDataAdded(dataPoints.size()-2, dataPoints.size()-1);
	}
	
	@Override
	public synchronized void add(int index, double insertionTimeMillis, double y) {
		// Replaces the point at index rather than inserting one, then re-sorts, so the new point
		// may end up at a different index from the one passed to fireDataChanged; no trimming
		// happens here.
		dataPoints.set(index, new DoublePoint(insertionTimeMillis, y));
		Collections.sort(dataPoints, new PointXValueComparator());
		updateRange(insertionTimeMillis, y);
		lastUpdateMillis = new Double(insertionTimeMillis).longValue();
		fireDataChanged(index, index);
	}
	
	/**
	 * Walks from the oldest point and stops at the first one inside the window, which is only
	 * correct because the list is sorted by x. Example: with an interval of 1000 and
	 * lastUpdateMillis 5000, a point at 3900 (1100 behind) is removed, while one at 4000 (exactly
	 * 1000 behind) is kept and ends the scan.
	 */
	private synchronized boolean removeOldValues(){
			
		boolean valuesRemoved = false;
		
		Iterator<DoublePoint> iterator =  dataPoints.iterator();
		while(iterator.hasNext()){
			DoublePoint dp = iterator.next();
			if(lastUpdateMillis - dp.getX() > intervalMillis){
				iterator.remove();
				valuesRemoved = true;
			}else
				break;
		}
			
		return valuesRemoved;
	}

    /**
     * Removes all data from the data set
     */
	@Override
	public synchronized void clear() {
		int count = dataPoints.size();
		dataPoints.clear();
		// Reset so the next add is not measured against the time of a point that no longer exists.
		lastUpdateMillis = 0;
		computeLimits();
		fireDataChanged(0, count);
	}

    /**
     * removes the data from index fromIndex up to and IGNORING toIndex
     * @param fromIndex first index
     * @param toIndex last index (excluded)
     */
	@Override
	public synchronized void remove(int fromIndex, int toIndex) {
		// The slice is copied first so that removing elements does not shift the indices still
		// being read.
		List<DoublePoint> toRemove = new ArrayList<DoublePoint>();
		for (int i=fromIndex;i<toIndex;i++) {
			toRemove.add(dataPoints.get(i));
		}
		dataPoints.removeAll(toRemove);
		
		computeLimits();
		fireDataChanged(fromIndex, toIndex);
	}
	
    /**
     * Calculates the limits of the data set.
     */
	@Override
	protected void computeLimits() {
		// Both ranges are emptied and rebuilt from every kept point; x takes every point, while y
		// skips values equal to the undefined value when one is set.
		xRange.empty(); 
		yRange.empty();
		
		if (getUndefValue() != null) {
			// Computing the range limits ignoring the undefined values of the y data
			double undef = getUndefValue().doubleValue();
			double yData = 0;
			for(DoublePoint dp : dataPoints){
				xRange.add(dp.getX());
			
				yData = dp.getY();               
				if (!AssertUtils.areEqual(yData, undef)) {
					yRange.add(dp.getY());
				}
			}
		} else {
			for(DoublePoint dp : dataPoints){
				xRange.add(dp.getX());
			
				yRange.add(dp.getY());
			}
		}
	}

	@Override
	public int getDataCount() {
		return dataPoints.size();
	}

	@Override
	public double getX(int index) {
		return dataPoints.get(index).getX();
	}

	@Override
	public double getY(int index) {
		return dataPoints.get(index).getY();
	}
	
	public List<DoublePoint> getDataPoints() {
		// Returns the internal list itself, so changes made through it bypass sorting, trimming,
		// range updates, notifications and the instance lock.
		return dataPoints;
	}

	/**
	 * Internal comparator class used to reorder the data points on the xValue.
	 */
	private class PointXValueComparator implements Comparator<DoublePoint> {
		@Override
		public int compare(DoublePoint p1, DoublePoint p2) {
			if(p1.getX() < p2.getX()) 
				return -1;
			else if(p1.getX() > p2.getX())
				return 1;
			else
				return 0;
		}
	}
	
}
