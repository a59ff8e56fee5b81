/*
 * Paints cells of the viewer table, taking the background from the owning controller's browsing
 * state. Cells get the MATCH colour while the state is GREP and white in every other state,
 * GREP_DRILL included. A selected cell is painted light grey over either colour.
 */
package cern.accsoft.commons.core.file.viewer.gui.browser;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class FileViewerTableCellRenderer extends DefaultTableCellRenderer {

    private static final Logger LOGGER = LoggerFactory.getLogger(FileViewerTableCellRenderer.class);

    private static final long serialVersionUID = 3732530890021139324L;

    private final FileViewerController controller;

    public FileViewerTableCellRenderer(FileViewerController controller) {
        this.controller = controller;
    }

    @Override
    public Component getTableCellRendererComponent(JTable table,
                                                   Object value,
                                                   boolean isSelected,
                                                   boolean hasFocus,
                                                   int rowId,
                                                   int column) {
        try {
            // The superclass returns this renderer as a JLabel, with font and foreground already
            // set for the selection and focus state.
            JLabel lbl = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, rowId, column);
            String line = (String) value;

            lbl.setText(line);

            if (FileViewerState.GREP.equals(controller.getState())) {
                lbl.setBackground(FileViewerController.MATCH);
            } else {
                lbl.setBackground(Color.white);
            }

            // Checked last, so the selection colour overrides the state colour.
            if (isSelected) {
                lbl.setBackground(Color.GRAY.brighter());
            }

            return lbl;
        } catch (Exception ex) {
            // Any failure, such as a value that is not a String in the cast above, is logged and
            // rethrown unchecked.
            if (LOGGER.isErrorEnabled()) {
                LOGGER.error("Exception in renderer", ex);
            }
            throw new RuntimeException(ex);
        }
    }
}
