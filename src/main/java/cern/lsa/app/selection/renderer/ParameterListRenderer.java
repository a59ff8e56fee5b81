/*
 * Renders parameters by name, in red when critical and in black otherwise, with an HTML tooltip
 * table of type, device, device type, accelerator zone and particle transfers. Plain strings are
 * also accepted and used as their own tooltip. The two static helpers build that tooltip and can
 * be called without a renderer instance.
 */
package cern.lsa.app.selection.renderer;

import cern.accsoft.commons.domain.particletransfers.ParticleTransfer;
import cern.accsoft.commons.util.Nameds;
import cern.lsa.domain.settings.Parameter;

import java.awt.Color;
import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

public class ParameterListRenderer extends DefaultListCellRenderer {

    public ParameterListRenderer() {
    }

    private static final long serialVersionUID = 7370052174790425075L;

    @Override
    public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected,
            boolean cellHasFocus) {
        super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        boolean critical = false;
        // Only Parameter values can be critical; strings and other objects are always drawn in
        // black.
        if (value instanceof Parameter) {
            Parameter param = (Parameter) value;
            setText(param.getName());
            setToolTipText(getToolTip(param));
            critical = param.isCritical();
        } else if (value instanceof String) {
            String parameterName = (String) value;
            setText(parameterName);
            setToolTipText(parameterName);
        } else {
            // Any other object is shown through toString, so the value must not be null here.
            setText(value.toString());
        }

        if (critical) {
            setForeground(Color.red);
        } else {
            setForeground(Color.BLACK);
        }
        
        return this;
    }

    /**
     * The parameter must have a type and a device whose device type version has a device type;
     * each is dereferenced without checks.
     */
    public static String getToolTip(Parameter param) {
        StringBuilder sb = new StringBuilder();        
        sb.append("<html><body>");
        sb.append("<b><center>").append(param.getName()).append("</center></b><hr>");
        sb.append("<table cellpadding=1>");
        sb.append("<tr><th align=right>Type: </th><td align=left>").append(param.getType().getName()).append("</td></tr>");
        sb.append("<tr><th align=right>Device: </th><td align=left>").append(param.getDevice().getName()).append("</td></tr>");
        sb.append("<tr><th align=right>Device Type: </th><td align=left>").append(param.getDevice().getDeviceTypeVersion().getDeviceType().getName()).append("</td></tr>");        
        sb.append("<tr><th align=right>Accelerator zone: </th><td align=left>").append(param.getDevice().getAcceleratorZone()).append("</td></tr>");
        sb.append("<tr><th align=right valign=top>Particle transfer : </th><td align=left>");
        
        // More than five transfers are listed one per line. Five or fewer are joined on a single
        // line, for example A, B, C.
        if (param.getParticleTransfers().size() > 5) {
            for (ParticleTransfer pt : param.getParticleTransfers()) {
                sb.append(pt.getName()).append("<br/>");
            }
        } else {
                sb.append(getParticleTransfers(param));
        }
        sb.append("</td></tr>");
        sb.append("</table>");
        sb.append("</body></html>");
        
        return sb.toString();
    }
    
    
	public static String getParticleTransfers(Parameter param) {
		// Names keep the order that Nameds.getNames returns. A separator follows every name except
		// the last, so an empty set gives an empty string.
		String[] particleTransfers = Nameds.getNames(param.getParticleTransfers()).toArray(new String[0]);
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < particleTransfers.length; i++) {
			builder.append(particleTransfers[i]);
			if (i < particleTransfers.length - 1) {
				builder.append(", ");
			}
		}
		return builder.toString();
	}
}
