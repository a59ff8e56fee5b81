/*
 * Describes the UrlLabel bean to builder tools. It returns a fixed icon, a bean descriptor and six
 * property descriptors built reflectively against UrlLabel.class. Each descriptor uses one string
 * as both its display name and its short description. A failure on any one property discards the
 * whole list, shows a dialog and falls back to the inherited result.
 */
package cern.accsoft.gui.beans.spi.ide;

import cern.accsoft.gui.beans.UrlLabel;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

import javax.swing.JOptionPane;

/**
 * 
 * Describe the UrlLabel Bean.
 * 
 */
public class UrlLabelBeanInfo extends SimpleBeanInfo {
	
	/**
	 * @param kind one of ICON_COLOR_16x16, ICON_COLOR_32x32, ICON_MONO_16x16, ICON_MONO_32x32
	 */
	public Image getIcon(int kind) {
		// The kind argument is ignored, so every size and color mode gets the same image.
		return loadImage("UrlLabelIcon.gif");
	}
	
	public BeanDescriptor getBeanDescriptor() {
		return new BeanDescriptor(UrlLabel.class);
	}	
	
  	private PropertyDescriptor property(String name, String displayName) throws IntrospectionException {
  		// Throws IntrospectionException if UrlLabel has no matching standard getter and setter for
  		// name.
  		PropertyDescriptor pd = new PropertyDescriptor(name, UrlLabel.class);
	    pd.setShortDescription(displayName);
	    pd.setDisplayName(displayName);
	    return pd;
  	}
  	
    public PropertyDescriptor[] getPropertyDescriptors() {
        try {
            // All six descriptors are built inside one try block, so a single unknown name drops
            // the whole array.
            PropertyDescriptor[] props = {
    			property("text", "The string of text displayed in the label"),
    			property("url", "The url used by this component"),
    			property("background", "The background of this component"),
    			property("foreground", "The foreground of this component"),
    			property("border", "The border of this component"),
    			property("enabled", "The state of this component")
	    		};
	    		    
            return props;
            
        }
        catch(IntrospectionException e) {
            JOptionPane.showMessageDialog(null, "IntrospectionException: "+e, "Error", JOptionPane.INFORMATION_MESSAGE, null);
            return super.getPropertyDescriptors();
        }
    }

}
