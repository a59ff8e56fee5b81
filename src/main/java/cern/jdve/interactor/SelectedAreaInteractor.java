package cern.jdve.interactor;

import cern.jdve.ChartInteractor;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;

/**
 * Base of the interactors by which the user drags out a rectangle on the plot; the rectangle is
 * drawn while the drag lasts.
 */
public abstract class SelectedAreaInteractor extends ChartInteractor {
    private Point firstPoint;
    private Rectangle selectionRect;
    private Color drawingColor = Color.gray;

    protected Point getFirstPoint() {
        return firstPoint;
    }

    protected Rectangle getSelectionRect() {
        return selectionRect;
    }

    protected void setSelectionRect(Rectangle rect) {
        this.selectionRect = rect;
    }

    /** Starts a selection at the point, kept inside the plot. */
    protected void initRect(Point p) {
        firstPoint = limitPoint(p);
        // The selection starts as an empty rectangle at the clamped press point.
        selectionRect = new Rectangle(firstPoint);
    }

    /** The point moved inside the plot rectangle. */
    protected Point limitPoint(Point p) {
        Rectangle plot = getPlotRect();
        // Each coordinate is clamped to the plot edges. Example: with plot x=50 and width 200,
        // x=300 becomes 250 and x=10 becomes 50.
        return new Point(Math.max(plot.x, Math.min(plot.x + plot.width, p.x)),
                Math.max(plot.y, Math.min(plot.y + plot.height, p.y)));
    }

    /** The rectangle between the first point and p. */
    protected Rectangle computeRect(Point p) {
        Point q = limitPoint(p);
        // The corner is the smaller coordinate and the size is an absolute difference, so width
        // and height are never negative, whatever direction the drag takes.
        return new Rectangle(Math.min(firstPoint.x, q.x), Math.min(firstPoint.y, q.y),
                Math.abs(q.x - firstPoint.x), Math.abs(q.y - firstPoint.y));
    }

    protected void drawSelectionRect() {
        drawSelectionRect(drawingColor);
    }

    /** Shows the current selection in the color on the next paint. */
    protected void drawSelectionRect(Color color) {
        drawingColor = color;
        // With no chart attached, only the color is stored.
        if (getChart() != null) {
            getChart().getArea().repaint();
        }
    }

    @Override
    public void draw(Graphics2D g2) {
        // The outline is painted only while an operation is in progress, so a rectangle kept after
        // release is not shown.
        if (isInOperation() && selectionRect != null) {
            g2.setColor(drawingColor);
            g2.drawRect(selectionRect.x, selectionRect.y, selectionRect.width, selectionRect.height);
        }
    }
}
