package cern.jdve.renderer;

import cern.jdve.PointsSelectionModel;
import cern.jdve.Style;
import cern.jdve.data.DataSet;
import cern.jdve.graphic.MarkerFactory.Marker;
import cern.jdve.utils.DisplayPoints;
import java.awt.Graphics2D;

/**
 * Joins the points with lines, and draws a marker on each if it has one.
 */
public class PolylineChartRenderer extends ScatterChartRenderer {
    public PolylineChartRenderer() {
        // With a null marker drawMarkers returns at once, so only the line is drawn.
        super(null);
    }

    public PolylineChartRenderer(Marker marker) {
        super(marker);
    }

    @Override
    protected void draw(Graphics2D g2, DisplayPoints points, PointsSelectionModel selectionModel, Style style) {
        // The line is drawn before the markers so the markers paint over it.
        style.drawPolyline(g2, points.getXValues(), points.getYValues());
        drawMarkers(g2, points, selectionModel, style);
    }

    /** With rendering hints the points are drawn one by one, so the line is drawn first here. */
    @Override
    protected void draw(Graphics2D g2, DisplayPoints points, Style defaultStyle, DataSet dataSet) {
        // Empty points draw no line; the points are then drawn one by one by the superclass.
        if (points.getSize() > 0 && containsRenderingHintForDataSet(dataSet)) {
            defaultStyle.drawPolyline(g2, points.getXValues(), points.getYValues());
        }
        super.draw(g2, points, defaultStyle, dataSet);
    }

    @Override
    protected void drawLegendSymbol(Graphics2D g2, int width, int height, Style style) {
        style.drawLine(g2, 0, height / 2, width, height / 2);
        // The marker goes over the middle of the line; with a null marker only the line shows.
        super.drawLegendSymbol(g2, width, height, style);
    }
}
