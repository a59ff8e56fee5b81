package cern.jdve.graphic;

import cern.jdve.utils.DisplayPoint;
import java.awt.Graphics2D;

/**
 * Draws something next to a data point.
 */
public interface DataAnnotation {
    /**
     * Called with the display point to draw next to.
     */
    void draw(Graphics2D g2, DisplayPoint point);
}
