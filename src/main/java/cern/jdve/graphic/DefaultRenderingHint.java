package cern.jdve.graphic;

import cern.jdve.Style;
import cern.jdve.utils.DisplayPoint;

/**
 * Gives every point it applies to one fixed style.
 */
public class DefaultRenderingHint implements RenderingHint {
    private final Style style;

    public DefaultRenderingHint(Style style) {
        this.style = style;
    }

    @Override
    public Style getStyle(DisplayPoint point, Style defaultStyle) {
        // Both the point and the default style are ignored. A null style here hides every point.
        return style;
    }
}
