/*
 * Lets the base renderer prepare the cell, then, for a ParameterTypeGroup, shows its name and
 * builds the HTML tooltip here rather than through the base tooltip helper; other values keep what
 * the base call set.
 */
package cern.lsa.app.selection.renderer;

import cern.accsoft.commons.util.Nameds;
import cern.lsa.domain.settings.ParameterTypeGroup;

import java.awt.Component;
import java.util.TreeSet;

import javax.swing.JList;

/**
 * Shows parameter type groups by name; the tooltip lists the group's parameter types, sorted.
 */
public class ParameterTypeGroupsRenderer extends AbstractListCellRenderer {

    private static final long serialVersionUID = 1L;

    @Override
    public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected,
            boolean cellHasFocus) {
        super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        if (value instanceof ParameterTypeGroup) {
            ParameterTypeGroup group = (ParameterTypeGroup) value;
            setText(group.getName());
            // The TreeSet sorts the type names and drops duplicates, so types b, a, b read "a, b";
            // a group without types gives an empty list.
            String types = String.join(", ", new TreeSet<String>(Nameds.getNames(group.getParameterTypes())));
            setToolTipText("<html><b>Name: </b>" + group.getName() + "<br/><b>Types: </b>" + types + "</html>");
        }
        return this;
    }
}
