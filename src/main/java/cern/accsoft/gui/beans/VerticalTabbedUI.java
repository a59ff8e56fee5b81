/*
 * Draws the tabs of a tabbed pane placed at the left or right as rotated images, and leaves top
 * and bottom placements to the basic look. For side tabs, getVerticalImage paints the icon and
 * title into a BufferedImage through a rotated graphics context. The tab width comes from that
 * image, the tab height comes from the basic horizontal width, and paintText draws the image
 * instead of the text. Each override checks isBottomOrTop first, and every call builds a new image
 * from the current title, icon, font and selection.
 */
package cern.accsoft.gui.beans;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

import javax.swing.Icon;
import javax.swing.UIManager;
import javax.swing.plaf.basic.BasicGraphicsUtils;
import javax.swing.plaf.basic.BasicTabbedPaneUI;

/**
 * Tabbed pane UI that draws the tabs of left and right placed tab areas vertically.
 * 
 */
public class VerticalTabbedUI extends BasicTabbedPaneUI {

    @Override
    protected int calculateTabHeight(final int placement, final int index, final int height) {
        if (isBottomOrTop()) {
            return super.calculateTabHeight(placement, index, height);
        } else {
            // Side tabs swap the axes, so the width a top-placed tab would need for its icon, gap
            // and title becomes the height here.
            return super.calculateTabWidth(placement, index, getFontMetrics());
        }
    }

    @Override
    protected int calculateTabWidth(final int placement, final int index, final FontMetrics fontMetrics) {
        if (isBottomOrTop()) {
            return super.calculateTabWidth(placement, index, fontMetrics);
        } else {
            // The rotated image is as wide as the larger of the icon's width and the font height.
            // For example, a 16 pixel icon with a 15 pixel font line gives 16.
            return getVerticalImage(index).getWidth(null);
        }
    }

    @Override
    protected void paintText(final Graphics graphics, final int placement, final Font font, final FontMetrics metrics,
            final int tabIndex, final String title, final Rectangle textRect, final boolean selected) {
        if (isBottomOrTop()) {
            super.paintText(graphics, placement, font, metrics, tabIndex, title, textRect, selected);
        } else {
            final Image image = getVerticalImage(tabIndex);
            final Rectangle r = getTabBounds(tabPane, tabIndex);
            final Insets insets = getTabAreaInsets(placement);
            // The image goes at the tab's corner, shifted by the tab area insets; textRect is not
            // used for side tabs.
            int dx = r.x + insets.top;
            int dy = r.y;
            if (placement == LEFT) {
                dy += insets.left;
            } else {
                dy += insets.right;
            }
            graphics.drawImage(image, dx, dy, null);
        }
    }

    @Override
    protected void paintIcon(Graphics g, int tabPlacement, int tabIndex, Icon icon, Rectangle iconRect, boolean isSelected) {
        // Side tabs already carry the icon inside the rotated image, so painting it here as well
        // would draw it twice.
        if (!isBottomOrTop()) {
            return;
        }
        super.paintIcon(g, tabPlacement, tabIndex, icon, iconRect, isSelected);
    }

    private Image getVerticalImage(final int index) {
        // The tab icon may be any Icon implementation.
        final Icon iconeNormale = tabPane.getIconAt(index);
        // Lengths are measured in the unrotated drawing, so the icon's height counts toward the
        // tab's length and its width toward the tab's thickness. A null icon or title adds zero.
        final int iconeWidth = (iconeNormale != null ? iconeNormale.getIconHeight() : 0);
        final int iconeHeight = (iconeNormale != null ? iconeNormale.getIconWidth() : 0);

        final String titre = tabPane.getTitleAt(index);
        final FontMetrics metrics = getFontMetrics();
        final int titreWidth = (titre != null ? metrics.stringWidth(titre) : 0);
        final int titreHeight = (titre != null ? metrics.getHeight() : 0);

        // For example, an icon height of 16, a title 40 pixels wide and a textIconGap of 4 give an
        // image 61 pixels tall.
        final int height = iconeWidth + titreWidth + textIconGap + 1;
        final int width = Math.max(iconeHeight, titreHeight);
        final boolean selected = (tabPane.getSelectedIndex() == index);

        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics2D = image.createGraphics();

        // Places the image to be turned by 90 degrees
        final int placement = tabPane.getTabPlacement();
        // For LEFT, moving to the bottom edge and turning by minus 90 degrees makes the text read
        // upward; otherwise, moving to the right edge and turning by plus 90 degrees makes it read
        // downward.
        if (placement == LEFT) {
            graphics2D.translate(0, height);
            graphics2D.rotate(-Math.PI / 2);
        } else {
            graphics2D.translate(width, 0);
            graphics2D.rotate(Math.PI / 2);
        }
        // Background
        Color background = (selected ? UIManager.getColor("TabbedPane.selected") : tabPane.getBackgroundAt(index));
        graphics2D.setColor(background);
        // After the rotation, x runs along the tab's length, so the fill passes height first and
        // then width to cover the whole image.
        graphics2D.fillRect(0, 0, height, width);

        // Icon
        if (iconeNormale != null) {
            iconeNormale.paintIcon(tabPane, graphics2D, 0, 0);
        }

        // Text
        if (titre != null) {
            graphics2D.setFont(metrics.getFont());
            graphics2D.setColor(tabPane.getForegroundAt(index));
            final int mnemIndex = tabPane.getDisplayedMnemonicIndexAt(index);
            // The title starts after the icon and the gap, with its baseline at the font ascent so
            // the glyphs begin at the image edge, and the mnemonic character is underlined.
            BasicGraphicsUtils.drawStringUnderlineCharAt(graphics2D,
                    titre,
                    mnemIndex,
                    iconeWidth + textIconGap,
                    metrics.getAscent());
        }

        graphics2D.dispose();
        return image;
    }

    private boolean isBottomOrTop() {
        int tabPlacement = tabPane.getTabPlacement();
        return (tabPlacement == TOP || tabPlacement == BOTTOM);
    }
}
