/*
 * Renders cycles on top of the context superclass. The label shows the part of the name after its
 * first $, followed by the start-to-end time span. The tooltip adds the user when one is set.
 */
package cern.lsa.app.selection.renderer;

import cern.lsa.domain.settings.Cycle;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JList;

public class CycleListRenderer extends ContextListRenderer {

    private static final long serialVersionUID = -3574118185642929503L;

    /**
     * {@inheritDoc}
     */
    @Override
    public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected,
                                                  boolean cellHasFocus) {

        JLabel label = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        Cycle cycle = (Cycle) value;
        if (cycle != null) {
            // The end time is start plus length with no wrapping; for example, start 200 and
            // length 1200 show (200->1400).
            int endTime = cycle.getStartTime() + cycle.getLength();
            String cycleName = cycle.getName();
            // indexOf returns -1 when there is no $, so the whole name is kept; CTX$C1 becomes C1.
            cycleName = cycleName.substring(cycleName.indexOf('$') + 1);
            label.setText(cycleName + " (" + cycle.getStartTime() + "->" + endTime + ")");

            String users = "";
            if (cycle.getUser() != null) {
                users = "<br/><b>User: </b>" + cycle.getUser();
            }
            label.setToolTipText(getTooltip(cycle.getId(), cycle.getName(), cycle.getDescription(),
                    cycle.getCreationDate(), users.length() > 0 ? users : ""));
        }

        return label;
    }
}
