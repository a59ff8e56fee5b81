/*
 * Fills an opaque panel with a light-to-darker grey vertical gradient, then draws one translucent
 * horizontal line per pixel row, lighter or darker at random. The generator is seeded from the
 * size, so a 200 by 100 panel always uses seed 6300.
 */
package cern.accsoft.gui.beans.panel;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.LayoutManager;
import java.util.Random;

import javax.swing.JPanel;

/**
 * A panel painted as brushed metal: a light vertical gradient crossed by fine horizontal streaks.
 */
public class BrushedMetalPanel extends JPanel {

    private static final long serialVersionUID = 1L;

    private static final Color TOP = new Color(0xE8, 0xE8, 0xE8);
    private static final Color BOTTOM = new Color(0xC0, 0xC0, 0xC0);

    public BrushedMetalPanel() {
        super();
    }

    public BrushedMetalPanel(LayoutManager layout) {
        super(layout);
    }

    @Override
    protected void paintComponent(Graphics g) {
        if (!isOpaque()) {
            super.paintComponent(g);
            return;
        }
        // Works on a copy so the paint and colours set here stay off the caller's graphics; the
        // copy is disposed even if painting throws.
        Graphics2D g2 = (Graphics2D) g.create();
        try {
            int w = getWidth();
            int h = getHeight();
            g2.setPaint(new GradientPaint(0, 0, TOP, 0, h, BOTTOM));
            g2.fillRect(0, 0, w, h);
            // Same seed each time, so the streaks do not move on repaint
            Random random = new Random(w * 31L + h);
            for (int y = 0; y < h; y++) {
                // Light lines get alpha 0 to 23, dark ones half that, 0 to 11.
                int alpha = random.nextInt(24);
                g2.setColor(random.nextBoolean() ? new Color(255, 255, 255, alpha) : new Color(0, 0, 0, alpha / 2));
                g2.drawLine(0, y, w, y);
            }
        } finally {
            g2.dispose();
        }
    }
}
