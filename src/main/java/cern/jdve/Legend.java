/*
 * Shows the chart's legend as a white panel holding a one-column grid of items, one for each entry
 * that any of the chart's renderers reports. update rebuilds the grid from chart.getRenderers()
 * and hands each item this legend, so the item takes the legend's font and symbol size; it then
 * relays out and repaints. setTitle swaps the border for a titled one and rebuilds the items.
 * getPreferredSize widens the panel so that a title fits.
 */
package cern.jdve;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

/**
 * The legend of a chart: one item per visible data set of its renderers.
 */
public class Legend extends JPanel {
    private static final long serialVersionUID = 1L;
    private final Chart chart;
    /**
     * Any number of rows in one column, 2 pixels apart; not opaque, so the legend's white
     * background shows through.
     */
    private final JPanel items = new JPanel(new GridLayout(0, 1, 0, 2));
    /**
     * Width in pixels of the symbol box of every item; an item with no legend yet falls back to
     * the same 20.
     */
    private final int symbolSize = 20;
    private String title;

    Legend(Chart chart) {
        this.chart = chart;
        setBackground(Color.white);
        items.setOpaque(false);
        add(items);
        setBorder(BorderFactory.createEtchedBorder());
    }

    public int getSymbolSize() {
        return symbolSize;
    }

    public void setTitle(String title) {
        this.title = title;
        // A null title restores the plain etched border.
        setBorder(title == null ? BorderFactory.createEtchedBorder()
                : new TitledBorder(BorderFactory.createEtchedBorder(), title));
        update();
    }

    /** Wide enough for the items and the title. */
    @Override
    public Dimension getPreferredSize() {
        Dimension size = super.getPreferredSize();
        if (getBorder() instanceof TitledBorder) {
            // A titled border's minimum width covers its title; 8 pixels are added. E.g. a
            // preferred width of 60 with a title needing 90 gives 98.
            size.width = Math.max(size.width, ((TitledBorder) getBorder()).getMinimumSize(this).width + 8);
        }
        return size;
    }

    /** Rebuilds the items from the chart's renderers. */
    public void update() {
        // Old items are dropped first, so repeated calls do not pile up entries.
        items.removeAll();
        for (ChartRenderer renderer : chart.getRenderers()) {
            for (LegendItem item : renderer.getLegendItems()) {
                // Set before adding, so the item already has the legend's font when it is laid
                // out.
                item.setLegend(this);
                items.add(item);
            }
        }
        revalidate();
        repaint();
    }
}
