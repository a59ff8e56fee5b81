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
     * far-away points keep their direction on screen without overflowing the graphics pipeline. A
     * polyline's far point is moved along the segment from its neighbour (the previous point, or
     * the next where the previous lies beyond the margin); other points keep each coordinate that
     * is within the margin, as bars and steps need.
     */
    public static DisplayPoints clipBoundaryPoints(DisplayPoints points, Rectangle clip, boolean polyline) {
        if (clip == null) {
            return points;
        }
        int[] xs = points.getXValues();
        int[] ys = points.getYValues();
        int minX = clip.x - LIMIT, maxX = clip.x + clip.width + LIMIT;
        int minY = clip.y - LIMIT, maxY = clip.y + clip.height + LIMIT;
        int prevX = 0, prevY = 0;
        for (int i = 0; i < xs.length; i++) {
            int x = xs[i], y = ys[i];
            if (polyline && xs.length > 1) {
                boolean fromPrev = i > 0 && (i + 1 == xs.length || prevX >= minX && prevX <= maxX && prevY >= minY && prevY <= maxY);
                double rx = fromPrev ? prevX : xs[i + 1], ry = fromPrev ? prevY : ys[i + 1];
                double s = Math.max(0, Math.min(1, Math.min(fraction(x, rx, minX, maxX), fraction(y, ry, minY, maxY))));
                xs[i] = (int) Math.round(rx + s * (x - rx));
                ys[i] = (int) Math.round(ry + s * (y - ry));
            }
            xs[i] = Math.max(clip.x - LIMIT, Math.min(clip.x + clip.width + LIMIT, xs[i]));
            ys[i] = Math.max(clip.y - LIMIT, Math.min(clip.y + clip.height + LIMIT, ys[i]));
            prevX = x;
            prevY = y;
        }
        return points;
    }

    /** The part of the way from r to p that lies within min and max. */
    private static double fraction(int p, double r, int min, int max) {
        return p > max ? (max - r) / (p - r) : p < min ? (min - r) / (p - r) : 1;
    }
}
