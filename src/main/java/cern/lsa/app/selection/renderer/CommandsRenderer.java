/*
 * Renders hardware commands by display name and colours them by command type, and read commands
 * also by display mode. The superclass renderer method is not called here, so background, font,
 * text and border are all set in this method.
 */
package cern.lsa.app.selection.renderer;

import cern.lsa.domain.exploitation.DisplayMode;
import cern.lsa.domain.exploitation.command.CommandType;
import cern.lsa.domain.exploitation.command.HwCommand;

import java.awt.Color;
import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.UIManager;

public class CommandsRenderer extends DefaultListCellRenderer {

    /**
     * Each colour is built from a packed RGB integer.
     */
    private final Color WRITE_FOREGROUND = new Color(10040115);
    
    private final Color LOAD_FOREGROUND = new Color(13395456);

    private final Color READ_FOREGROUND = new Color(3355545);

    private final Color STATUS_FOREGROUND = new Color(3368499);
    
    private final Color MEASUREMENT_FOREGROUND = new Color(10066227);
    
    private static final long serialVersionUID = -2983394196253752987L;

    @Override
    public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected,
            boolean cellHasFocus) {

        if (isSelected) {
            setBackground(list.getSelectionBackground());
        } else {
            setBackground(list.getBackground());
        }

        // The list must hold only HwCommand items, because the value is cast and dereferenced
        // without a check.
        HwCommand cmd = (HwCommand) value;

        setText(cmd.getDisplayName());
        setFont(list.getFont());
        setBorder((cellHasFocus) ? UIManager.getBorder("List.focusCellHighlightBorder") : noFocusBorder);

        // WRITE and STATE share one colour. Command types that match no branch leave the
        // foreground unchanged.
        if (cmd.getType() == CommandType.WRITE || cmd.getType() == CommandType.STATE) {
            setForeground(WRITE_FOREGROUND);
        } else if (cmd.getType() == CommandType.LOAD) {
            setForeground(LOAD_FOREGROUND);
        } else if (cmd.getType() == CommandType.READ) {
            // GRAPH and PCCURRENTS_TABLE share the measurement colour; any other display mode gets
            // the plain read colour.
            if (DisplayMode.STATE == cmd.getDisplayMode()) {
                setForeground(STATUS_FOREGROUND);
            } else if (DisplayMode.GRAPH == cmd.getDisplayMode()) {
                setForeground(MEASUREMENT_FOREGROUND);
            } else if (DisplayMode.PCCURRENTS_TABLE == cmd.getDisplayMode()) {
                setForeground(MEASUREMENT_FOREGROUND);
            } else {
                setForeground(READ_FOREGROUND);
            }
        }
        return this;
    }

}
