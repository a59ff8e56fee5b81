package cern.jdve.graphic;

import cern.jdve.Chart;
import cern.jdve.LabelRenderer;
import java.awt.Graphics2D;

/**
 * Something drawn over a chart's plot besides the data: an annotation or an indicator.
 */
public abstract class ChartDecoration {
    /**
     * Each decoration has its own label renderer, so alignment set on one affects no other.
     */
    private final LabelRenderer labelRenderer = new LabelRenderer();

    public LabelRenderer getLabelRenderer() {
        return labelRenderer;
    }

    public abstract void draw(Graphics2D g2, Chart chart);
}
