/*
 * Renders logger table cells that hold a LoggerInfo and chooses the text by column: 0 is the name,
 * 1 the level, 2 the direct appenders and 3 the inherited appenders. Changed loggers are drawn in
 * blue and all others in black; the color is set on every call because the label is reused.
 */
package cern.accsoft.commons.core.log4j.gui;

import cern.accsoft.commons.core.log4j.LoggerInfo;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class Log4jTableCellRenderer extends DefaultTableCellRenderer {
    private static final Logger LOGGER = LoggerFactory
	    .getLogger(Log4jTableCellRenderer.class);

    private static final long serialVersionUID = 3732530890021139324L;

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value,
	    boolean isSelected, boolean hasFocus, int rowId, int column) {
	try {

	    JLabel lbl = (JLabel) super.getTableCellRendererComponent(table,
		    value, isSelected, hasFocus, rowId, column);

	    LoggerInfo loggerInfo = (LoggerInfo) value;

	    switch (column) {
	    case 0:
		lbl.setText(loggerInfo.getName());
		break;
	    case 1:
		lbl.setText(loggerInfo.getLevel().toString());
		break;
	    case 2:
		lbl.setText(loggerInfo.getDirectAppenders().toString());
		break;
	    case 3:
		lbl.setText(loggerInfo.getInheritedAppenders().toString());
		break;
	    // For other columns the label keeps the text that the superclass set from the value's
	    // toString.
	    default:
		// nothing to be done
		break;
	    }

	    if (loggerInfo.isChanged()) {
		lbl.setForeground(Color.BLUE);
	    } else {
		lbl.setForeground(Color.BLACK);
	    }

	    return lbl;
	} catch (Exception ex) {
	    if (LOGGER.isErrorEnabled()) {
		LOGGER.error("Exception in renderer", ex);
	    }
	    throw new RuntimeException(ex);
	}
    }
}
