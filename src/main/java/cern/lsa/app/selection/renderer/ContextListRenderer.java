package cern.lsa.app.selection.renderer;

import cern.lsa.domain.settings.Context;

import java.awt.Component;

import javax.swing.JList;

/**
 * Base renderer of context lists: shows the context name, with its id, name, description and
 * creation date in the tooltip. Subclasses refine text, colours and tooltip after calling it.
 */
public class ContextListRenderer extends AbstractListCellRenderer {

    private static final long serialVersionUID = 1L;

    @Override
    public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected,
            boolean cellHasFocus) {
        // The superclass sets the base state first. Values that are not Context keep it unchanged.
        super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        if (value instanceof Context) {
            Context ctx = (Context) value;
            setText(ctx.getName());
            // The empty last argument is the extra tooltip text; subclasses pass type name and
            // user lines in this position.
            setToolTipText(getTooltip(ctx.getId(), ctx.getName(), ctx.getDescription(), ctx.getCreationDate(), ""));
        }
        return this;
    }
}
