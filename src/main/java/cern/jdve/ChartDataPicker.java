package cern.jdve;

import cern.jdve.utils.DisplayPoint;

/**
 * Picks the data point nearest to a pixel, among those within a distance of it.
 */
public class ChartDataPicker {
    private final int pickX;
    private final int pickY;
    private final int maxDistance;

    public ChartDataPicker(int pickX, int pickY, int maxDistance) {
        this.pickX = pickX;
        this.pickY = pickY;
        this.maxDistance = maxDistance;
    }

    public int getPickX() {
        return pickX;
    }

    public int getPickY() {
        return pickY;
    }

    public double computeDistance(double x1, double y1, double x2, double y2) {
        return Math.hypot(x2 - x1, y2 - y1);
    }

    /** True if the point lies within the maximal distance of the pick. */
    public boolean accept(DisplayPoint point) {
        // A point exactly maxDistance pixels away is still accepted, and with maxDistance 0 only
        // the pick pixel itself matches. For example, a point 3 pixels right of and 4 below the
        // pick is 5 away.
        return computeDistance(point.getXCoord(), point.getYCoord(), pickX, pickY) <= maxDistance;
    }

    /** The nearest accepted point of the chart's visible renderers, or null. */
    public DisplayPoint pick(Chart chart) {
        DisplayPoint best = null;
        double bestDistance = Double.MAX_VALUE;
        for (ChartRenderer r : chart.getRenderers()) {
            if (!r.isVisible()) {
                continue;
            }
            DisplayPoint p = r.getDisplayPoint(this);
            if (p != null) {
                double d = computeDistance(p.getXCoord(), p.getYCoord(), pickX, pickY);
                // The comparison is strict, so on equal distance the renderer that comes earlier
                // in the chart's list keeps the pick.
                if (d < bestDistance) {
                    best = p;
                    bestDistance = d;
                }
            }
        }
        return best;
    }
}
