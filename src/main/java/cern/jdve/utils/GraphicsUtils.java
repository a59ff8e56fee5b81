package cern.jdve.utils;

import java.awt.Rectangle;

/**
 * Drawing helpers.
 */
public final class GraphicsUtils {
    private static final int LIMIT = 10000;

    private GraphicsUtils() {
    }

    /**
     * Keeps the pixel coordinates of points within a margin around the clip rectangle, so lines to
     * far-away points keep their direction on screen without overflowing the graphics pipeline.
     */
    public static DisplayPoints clipBoundaryPoints(DisplayPoints points, Rectangle clip) {
        // Without a clip, the points are returned unchanged.
        if (clip == null) {
            return points;
        }
        int[] xs = points.getXValues();
        int[] ys = points.getYValues();
        for (int i = 0; i < xs.length; i++) {
            // Coordinates are clamped in place and the same object is returned. With a clip at x 0
            // and width 500, x 20000 becomes 10500.
            xs[i] = Math.max(clip.x - LIMIT, Math.min(clip.x + clip.width + LIMIT, xs[i]));
            ys[i] = Math.max(clip.y - LIMIT, Math.min(clip.y + clip.height + LIMIT, ys[i]));
        }
        return points;
    }
}
