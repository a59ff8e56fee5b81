package cern.jdve;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.LineBorder;

/**
 * Draws a text label, possibly on several lines and rotated, with optional background and border.
 * The alignments tell which edge of the label lies on the anchor point given to drawLabel.
 */
public class LabelRenderer {
    /**
     * Graphics of a 1x1 image measure fonts without needing a component. One instance is shared by
     * all renderers.
     */
    private static final Graphics2D MEASURE = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics();

    private Font font = new Font("Dialog", Font.PLAIN, 11);
    private Color foreground = Color.black;
    private Color background = new Color(255, 255, 225);
    private Border border = new LineBorder(Color.gray);
    private double rotation;
    private int horizontalAlignment = SwingConstants.CENTER;
    private int verticalAlignment = SwingConstants.CENTER;

    public Font getFont() {
        return font;
    }

    public void setFont(Font font) {
        this.font = font;
    }

    public Color getForeground() {
        return foreground;
    }

    public void setForeground(Color foreground) {
        this.foreground = foreground;
    }

    public void setBackground(Color background) {
        this.background = background;
    }

    public void setBorder(Border border) {
        this.border = border;
    }

    /** Rotation in degrees, counter-clockwise. */
    public double getRotation() {
        return rotation;
    }

    public void setRotation(double rotation) {
        this.rotation = rotation;
    }

    public void setHorizontalAlignment(int alignment) {
        this.horizontalAlignment = alignment;
    }

    public void setVerticalAlignment(int alignment) {
        this.verticalAlignment = alignment;
    }

    private FontMetrics metrics() {
        return MEASURE.getFontMetrics(font);
    }

    public int getLeading() {
        return metrics().getLeading();
    }

    private Insets borderInsets(Component c) {
        return border != null && c != null ? border.getBorderInsets(c) : new Insets(0, 0, 0, 0);
    }

    private int textWidth(String text) {
        int w = 0;
        // The width is that of the widest line. String.split drops trailing empty strings, so a
        // final newline adds no line.
        for (String line : text.split("\n")) {
            w = Math.max(w, metrics().stringWidth(line));
        }
        return w;
    }

    private int textHeight(String text) {
        // The number of lines times the font height; getLeading is not added.
        return text.split("\n").length * metrics().getHeight();
    }

    /** Width of the label; with rotated, of the box it takes after rotation. */
    public int getWidth(String text, boolean rotated) {
        if (!rotated) {
            return textWidth(text);
        }
        double r = Math.toRadians(rotation);
        // Sizes of the rotated text's bounding box. Example: 100 by 20 at 30 degrees gives width
        // 100*0.866 + 20*0.5 = 96.6, so 97; at 90 degrees it gives width 20 and height 100.
        return (int) Math.ceil(Math.abs(textWidth(text) * Math.cos(r)) + Math.abs(textHeight(text) * Math.sin(r)));
    }

    public int getHeight(String text, boolean rotated) {
        if (!rotated) {
            return textHeight(text);
        }
        double r = Math.toRadians(rotation);
        return (int) Math.ceil(Math.abs(textWidth(text) * Math.sin(r)) + Math.abs(textHeight(text) * Math.cos(r)));
    }

    /**
     * Shift left from the anchor to the start of a text of that width: half of it, so the text is
     * centred, or for a rotated text all of its horizontal extent, so that it ends at the anchor.
     */
    public int getXDiff(int labelWidth, int fontHeight) {
        if (rotation == 0) {
            return labelWidth / 2;
        }
        // Example: width 100 at 60 degrees shifts by 50. At 90 degrees there is no shift.
        return (int) Math.round(labelWidth * Math.cos(Math.toRadians(rotation)));
    }

    /** Shift down from the anchor to the baseline where the text starts, so that it hangs below the anchor. */
    public int getYDiff(int labelWidth, int fontHeight) {
        if (rotation == 0) {
            return fontHeight;
        }
        double r = Math.toRadians(rotation);
        // Example: width 100 and font height 12 at 30 degrees give 50 + 10.4, so 60.
        return (int) Math.round(labelWidth * Math.sin(r) + fontHeight * Math.cos(r));
    }

    /** The bounds the label takes when anchored at (x, y). */
    public Rectangle getBounds(Component c, String text, int x, int y) {
        Insets in = borderInsets(c);
        // A bordered label is 4 pixels wider. Insets count only when a component is given to
        // measure the border on.
        int w = getWidth(text, true) + in.left + in.right + (border != null ? 4 : 0);
        int h = getHeight(text, true) + in.top + in.bottom;
        // LEFT puts the anchor on the left edge and RIGHT on the right edge; anything else centres
        // the label. Example: width 40 centred at x 100 starts at 80.
        int left = x - (horizontalAlignment == SwingConstants.LEFT ? 0 : horizontalAlignment == SwingConstants.RIGHT ? w : w / 2);
        int top = y - (verticalAlignment == SwingConstants.TOP ? 0 : verticalAlignment == SwingConstants.BOTTOM ? h : h / 2);
        return new Rectangle(left, top, w, h);
    }

    /** Draws the text anchored at (x, y) on the component c. */
    public void drawLabel(Graphics2D g2, Component c, String text, int x, int y) {
        // Null or empty text draws nothing, not even the background.
        if (text == null || text.isEmpty()) {
            return;
        }
        Rectangle b = getBounds(c, text, x, y);
        if (background != null) {
            g2.setColor(background);
            g2.fillRect(b.x, b.y, b.width, b.height);
        }
        if (border != null && c != null) {
            border.paintBorder(c, g2, b.x, b.y, b.width, b.height);
        }
        Insets in = borderInsets(c);
        AffineTransform saved = g2.getTransform();
        int tw = textWidth(text);
        int th = textHeight(text);
        // Text is rotated about the centre of its bounds. The negated angle turns it
        // counter-clockwise on screen, where y points down.
        g2.translate(b.x + b.width / 2.0, b.y + b.height / 2.0);
        g2.rotate(Math.toRadians(-rotation));
        g2.setFont(font);
        g2.setColor(foreground);
        FontMetrics fm = metrics();
        String[] lines = text.split("\n");
        // The first baseline sits one ascent below the top of the text block, centred in the box.
        // Half the difference of the top and bottom insets moves it into the area inside the
        // border.
        int lineY = -th / 2 + fm.getAscent() + (in.top - in.bottom) / 2;
        for (String line : lines) {
            g2.drawString(line, -tw / 2 + (in.left - in.right) / 2, lineY);
            lineY += fm.getHeight();
        }
        // Only the transform is restored; the font and colour set above stay on g2.
        g2.setTransform(saved);
    }
}
