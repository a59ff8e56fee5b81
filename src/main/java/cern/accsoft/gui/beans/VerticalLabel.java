/*
 * Draws a label's text and icon a quarter turn round. The preferred and minimum sizes swap width
 * and height. While paintComponent runs, the painting flag makes getWidth and getHeight report
 * swapped values, so the superclass lays the text out horizontally into the rotated graphics.
 */
package cern.accsoft.gui.beans;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.Icon;
import javax.swing.JLabel;

/**
 * A label whose text and icon are drawn turned by a quarter: {@link Rotation#CLOCKWISE} reads top to bottom,
 * {@link Rotation#ANTI_CLOCKWISE} bottom to top.
 */
public class VerticalLabel extends JLabel {

    private static final long serialVersionUID = 1L;

    private final Rotation rotation;

    /** While painting, the label lays itself out as if it were horizontal. */
    private boolean painting;

    public VerticalLabel(String text, Icon icon, int horizontalAlignment, Rotation rotation) {
        super(text, icon, horizontalAlignment);
        if (rotation == null) {
            throw new IllegalArgumentException("Rotation cannot be null");
        }
        this.rotation = rotation;
    }

    @Override
    public Dimension getPreferredSize() {
        Dimension d = super.getPreferredSize();
        // A label that would be 80 wide and 16 high asks for 16 by 80.
        return new Dimension(d.height, d.width);
    }

    @Override
    public Dimension getMinimumSize() {
        Dimension d = super.getMinimumSize();
        return new Dimension(d.height, d.width);
    }

    @Override
    public int getWidth() {
        // The values are swapped only while painting, so layout managers still see the real
        // bounds.
        return painting ? super.getHeight() : super.getWidth();
    }

    @Override
    public int getHeight() {
        return painting ? super.getWidth() : super.getHeight();
    }

    @Override
    protected void paintComponent(Graphics g) {
        Graphics2D g2 = (Graphics2D) g.create();
        try {
            if (rotation.equals(Rotation.CLOCKWISE)) {
                // A +90° rotation puts the content left of the origin, so shifting right by the
                // real width brings it back into view.
                g2.translate(super.getWidth(), 0);
                g2.rotate(Math.PI / 2);
            } else {
                g2.translate(0, super.getHeight());
                g2.rotate(-Math.PI / 2);
            }
            // The finally block resets the flag and disposes the copy even if painting throws,
            // leaving the caller's graphics untouched.
            painting = true;
            super.paintComponent(g2);
        } finally {
            painting = false;
            g2.dispose();
        }
    }
}
