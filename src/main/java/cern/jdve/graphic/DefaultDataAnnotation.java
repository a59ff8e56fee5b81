package cern.jdve.graphic;

import cern.jdve.LabelRenderer;
import cern.jdve.utils.DisplayPoint;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;

/**
 * Labels a data point with a fixed text, offset by (dx, dy) pixels, or without text with the
 * label its renderer computes (its value by default).
 */
public class DefaultDataAnnotation implements DataAnnotation {
    /**
     * The renderer that measures the label also draws it, so the size given for placement matches
     * what is painted.
     */
    private final LabelRenderer labelRenderer = new LabelRenderer();
    private final String text;
    private final int dx;
    private final int dy;

    public DefaultDataAnnotation() {
        this(null, 0, 0);
    }

    public DefaultDataAnnotation(String text, int dx, int dy) {
        this.text = text;
        this.dx = dx;
        this.dy = dy;
    }

    public LabelRenderer getLabelRenderer() {
        return labelRenderer;
    }

    @Override
    public void draw(Graphics2D g2, DisplayPoint point) {
        // A fixed text is used for every point. Only without one is the point's renderer asked for
        // a label.
        String label = text != null ? text : point.getRenderer().computeDataLabel(point);
        // No label means no annotation is drawn for this point.
        if (label == null) {
            return;
        }
        Dimension size = new Dimension(labelRenderer.getWidth(label, true), labelRenderer.getHeight(label, true));
        // The renderer places the measured label box first. The (dx, dy) offset is added
        // afterwards, so it shifts from wherever that lands.
        Point p = point.getRenderer().computeDataAnnotationLocation(point, size);
        labelRenderer.drawLabel(g2, point.getRenderer().getChart().getArea(), label, p.x + dx, p.y + dy);
    }
}
