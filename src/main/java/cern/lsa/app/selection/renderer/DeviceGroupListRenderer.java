/*
 * Renders device groups by name with an HTML tooltip of creator, creation time, modifier and
 * modify time. A caller-supplied set of names marks groups as empty, and those are highlighted;
 * non-operational groups are shown in grey.
 */
package cern.lsa.app.selection.renderer;

import cern.lsa.domain.devices.DeviceGroup;

import java.awt.Color;
import java.awt.Component;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;

public class DeviceGroupListRenderer extends DefaultListCellRenderer {

    private Set<String> emptyDeviceGroupSet = new HashSet<String>();

    private static final long serialVersionUID = 4371962445584370004L;

    /**
     * Replaces the whole set of empty group names. Rendering matches these names exactly against
     * each group's name.
     */
    public void setEmptyDeviceGroupNames(String[] emptyDeviceGroupNames) {
        emptyDeviceGroupSet.clear();
        emptyDeviceGroupSet.addAll(Arrays.asList(emptyDeviceGroupNames));
    }

    @Override
    public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected,
            boolean cellHasFocus) {
        // The superclass sets colours for the selection state first; the branches below override
        // them only for empty or development groups.
        JLabel label = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        DeviceGroup currentDeviceGroup = (DeviceGroup) value;
        label.setText(currentDeviceGroup.getName());
        StringBuffer message = new StringBuffer();
        message.append("<html>");
        // The empty check comes first, so a group that is both empty and non-operational is shown
        // as empty: blue text on yellow, or on green when selected.
        if (emptyDeviceGroupSet.contains(currentDeviceGroup.getName())) {
            message.append("Empty group<br/>");
            label.setForeground(Color.BLUE);
            if (!isSelected) {
                label.setBackground(Color.YELLOW);
            } else {
                label.setBackground(Color.GREEN);
            }
        } else if (!currentDeviceGroup.isOperational()) {
            message.append("Development group<br/>");
            label.setForeground(Color.GRAY);
        }
        message.append("<b>Creator: </b>").append(currentDeviceGroup.getCreator());
        message.append("<br/><b>Creation time: </b>").append(currentDeviceGroup.getCreateTime());
        message.append("<br/><b>Modifier: </b>").append(currentDeviceGroup.getModifier());
        message.append("<br/><b>Modify Time: </b>").append(currentDeviceGroup.getModifyTime());
        message.append("</html>");

        label.setToolTipText(message.toString());

        return label;
    }
}
