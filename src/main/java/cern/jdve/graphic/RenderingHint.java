package cern.jdve.graphic;

import cern.jdve.Style;
import cern.jdve.utils.DisplayPoint;

/**
 * Chooses the style of a data point; null hides the point.
 */
public interface RenderingHint {
    /**
     * Returning null hides the point. Returning defaultStyle keeps the point's usual look.
     */
    Style getStyle(DisplayPoint point, Style defaultStyle);
}
