package cern.jdve;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.Area;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Rectangle2D;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * Drawing attributes for chart shapes: stroke, stroke colour, fill colour and fill pattern, each
 * of which can be switched off. Changes made through the setters notify registered listeners.
 */
public class Style {

	/**
	 * Style fill pattern.
	 */
	public static enum FillPattern {
		SOLID, HATCH, HATCH0, HATCH30, HATCH45, HATCH60, HATCH90, HATCHCROSS1, HATCHCROSS2
	};

	public static final String PROPERTY_STROKE = "stroke";

	public static final String PROPERTY_STROKE_COLOR = "strokeColor";

	public static final String PROPERTY_FILL_COLOR = "fillColor";

	public static final String PROPERTY_FILL_STYLE = "fillStyle";

	public static final String PROPERTY_FILL_ON = "fillOn";

	public static final String PROPERTY_STROKE_ON = "strokeOn";

	/**
	 * One pixel wide, butt caps, bevel joins; also the default stroke used for hatching lines.
	 */
	public static final Stroke DEFAULT_STROKE = new BasicStroke(1.0F,
			BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL);

	public static final Color DEFAULT_STROKE_COLOR = Color.black;

	public static final Color DEFAULT_FILL_COLOR = Color.gray;

	public static final FillPattern FILL_PATTERN_DEFAULT = FillPattern.SOLID;

	private Stroke stroke;

	private Color strokeColor;

	private Color fillColor;

	private FillPattern fillStyle = FILL_PATTERN_DEFAULT;

	/**
	 * Kept in step with the fill style by setFillStyle; SOLID and HATCH leave the previous value
	 * in place.
	 */
	private int hatchAngle = 45;

	private float hatchSpacing = 5.0F;

	private Stroke hatchStroke = DEFAULT_STROKE;

	private boolean strokeOn = true;

	private boolean fillOn = true;

	private final PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(
			/* bean= */this);

	public Style() {
		this(DEFAULT_FILL_COLOR);
	}

	/**
	 * @param fillColor
	 */
	public Style(final Color fillColor) {
		// The stroke colour is derived from the fill colour, so a null colour throws a
		// NullPointerException here.
		this(fillColor.darker(), fillColor);
	}

	/**
	 * @param fillColor
	 * @param fillStyle
	 */
	public Style(final Color fillColor, final FillPattern fillStyle) {
		this(fillColor.darker(), fillColor, fillStyle);
	}

	/**
	 * @param strokeColor
	 * @param fillColor
	 */
	public Style(final Color strokeColor, final Color fillColor) {
		this(DEFAULT_STROKE, strokeColor, fillColor, FillPattern.SOLID);
	}

	/**
	 * @param strokeColor
	 * @param fillColor
	 * @param fillStyle
	 */
	public Style(final Color strokeColor, final Color fillColor,
			final FillPattern fillStyle) {
		this(DEFAULT_STROKE, strokeColor, fillColor, fillStyle);
	}

	/**
	 * @param strokeColor
	 * @param fillColor
	 */
	public Style(final Stroke stroke, final Color strokeColor,
			final Color fillColor) {
		this(stroke, strokeColor, fillColor, FillPattern.SOLID);
	}

	/**
	 * @param strokeColor
	 * @param fillColor
	 *
	 */
	public Style(final Stroke stroke, final Color strokeColor,
			final Color fillColor, final FillPattern fillStyle) {
		// Going through the setters fires one change event per property, but no listener can be
		// registered yet while constructing.
		setStroke(stroke);
		setStrokeColor(strokeColor);
		setFillColor(fillColor);
		setFillStyle(fillStyle);
	}

	/**
	 * Copy of this object.
	 * 
	 * @return the same style but as another object
	 */
	public Style copy() {
		final Style s = new Style(getStroke(), getStrokeColor(),
				getFillColor(), getFillStyle());
		// These fields have no constructor parameter, so they are copied directly. The hatch
		// stroke and the colours are shared with the copy, not duplicated.
		s.fillOn = this.fillOn;
		s.strokeOn = this.strokeOn;
		s.hatchAngle = this.hatchAngle;
		s.hatchSpacing = this.hatchSpacing;
		s.hatchStroke = this.hatchStroke;
		return s;
	}

	public Color getFillColor() {
		return this.fillColor;
	}

	public void setFillColor(final Color fillColor) {
		this.fillColor = fillColor;
		// The old value is always passed as null, so the event fires even when the colour does not
		// change, except when both values are null.
		this.propertyChangeSupport.firePropertyChange(PROPERTY_FILL_COLOR,
				null, fillColor);
	}

	public FillPattern getFillStyle() {
		return this.fillStyle;
	}

	public void setFillStyle(final FillPattern fillStyle) {
		this.fillStyle = fillStyle;
		// A null style throws a NullPointerException here, after the field is already assigned.
		// SOLID and HATCH keep the current angle, so HATCH draws at whatever angle was last set.
		switch (fillStyle) {
		case HATCH0:
			this.hatchAngle = 0;
			break;
		case HATCH30:
			this.hatchAngle = 30;
			break;
		case HATCH45:
			this.hatchAngle = 45;
			break;
		case HATCH60:
			this.hatchAngle = 60;
			break;
		case HATCH90:
			this.hatchAngle = 90;
			break;
		case HATCHCROSS1:
			this.hatchAngle = 45;
			break;
		case HATCHCROSS2:
			this.hatchAngle = 90;
			break;
		}
		this.propertyChangeSupport.firePropertyChange(PROPERTY_FILL_STYLE,
				null, fillStyle);
	}

	/**
	 * Get hatching angle in degrees.
	 * 
	 * @return the hatching angle in degrees
	 */
	public int getHatchingAngle() {
		return this.hatchAngle;
	}

	/**
	 * Set the hatching angle. The <code>180</code> hatching is equivalent to
	 * <code>0</code>. This method also sets hatching to the
	 * {@link FillPattern#HATCH0} mode.
	 * 
	 * @param angle
	 *            in degrees
	 */
	public void setHatchingAngle(final int angle) {
		// The order matters: setting HATCH0 first would reset the angle to 0, so the caller's
		// angle is written afterwards. No event is fired for the angle itself.
		setFillStyle(FillPattern.HATCH0);
		this.hatchAngle = angle;
	}

	public float getHatchingSpacing() {
		return this.hatchSpacing;
	}

	public void setHatchingSpacing(final float distance) {
		this.hatchSpacing = distance;
	}

	public Stroke getHatchingStroke() {
		return this.hatchStroke;
	}

	public void setHatchingStroke(final Stroke stroke) {
		this.hatchStroke = stroke;
	}

	public boolean isFillOn() {
		return this.fillOn;
	}

	public void setFillOn(final boolean fillOn) {
		final boolean oldFillOn = this.fillOn;
		this.fillOn = fillOn;
		// An event fires only when the value actually changes.
		this.propertyChangeSupport.firePropertyChange(PROPERTY_FILL_ON, oldFillOn,
				fillOn);
	}

	public Stroke getStroke() {
		return this.stroke;
	}

	public void setStroke(final Stroke stroke) {
		this.stroke = stroke;
		this.propertyChangeSupport.firePropertyChange(PROPERTY_STROKE, null,
				stroke);
	}

	public Color getStrokeColor() {
		return this.strokeColor;
	}

	public void setStrokeColor(final Color strokeColor) {
		this.strokeColor = strokeColor;
		this.propertyChangeSupport.firePropertyChange(PROPERTY_STROKE_COLOR,
				null, strokeColor);
	}

	public boolean isStrokeOn() {
		return this.strokeOn;
	}

	public void setStrokeOn(final boolean strokeOn) {
		final boolean oldStrokeOn = this.strokeOn;
		this.strokeOn = strokeOn;
		this.propertyChangeSupport.firePropertyChange(PROPERTY_STROKE_ON,
				oldStrokeOn, strokeOn);
	}

	/**
	 * Render filled (if on) and stroked (if on) rectangle.
	 * 
	 * @param g2
	 * @param x
	 * @param y
	 * @param width
	 * @param height
	 */
	public void renderRect(final Graphics2D g2, final int x, final int y,
			final int width, final int height) {
		// The clip test is one pixel larger than the shape because a one-pixel outline covers
		// x+width and y+height. With fill and stroke both off, nothing is drawn.
		if (g2.hitClip(x, y, width + 1, height + 1)) {
			if (isFillOn()) {
				fillRect(g2, x, y, width, height);
			}
			if (isStrokeOn()) {
				drawRect(g2, x, y, width, height);
			}
		}
	}

	/**
	 * Render filled (if on) and stroked (if on) oval.
	 * 
	 * @param g2
	 * @param x
	 * @param y
	 * @param width
	 * @param height
	 */
	public void renderOval(final Graphics2D g2, final int x, final int y,
			final int width, final int height) {
		if (g2.hitClip(x, y, width + 1, height + 1)) {
			if (isFillOn()) {
				fillOval(g2, x, y, width, height);
			}
			if (isStrokeOn()) {
				drawOval(g2, x, y, width, height);
			}
		}
	}

	/**
	 * Render filled (if on) and stroked (if on) polygon.
	 * 
	 * @param g2
	 * @param x
	 * @param y
	 */
	public void renderPolygon(final Graphics2D g2, final int[] x, final int[] y) {
		// There is no clip test here, unlike the rectangle and oval versions.
		if (isFillOn()) {
			fillPolygon(g2, x, y);
		}
		if (isStrokeOn()) {
			drawPolygon(g2, x, y);
		}
	}

	public void drawPolyline(final Graphics2D g2, final int[] xPoints,
			final int[] yPoints) {
		drawPolyline(g2, xPoints, yPoints, xPoints.length);
	}

	public void drawPolyline(final Graphics2D g2, final int[] xPoints,
			final int[] yPoints, final int length) {
		// The caller's stroke and colour are saved and restored, so the Graphics2D state is
		// unchanged afterwards.
		final Stroke stroke = g2.getStroke();
		final Color color = g2.getColor();
		g2.setColor(getStrokeColor());
		g2.setStroke(getStroke());
		g2.drawPolyline(xPoints, yPoints, length);
		g2.setStroke(stroke);
		g2.setColor(color);
	}

	public void drawLine(final Graphics2D g2, final int x1, final int y1,
			final int x2, final int y2) {
		final Stroke stroke = g2.getStroke();
		final Color color = g2.getColor();
		g2.setColor(getStrokeColor());
		g2.setStroke(getStroke());
		g2.drawLine(x1, y1, x2, y2);
		g2.setStroke(stroke);
		g2.setColor(color);
	}

	public void drawRect(final Graphics2D g2, final int x, final int y,
			final int width, final int height) {
		final Stroke stroke = g2.getStroke();
		final Color color = g2.getColor();
		g2.setColor(getStrokeColor());
		g2.setStroke(getStroke());
		g2.drawRect(x, y, width, height);
		g2.setStroke(stroke);
		g2.setColor(color);
	}

	public void drawPolygon(final Graphics2D g2, final int[] x, final int y[]) {
		drawPolygon(g2, x, y, x.length);
	}

	public void drawPolygon(final Graphics2D g2, final int[] x,
			final int y[],	final int length) {
		// Unlike the other draw methods, this one leaves the style's stroke and colour set on g2.
		g2.setColor(getStrokeColor());
		g2.setStroke(getStroke());
		g2.drawPolygon(x, y, length);
	}

	public void fillRect(final Graphics2D g2, final int x, final int y,
			final int width, final int height) {
		final Color color = g2.getColor();
		if (this.fillStyle == FillPattern.SOLID) {
			g2.setColor(getFillColor());
			g2.fillRect(x, y, width, height);
		} else {
			// Hatched fills are drawn as lines clipped to the shape intersected with the existing
			// clip; the original clip is restored afterwards. A null existing clip means no
			// clipping, so the shape alone is used.
			final Shape defaultClip = g2.getClip();
			final Area clip = new Area(new Rectangle(x, y, width, height));
			if (defaultClip != null) {
				clip.intersect(new Area(defaultClip));
			}
			g2.setClip(clip);
			// The hatching stroke is left set on g2; only the colour is restored.
			drawHatching(g2, x, y, x + width, y + height);
			g2.setClip(defaultClip);
		}
		g2.setColor(color);
	}

	public void fillPolygon(final Graphics2D g2, final int x[], final int y[]) {
		fillPolygon(g2, x, y, x.length);
	}

	public void fillPolygon(final Graphics2D g2, final int x[], final int y[],
			final int n) {
		final Color color = g2.getColor();
		if (this.fillStyle == FillPattern.SOLID) {
			g2.setColor(getFillColor());
			g2.fillPolygon(x, y, n);
		} else {
			// A null existing clip means no clipping, so the polygon stands in for it.
			final Shape oldClip = g2.getClip();
			final Area defaultClip = new Area(oldClip != null ? oldClip : new Polygon(x, y, n));
			// Hatching covers the union of the clip bounds and the polygon bounds. Example: clip y
			// 0..100 and polygon y 20..50 give a field from 0 to 100.
			final Rectangle2D box = defaultClip.getBounds2D();
			final int minx1 = (int) box.getMinX();
			final int maxx1 = (int) box.getMaxX();
			final int miny1 = (int) box.getMinY();
			final int maxy1 = (int) box.getMaxY();
			Shape newclip = new Polygon(x, y, n);
			final Rectangle2D newClipBounds = newclip.getBounds2D();
			final int miny2 = (int) newClipBounds.getMinY();
			final int maxy2 = (int) newClipBounds.getMaxY();
			final int minx2 = (int) newClipBounds.getMinX();
			final int maxx2 = (int) newClipBounds.getMaxX();
			// The polygon is intersected with the existing clip only when it sticks out of it.
			// Otherwise the polygon alone becomes the clip.
			if (miny1 > miny2 || maxy1 < maxy2 || minx1 > minx2 || maxx1 < maxx2) {
				final Area clip = new Area(new Area(newclip));
				clip.intersect(defaultClip);
				newclip = clip;
			}
			g2.setClip(newclip);
			drawHatching(g2, Math.min(minx1, minx2), Math.min(miny1, miny2),
					Math.max(maxx1, maxx2), Math.max(maxy1, maxy2));
			g2.setClip(oldClip);
		}
		g2.setColor(color);
	}

	/**
	 * Draws parallel lines across the field minx..maxx by miny..maxy. The clip set by the caller
	 * trims them to the shape.
	 */
	private void drawHatching(final Graphics2D g2, final int minx,
			final int miny, final int maxx, final int maxy) {
		g2.setColor(getFillColor());
		g2.setStroke(getHatchingStroke());
		if (this.fillStyle == FillPattern.HATCHCROSS1
				|| this.fillStyle == FillPattern.HATCHCROSS2) {
			// Draw XX hatching
			if (this.fillStyle == FillPattern.HATCHCROSS1) {
				// Writing the angle here overrides any angle the caller set through
				// setHatchingAngle.
				this.hatchAngle = 45;
				// Half height and vertical center of the hatching field
				final int diff = (maxy - miny) / 2;
				final int center = miny + diff;
				// Calculate tilt angle - delta x and delta y of the hatching
				// field
				final double sin = Math.sin(Math.PI * this.hatchAngle / 180.0);
				final double cos = Math.cos(Math.PI * this.hatchAngle / 180.0);
				// The horizontal step between diagonal lines is spacing/cos. For 45 degrees and
				// spacing 5: 5/0.707 = 7.07, truncated to 7.
				final int step = (int) (this.hatchSpacing / cos);
				// dx and dy reach half the field height along the tilt. The loop starts dx before
				// minx so that the corners are covered.
				final int dx = (int) (diff / cos);
				final int dy = (int) (diff / sin);
				// Draw hatching
				for (int i = minx - dx; i < maxx + dx; i += step) {
					g2.drawLine(i - dx, center + dy, i + dx, center - dy);
					g2.drawLine(i + dx, center + dy, i - dx, center - dy);
				}
			} else {
				// CROSS2 draws a vertical and horizontal grid. A spacing below 1 truncates to step
				// 0, and the loop never ends.
				this.hatchAngle = 0;
				int x1, x2, y1, y2;
				final int step = (int) this.hatchSpacing;
				final int diff = (maxy - miny) / 2;
				final int center = miny + diff;
				// Draw vertical lines
				y1 = center + diff;
				y2 = center - diff;
				for (int i = minx; i < maxx; i += step) {
					g2.drawLine(i, y1, i, y2);
				}
				// Draw horizontal lines
				x1 = minx;
				x2 = maxx;
				for (int i = miny; i < maxy; i += step) {
					g2.drawLine(x1, i, x2, i);
				}
			}
		} else {
			int step = (int) this.hatchSpacing;
			// Half height and vertical center of the hatching field
			final int diff = (maxy - miny) / 2;
			final int center = miny + diff;
			double sin, cos;
			int dx, dy;
			int x1, x2, y1, y2;
			// Any angle that is not a multiple of 90 is drawn as slanted lines. Multiples of 90
			// would make sin or cos zero in the divisions, so they are drawn as straight vertical
			// or horizontal lines instead.
			if (this.hatchAngle % 180 != 0 && (this.hatchAngle + 90) % 180 != 0) {
				// Calculate tilt angle - delta x and delta y of the hatching
				// field
				sin = Math.sin(Math.PI * this.hatchAngle / 180.0);
				cos = Math.cos(Math.PI * this.hatchAngle / 180.0);
				// The horizontal distance between lines is spacing/|sin|, which stays positive for
				// every slanted angle, so the loop always advances toward maxx.
				step = (int) (this.hatchSpacing / Math.abs(sin));
				dx = (int) (diff / sin);
				dy = (int) (diff / cos);
				// Draw hatching
				for (int i = minx - Math.abs(dx); i < maxx + Math.abs(dx); i += step) {
					g2.drawLine(i - dx, center + dy, i + dx, center - dy);
				}
			} else {
				if (this.hatchAngle % 180 != 0) {
					// Draw vertical lines
					y1 = center + diff;
					y2 = center - diff;
					for (int i = minx; i < maxx; i += step) {
						g2.drawLine(i, y1, i, y2);
					}
				} else {
					// Draw horizontal lines
					x1 = minx;
					x2 = maxx;
					for (int i = miny; i < maxy; i += step) {
						g2.drawLine(x1, i, x2, i);
					}
				}
			}
		}
	}

	public void drawOval(final Graphics2D g2, final int x, final int y,
			final int width, final int height) {
		final Stroke stroke = g2.getStroke();
		final Color color = g2.getColor();
		g2.setColor(getStrokeColor());
		g2.setStroke(getStroke());
		g2.drawOval(x, y, width, height);
		g2.setStroke(stroke);
		g2.setColor(color);
	}

	public void fillOval(final Graphics2D g2, final int x, final int y,
			final int width, final int height) {
		final Color color = g2.getColor();
		if (this.fillStyle == FillPattern.SOLID) {
			g2.setColor(getFillColor());
			g2.fillOval(x, y, width, height);
			// Together with the restore below, this sets the colour back twice; that is harmless.
			g2.setColor(color);
		} else {
			final Shape defaultClip = g2.getClip();
			final Area clip = new Area(new Ellipse2D.Double(x, y, width, height));
			if (defaultClip != null) {
				clip.intersect(new Area(defaultClip));
			}
			g2.setClip(clip);
			drawHatching(g2, x, y, x + width, y + height);
			g2.setClip(defaultClip);
		}
		g2.setColor(color);
	}

	/**
	 * Package-private, so only classes in this package can observe style changes.
	 */
	void addPropertyChangeListener(final PropertyChangeListener listener) {
		this.propertyChangeSupport.addPropertyChangeListener(listener);
	}

	@Override
	public String toString() {
		return "Style [stroke=" + getStroke() + ", strokeColor="
				+ getStrokeColor() + ", strokeOn=" + isStrokeOn()
				+ ", fillColor=" + getFillColor() + ", fillOn=" + isFillOn()
				+ "]";
	}

}
