/*
 * Draws each visible point as a marker at its pixel position. The area-level draw hands the whole
 * point list to drawMarkers, which does nothing when there is no marker or when there are more
 * points than maxMarkersCount. Otherwise drawMarkers calls the per-point draw once for each point,
 * asking the selection model about that point's data index. The marker setters call repaintChart,
 * so a change shows on the next paint.
 */
package cern.jdve.renderer;

import cern.jdve.ChartRenderer;
import cern.jdve.PointsSelectionModel;
import cern.jdve.Style;
import cern.jdve.graphic.MarkerFactory;
import cern.jdve.graphic.MarkerFactory.Marker;
import cern.jdve.utils.DisplayPoints;
import java.awt.Graphics2D;

/**
 * Draws each point as a marker; a selected point's marker is twice as large.
 */
public class ScatterChartRenderer extends ChartRenderer {
    private Marker marker;
    private int markerSize = 3;
    private int maxMarkersCount = Integer.MAX_VALUE;

    public ScatterChartRenderer() {
        this(MarkerFactory.getMarker(MarkerFactory.SQUARE));
    }

    public ScatterChartRenderer(Marker marker) {
        this.marker = marker;
    }

    public Marker getMarker() {
        return marker;
    }

    public void setMarker(Marker marker) {
        this.marker = marker;
        repaintChart();
    }

    public int getMarkerSize() {
        return markerSize;
    }

    public void setMarkerSize(int markerSize) {
        this.markerSize = markerSize;
        repaintChart();
    }

    /** Above this number of visible points no markers are drawn. */
    public void setMaxMarkersCount(int maxMarkersCount) {
        this.maxMarkersCount = maxMarkersCount;
        repaintChart();
    }

    @Override
    protected void draw(Graphics2D g2, DisplayPoints points, PointsSelectionModel selectionModel, Style style) {
        drawMarkers(g2, points, selectionModel, style);
    }

    protected void drawMarkers(Graphics2D g2, DisplayPoints points, PointsSelectionModel selectionModel, Style style) {
        // A null marker or too many points draws nothing; with the default limit of
        // Integer.MAX_VALUE the count check never fails.
        if (marker == null || points.getSize() > maxMarkersCount) {
            return;
        }
        int[] xs = points.getXValues();
        int[] ys = points.getYValues();
        // The display arrays start at the first visible point, so first + i turns array position i
        // into the data index the selection model expects; with a range minimum of 40, xs[0] is
        // point 40.
        int first = points.getIndexRange().getMin();
        for (int i = 0; i < xs.length; i++) {
            // A null selection model means no point is selected.
            boolean selected = selectionModel != null && selectionModel.isSelectedIndex(first + i);
            draw(g2, xs[i], ys[i], selected, style);
        }
    }

    @Override
    protected void draw(Graphics2D g2, int x, int y, boolean selected, Style style) {
        if (marker != null) {
            // Selected markers are drawn at twice the size, so with the default size of 3 a
            // selected point gets size 6.
            marker.draw(g2, x, y, selected ? 2 * markerSize : markerSize, style);
        }
    }

    @Override
    protected void drawLegendSymbol(Graphics2D g2, int width, int height, Style style) {
        if (marker != null) {
            // The legend shows one marker at the unselected size, centred in the symbol box.
            marker.draw(g2, width / 2, height / 2, markerSize, style);
        }
    }
}
