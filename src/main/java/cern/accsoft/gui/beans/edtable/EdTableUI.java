/*
 * Paints an EdTable cell by cell. paint narrows the clip to the total column width, asks the table
 * which rows and columns the clip covers, lets it compute cell dimensions and then calls paintCell
 * for each covered cell. paintCell fills a custom background, draws the editor or renderer
 * component, then the grid lines and the cell's own border sides. spacingHeight, spacingWidth, lr
 * and lc are set in paint before the loop and read by paintCell, so paintCell depends on paint
 * having set them.
 */
package cern.accsoft.gui.beans.edtable;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.plaf.basic.BasicTableUI;
import javax.swing.table.TableCellRenderer;

public class EdTableUI extends BasicTableUI {
    int spacingHeight;
    int spacingWidth;
    int lr, lc;
    Rectangle cellRect;

    public Dimension getPreferredSize(JComponent c) {
        return c.getPreferredSize();
    }

    public void paint(Graphics g, JComponent c) {

        if (table.getIgnoreRepaint()) {
            return;
        }
        Rectangle oldClipBounds = g.getClipBounds();
        Rectangle clipBounds = new Rectangle(oldClipBounds);
        int[] rcRect;

        try {
            int tableWidth = table.getColumnModel().getTotalColumnWidth();
            clipBounds.width = Math.min(clipBounds.width, tableWidth);
            g.setClip(clipBounds);
            rcRect = ((EdTable) table).rowColumnMaxAtRect(clipBounds);
        } catch (Exception ex) {
            return;
        }

        // If the table cannot compute its cell dimensions, the frame is skipped and the original
        // clip restored.
        try {
            ((EdTable) table).setCellsDimension();
        }
        catch (Exception ne) {
            g.setClip(oldClipBounds);
            return;
        }

        spacingHeight = table.getRowMargin();
        spacingWidth = table.getColumnModel().getColumnMargin();

        //End row and column of the frame
        lr = table.getRowCount() - 1;
        lc = table.getColumnCount() - 1;

        // Rows span rcRect[0] to rcRect[2] and columns rcRect[1] to rcRect[3], with one extra row
        // painted above and below. Rows outside the table rely on paintCell returning when the
        // lookup throws IndexOutOfBoundsException.
        for (int row = rcRect[0] - 1; row <= rcRect[2] + 1; row++) {
            for (int col = rcRect[1]; col <= rcRect[3]; col++) {
                try {
                    paintCell(g, row, col);
                } catch (NullPointerException e) {
                }
            }
        }
        g.setClip(oldClipBounds);
    }

    public void paintCell(Graphics g, int row, int column) {

        Cell cell;
        try {
            cell = ((EdTable) table).getCellAt(row, column);
        } catch (IndexOutOfBoundsException e) {
            return;
        }
        if (!cell.visible) {
            return;
        }

        // A non-opaque table paints no background of its own, so only cells whose colour differs
        // from the table's default cell colour are filled, over the full area including margins.
        if (!(table.isOpaque()) &&
                cell.decoC.background != ((EdTable) table).cellDeco.background) {
            cellRect = ((EdTable) table).getCellRect(row, column, true);
            Color c = g.getColor();
            g.setColor(cell.decoC.background);
            g.fillRect(cellRect.x, cellRect.y, cellRect.width, cellRect.height);
            g.setColor(c);
        }


        cellRect = ((EdTable) table).getCellRect(row, column, false);
        // The cell being edited shows the live editor component, sized to the cell, instead of a
        // renderer image.
        if (table.isEditing() && (table.getEditingRow() == row) &&
                (table.getEditingColumn() == column)) {
            Component compovisible = table.getEditorComponent();
            compovisible.setBounds(cellRect);
            compovisible.validate();
        } else {
            Component compovisible;
            try {
                TableCellRenderer renderer = table.getCellRenderer(row, column);
                compovisible = table.prepareRenderer(renderer, row, column);
                // With compatibleMagine the content is shifted one pixel right and down and
                // reduced by one pixel, clearing the left and top grid lines.
                int cm = (((EdTable) table).compatibleMagine) ? 1 : 0;
                rendererPane.paintComponent(g, compovisible, table,
                        cellRect.x + cm, cellRect.y + cm, cellRect.width - cm, cellRect.height - cm, true);
            } catch (ArrayIndexOutOfBoundsException ex) {
                return;
            }


        }
        cellRect = ((EdTable) table).getCellRect(row, column, true);
        // x and y become 1 when vertical or horizontal grid lines are drawn, which moves the
        // cell's own border lines one pixel inward.
        int x = 0, y = 0;
        //Box plot
        int x1 = cellRect.x, x2 = x1 + cellRect.width;
        int y1 = cellRect.y, y2 = y1 + cellRect.height;
        g.setColor(table.getGridColor());
        // Each cell draws only its left and top grid lines; the last column and the last row also
        // draw the closing right and bottom lines one pixel inside the cell.
        if (table.getShowVerticalLines() && (spacingWidth > 0)) {
            g.drawLine(x1, y1, x1, y2);
            if (column == lc)
                g.drawLine(x2 - 1, y1, x2 - 1, y2);
            x = 1;
        }
        if (table.getShowHorizontalLines() && (spacingHeight > 0)) {
            g.drawLine(x1, y1, x2, y1);
            if (row == 0)
                g.drawLine(x1, y1, x2, y1);
            if (row == lr)
                g.drawLine(x1, y2 - 1, x2, y2 - 1);
            y = 1;
        }
        if (cell.decoC.borderNorth) {
            g.drawLine(x1 + y, y1 - 1 + y, x2 - y, y1 - 1 + y);
        }
        if (cell.decoC.borderSouth) {
            g.drawLine(x1 + y, y2 - 1 - y, x2 - y, y2 - 1 - y);
        }

        if (cell.decoC.borderEast) {

            if (!table.getShowVerticalLines())
                g.drawLine(x2 - x, y1 + x, x2 - x, y2 - x - 1);
            else {
                g.drawLine(x2 - x, y1 + x, x2 - x, y2 - x - 1);
            }

            if (column == lc)
                g.drawLine(x2 - 1 - x, y1 + x, x2 - 1 - x, y2 - x);


        }

        if (cell.decoC.borderWest) {
            g.drawLine(x1 + x, y1 + x, x1 + x, y2 - x - 1);
        }

    }

}
