package cern.jdve;

import cern.jdve.utils.DisplayPoints;

/**
 * Hands out display point buffers for drawing. A released buffer is reused for the next request
 * of the same size on the same thread.
 */
public final class Cache {
    /**
     * At most one spare buffer per thread; a later release replaces it.
     */
    private static final ThreadLocal<DisplayPoints> LAST = new ThreadLocal<>();

    private Cache() {
    }

    public static DisplayPoints getDisplayPoints(int size) {
        DisplayPoints points = LAST.get();
        if (points != null && points.getSize() == size) {
            // Taken out, so one buffer is never handed out twice before it is released again.
            LAST.remove();
            return points;
        }
        return new DisplayPoints(size);
    }

    public static void release(DisplayPoints points) {
        if (points != null) {
            LAST.set(points);
        }
    }
}
