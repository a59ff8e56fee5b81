package cern.jdve.demo;

import cern.jdve.Cache;
import cern.jdve.CoordinateSystem;
import cern.jdve.Style;
import cern.jdve.data.DataSet;
import cern.jdve.data.DataSource;
import cern.jdve.event.DataSetEvent;
import cern.jdve.renderer.PolylineChartRenderer;
import cern.jdve.utils.DataWindow;
import cern.jdve.utils.DisplayPoints;
import cern.jdve.utils.IndexRange;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Polyline renderer that caches the display points and only recomputes
 * the Y coordinates of points whose data changed.
 */
public class Page1ChartRenderer extends PolylineChartRenderer {

	private DataWindow dataWindow;

	/**
	 * One fixed style is used for every data set this renderer draws.
	 */
	private final Style style = new Style(new BasicStroke(1), Color.red, Color.red);
	
	/**
	 * Built once on the first draw and then updated in place; the X values are never recomputed
	 * after that.
	 */
	private DisplayPoints points;
	
	/**
	 * Written from data-change events and read while drawing, so every iteration and clear holds
	 * this set's lock.
	 */
	private final Set<Integer> changedPoints = Collections.synchronizedSet(new HashSet<Integer>());

	/**
	 * This method is responsible for drawing the chart in the
	 * specified coordinate system.
	 *
	 * @param g2     the graphics context
	 * @param dataSource the data source to be drawn
	 * @param coordinateSystem the coordinate system specifying drawing area and scales
	 */
	@Override
	protected void draw(Graphics2D g2, DataSource dataSource, CoordinateSystem coordinateSystem) {
		// The previous window is passed back in, so it can be reused rather than allocated on
		// every draw.
		dataWindow = coordinateSystem.getVisibleDataWindow(dataWindow);
		if (!dataWindow.isDefined()) {
			return;
		}

		int dataSetCount = dataSource.getDataSetsCount();
		for (int i = 0; i < dataSetCount; i++) {
			DataSet ds = dataSource.getDataSet(i);

			if (points == null) {
				points = Cache.getDisplayPoints(ds.getDataCount());
				points = coordinateSystem.toDisplay(ds, new IndexRange(0, ds.getDataCount() - 1), points);
				// On the first pass this call and the one after the branch both run, so the data
				// set is drawn twice.
				draw(g2, points, style, ds);
			} else {
				synchronized(changedPoints) {
					// Only the Y value is converted, so this assumes a changed point's X value and
					// the X scale have not changed since the cache was built.
					for (Integer changedPointIndex : changedPoints) {
						int y = coordinateSystem.yToDisplay(ds.getY(changedPointIndex));
						points.getYValues()[changedPointIndex] = y;
					}
					changedPoints.clear();
				}
			}
			draw(g2, points, style, ds);
		}
	}

	@Override
	public void drawAnnotations(Graphics2D g2) {
	}

	@Override
	protected void dataSetHasChanged(DataSetEvent evt) {
		synchronized (changedPoints) {
			// Every index in the event's range is recorded, so each changed point is updated.
			for (int index = evt.getFirstIndex(); index <= evt.getLastIndex(); index++) {
				changedPoints.add(index);
			}
		}
		super.dataSetHasChanged(evt);
	}
}
