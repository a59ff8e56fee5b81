/*
 * Describes the WheelSwitch bean to builder tools. It returns a fixed icon, a bean descriptor and
 * eleven property descriptors built reflectively against WheelSwitch.class. Each descriptor uses
 * one string as both its display name and its short description. If any one of the eleven cannot
 * be introspected, the array is abandoned, an error dialog is shown and the inherited descriptors
 * are returned.
 */
package cern.accsoft.gui.beans.spi.ide;

import cern.accsoft.gui.beans.WheelSwitch;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

import javax.swing.JOptionPane;

/**
 * 
 * Describe the WheelSwitch Bean.
 * 
 */
public class WheelSwitchBeanInfo extends SimpleBeanInfo {
	
	/**
	 * The public no-argument constructor lets the Introspector instantiate this class by
	 * reflection.
	 */
	public WheelSwitchBeanInfo() {
	}
	
	/**
	 * @param kind one of ICON_COLOR_16x16, ICON_COLOR_32x32, ICON_MONO_16x16, ICON_MONO_32x32
	 */
	public Image getIcon(int kind) {
		// The kind argument is ignored, so one image serves every icon size and color mode.
		return loadImage("WheelSwitchIcon.gif");
	}
	
	public BeanDescriptor getBeanDescriptor() {
		return new BeanDescriptor(WheelSwitch.class);
	}	
	
  	private PropertyDescriptor property(String name, String displayName) throws IntrospectionException {
  		// Throws IntrospectionException when WheelSwitch lacks the standard accessor pair for
  		// name.
  		PropertyDescriptor pd = new PropertyDescriptor(name, WheelSwitch.class);
	    pd.setShortDescription(displayName);
	    pd.setDisplayName(displayName);
	    return pd;
  	}
  	
    public PropertyDescriptor[] getPropertyDescriptors() {
        try {
            // The "text" property is described as the prefix of the returned data and "unit" as
            // its suffix; the order here is the order tools receive.
            PropertyDescriptor[] props = {
    			property("fontSize", "The bean font size"),
    			property("format", "The format of the bean value"),
    			property("value", "The double data value"),
    			property("minValue", "The minimum value"),
    			property("maxValue", "The maximum value"),
    			property("text", "The string used in prefix of the returned data"),
    			property("unit", "The string used in suffix of the returned data"),
    			property("background", "The background of this component"),
    			property("foreground", "The foreground of this component"),
    			property("border", "The border of this component"),
    			property("enabled", "The state of this component")
	    		};
	    		    
            return props;
            
        }
        catch(IntrospectionException e) {
            JOptionPane.showMessageDialog(null, "IntrospectionException: "+e, "Error", JOptionPane.INFORMATION_MESSAGE, null);
            // A null result from SimpleBeanInfo tells the Introspector to derive the properties by
            // plain reflection.
            return super.getPropertyDescriptors();
        }
    }

}
