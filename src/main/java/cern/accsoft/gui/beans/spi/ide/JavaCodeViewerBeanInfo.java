/*
 * Describes the JavaCodeViewer bean to builder tools. It returns a fixed icon, a bean descriptor
 * and a single "url" property whose display text also serves as its short description. If that
 * property cannot be introspected, an error dialog appears and the inherited descriptors are used.
 */
package cern.accsoft.gui.beans.spi.ide;

import cern.accsoft.gui.beans.JavaCodeViewer;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

import javax.swing.JOptionPane;

/**
 * 
 * Describe the JavaCodeViewer Bean.
 * 
 */
public class JavaCodeViewerBeanInfo extends SimpleBeanInfo {
	
	/**
	 * @param kind one of ICON_COLOR_16x16, ICON_COLOR_32x32, ICON_MONO_16x16, ICON_MONO_32x32
	 */
	public Image getIcon(int kind) {
		// The kind argument is ignored, so the same image is returned for every size and color
		// mode.
		return loadImage("JavaCodeViewerIcon.gif");
	}
	
	public BeanDescriptor getBeanDescriptor() {
		return new BeanDescriptor(JavaCodeViewer.class);
	}	
	
  	private PropertyDescriptor property(String name, String displayName) throws IntrospectionException {
  		// Throws IntrospectionException when JavaCodeViewer lacks the standard accessor pair for
  		// name.
  		PropertyDescriptor pd = new PropertyDescriptor(name, JavaCodeViewer.class);
	    pd.setShortDescription(displayName);
	    pd.setDisplayName(displayName);
	    return pd;
  	}
  	
    public PropertyDescriptor[] getPropertyDescriptors() {
        try {
            PropertyDescriptor[] props = {
    			property("url", "The javacodeviewer URL")
    			};
	    		    
            return props;
            
        }
        catch(IntrospectionException e) {
            JOptionPane.showMessageDialog(null, "IntrospectionException: "+e, "Error", JOptionPane.INFORMATION_MESSAGE, null);
            // A null result from SimpleBeanInfo makes the Introspector fall back to plain
            // reflection.
            return super.getPropertyDescriptors();
        }
    }

}
