/*
 * Draws one legend row: a subclass paints its symbol inside a box clipped to the legend's symbol
 * size, and the data set's name follows 6 pixels to its right. Legend.update assigns the legend
 * through setLegend, which also copies the legend's font; until then the preferred size assumes a
 * 20-pixel symbol.
 */
package cern.jdve;

import cern.jdve.data.DataSet;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import javax.swing.JComponent;

/**
 * One entry of a legend: the symbol its renderer draws, then the data set's name.
 */
public abstract class LegendItem extends JComponent {
    private static final long serialVersionUID = 1L;
    private final DataSet dataSet;
    private Legend legend;

    protected LegendItem(DataSet dataSet) {
        this.dataSet = dataSet;
    }

    public DataSet getDataSet() {
        return dataSet;
    }

    public Legend getLegend() {
        return legend;
    }

    /**
     * The legend must be non-null here, because its font is read at once.
     */
    void setLegend(Legend legend) {
        this.legend = legend;
        setFont(legend.getFont());
    }

    /**
     * Called with the clip limited to the symbol box, so a symbol cannot spill over the name.
     */
    protected abstract void drawSymbol(Graphics2D g2);

    @Override
    public Dimension getPreferredSize() {
        int symbol = legend != null ? legend.getSymbolSize() : 20;
        String name = dataSet.getName();
        int textWidth = getFontMetrics(getFont()).stringWidth(name == null ? "" : name);
        // Height is at least 12 pixels even with a small font. E.g. a 20-pixel symbol and a name
        // 40 pixels wide give a width of 66.
        return new Dimension(symbol + 6 + textWidth, Math.max(getFontMetrics(getFont()).getHeight(), 12));
    }

    @Override
    protected void paintComponent(Graphics g) {
        // Works on a copy, so the symbol clip goes away with dispose and the name is drawn
        // unclipped.
        Graphics2D g2 = (Graphics2D) g.create();
        g2.setClip(new Rectangle(0, 0, legend.getSymbolSize(), getHeight()));
        drawSymbol(g2);
        g2.dispose();
        g.setColor(getForeground());
        g.setFont(getFont());
        String name = dataSet.getName();
        // Baseline at the font ascent puts the top of the name at the top of the item.
        g.drawString(name == null ? "" : name, legend.getSymbolSize() + 6, getFontMetrics(getFont()).getAscent());
    }
}
