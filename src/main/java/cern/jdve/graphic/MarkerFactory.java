/*
 * Maps a type code to a Marker lambda that draws centred on (x, y), with size as the half-width,
 * so each shape spans 2 * size pixels. Square, circle, diamond and triangle go through Style's
 * render methods; plus and cross draw two lines each. Any other code throws
 * IllegalArgumentException, and each call returns a new lambda.
 */
package cern.jdve.graphic;

import cern.jdve.Style;
import java.awt.Graphics2D;

/**
 * The point markers by type: 1 square, 2 circle, 3 diamond, 4 triangle, 5 plus, 6 cross.
 */
public final class MarkerFactory {
    public static final int SQUARE = 1;
    public static final int CIRCLE = 2;
    public static final int DIAMOND = 3;
    public static final int TRIANGLE = 4;
    public static final int PLUS = 5;
    public static final int CROSS = 6;

    /** A marker shape drawn centred on a point. */
    public interface Marker {
        void draw(Graphics2D g2, int x, int y, int size, Style style);
    }

    private MarkerFactory() {
    }

    public static Marker getMarker(int type) {
        switch (type) {
            case SQUARE:
                // At (10, 10) with size 3 the square starts at (7, 7) and is 6 pixels wide and
                // high.
                return (g2, x, y, s, style) -> style.renderRect(g2, x - s, y - s, 2 * s, 2 * s);
            case CIRCLE:
                return (g2, x, y, s, style) -> style.renderOval(g2, x - s, y - s, 2 * s, 2 * s);
            case DIAMOND:
                // The vertices run top, right, bottom, left.
                return (g2, x, y, s, style) -> style.renderPolygon(g2, new int[] {x, x + s, x, x - s},
                        new int[] {y - s, y, y + s, y});
            case TRIANGLE:
                // The apex points up at y - s and the base lies at y + s.
                return (g2, x, y, s, style) -> style.renderPolygon(g2, new int[] {x, x + s, x - s},
                        new int[] {y - s, y + s, y + s});
            case PLUS:
                return (g2, x, y, s, style) -> {
                    style.drawLine(g2, x - s, y, x + s, y);
                    style.drawLine(g2, x, y - s, x, y + s);
                };
            case CROSS:
                return (g2, x, y, s, style) -> {
                    // Two diagonals from corner to corner of the 2s box.
                    style.drawLine(g2, x - s, y - s, x + s, y + s);
                    style.drawLine(g2, x - s, y + s, x + s, y - s);
                };
            default:
                throw new IllegalArgumentException("Incorrect marker type: " + type);
        }
    }
}
