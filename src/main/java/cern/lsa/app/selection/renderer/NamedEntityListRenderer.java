/*
 * Lets the base renderer prepare the cell first, then replaces its text and tooltip for Named
 * values; any other value keeps what the base call gave it.
 */
package cern.lsa.app.selection.renderer;

import cern.accsoft.commons.util.Named;

import java.awt.Component;

import javax.swing.JList;

/**
 * Shows named entities (e.g. devices) by their name, with the name as tooltip.
 */
public class NamedEntityListRenderer extends AbstractListCellRenderer {

    private static final long serialVersionUID = 1L;

    @Override
    public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected,
            boolean cellHasFocus) {
        super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        // Null and non-Named values skip this branch.
        if (value instanceof Named) {
            String name = ((Named) value).getName();
            setText(name);
            setToolTipText(getTooltip(name));
        }
        return this;
    }
}
