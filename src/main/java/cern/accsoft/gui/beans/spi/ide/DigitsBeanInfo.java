/*
 * Supplies bean-builder tools with an icon, a bean descriptor and a fixed set of property
 * descriptors for the Digits component. Each descriptor is built reflectively against Digits.class
 * and uses the same text for its short description and its display name. getPropertyDescriptors
 * builds the whole array in one expression. If any single property cannot be introspected, every
 * descriptor is dropped, an error dialog is shown and the inherited result is returned instead.
 */
package cern.accsoft.gui.beans.spi.ide;

import cern.accsoft.gui.beans.Digits;
import cern.accsoft.gui.beans.DigitsColorChooser;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

import javax.swing.JOptionPane;

/**
 * 
 * Describe the Digits Bean.
 * 
 */
public class DigitsBeanInfo extends SimpleBeanInfo {

    @Override
    public Image getIcon(final int kind) {
        // The kind argument is ignored, so one image serves every icon size and color mode;
        // loadImage resolves the name relative to this class.
        return loadImage("DigitsIcon.gif");
    }

    @Override
    public BeanDescriptor getBeanDescriptor() {
	return new BeanDescriptor(Digits.class);
    }

    private PropertyDescriptor property(final String name, final String displayName)
	    throws IntrospectionException {
	// The PropertyDescriptor constructor looks up the standard getter or is-getter and setter for
	// name on Digits, and throws IntrospectionException if they are not found.
	PropertyDescriptor pd = new PropertyDescriptor(name, Digits.class);
	pd.setShortDescription(displayName);
	pd.setDisplayName(displayName);
	return pd;
    }

    /**
     * Same as the two-argument form, but also installs the given property editor; only colorTheme
     * uses it.
     */
    private PropertyDescriptor property(final String name, final String displayName,
	    final Class<DigitsColorChooser> editorClass) throws IntrospectionException {
	PropertyDescriptor pd = new PropertyDescriptor(name, Digits.class);
	pd.setPropertyEditorClass(editorClass);
	pd.setShortDescription(displayName);
	pd.setDisplayName(displayName);
	return pd;
    }

    @Override
    public PropertyDescriptor[] getPropertyDescriptors() {
	try {
	    PropertyDescriptor[] props = { property("colorTheme", "The digits colortheme",
		    DigitsColorChooser.class), property("fontSize", "The bean font size"),
		    property("value", "The bean value"), property("format", "The format of the bean value"),
		    property("minValue", "The minimum value"), property("maxValue", "The maximum value"),
		    property("suffixString", "The string used in suffix of the returned data"),
		    property("background", "The background of this component"),
		    property("foreground", "The foreground of this component"),
		    property("border", "The border of this component"),
		    property("enabled", "The state of this component") };

	    return props;

	} catch (IntrospectionException e) {
	    JOptionPane.showMessageDialog(null, "IntrospectionException: " + e, "Error",
		    JOptionPane.INFORMATION_MESSAGE, null);
	    // SimpleBeanInfo returns null here, which tells the Introspector to derive properties by
	    // plain reflection.
	    return super.getPropertyDescriptors();
	}
    }
}
