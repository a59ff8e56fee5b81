/*
 * Renders device type entries given either as plain names or as device type versions. The version
 * number is appended only for FESA2 and FESA3 implementations.
 */
package cern.lsa.app.selection.renderer;

import cern.lsa.domain.devices.DeviceTypeImplementation;
import cern.lsa.domain.devices.DeviceTypeVersion;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

public class DeviceTypeVersionListRenderer extends DefaultListCellRenderer {

    private static final long serialVersionUID = 4371962445584370004L;

	@Override
    public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected,
            boolean cellHasFocus) {
        super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        // A null value keeps the superclass text. A value of any other type gets null text,
        // because deviceTypeName stays null.
        if (value != null) {
            String deviceTypeName = null;
            if (value instanceof String) {
            	deviceTypeName = (String)value;
            } else if (value instanceof DeviceTypeVersion) {
                DeviceTypeVersion version = (DeviceTypeVersion) value;
                deviceTypeName = version.getDeviceType().getName();
                DeviceTypeImplementation impl = version.getImplementation();
                if (impl == DeviceTypeImplementation.FESA2 || impl == DeviceTypeImplementation.FESA3) {
                    deviceTypeName += " " + version.getVersionNumber().toString();
                }
            }
	        setText(deviceTypeName);
        }
        return this;
    }
}
