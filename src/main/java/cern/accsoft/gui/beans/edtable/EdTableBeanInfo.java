/*
 * Describes EdTable to bean-aware builder tools through the SimpleBeanInfo hooks: a fixed list of
 * eighteen properties, seven listener event sets and palette icons. Each descriptor names its
 * accessor or listener methods explicitly, so the Introspector takes these lists instead of
 * reflecting over EdTable, and every listed method name has to exist on EdTable for a descriptor
 * to be built. The two descriptor methods build fresh arrays on each call and keep no state
 * between calls.
 */
package cern.accsoft.gui.beans.edtable;

import java.awt.Image;
import java.awt.event.FocusListener;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelListener;
import java.beans.BeanInfo;
import java.beans.EventSetDescriptor;
import java.beans.IntrospectionException;
import java.beans.PropertyChangeListener;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/** Bean information for <code>EdTable</code>. */
public class EdTableBeanInfo extends SimpleBeanInfo {

	Class<EdTable> beanClass = EdTable.class;

	/**
	 * Builds one descriptor per exposed property, using the property name as both display name and
	 * short description. Because one catch wraps the whole body, a single accessor name that
	 * EdTable lacks makes the method return null for all properties rather than a partial list.
	 */
	public PropertyDescriptor[] getPropertyDescriptors() {
		try {


			// This constructor looks up getBounds and setBounds on EdTable by name and throws
			// IntrospectionException if either is missing or has an unsuitable signature.
			PropertyDescriptor _bounds = new PropertyDescriptor("bounds",EdTable.class,"getBounds", "setBounds");
			_bounds.setDisplayName("bounds");
			_bounds.setShortDescription("bounds");

			// A null read method makes showGrid write-only: tools can set it but cannot read its
			// current value back.
			PropertyDescriptor _showGrid = new PropertyDescriptor("showGrid",EdTable.class,null, "setShowGrid");
			_showGrid.setDisplayName("showGrid");
			_showGrid.setShortDescription("showGrid");

			PropertyDescriptor _background = new PropertyDescriptor("background",EdTable.class,"getBackground", "setBackground");
			_background.setDisplayName("background");
			_background.setShortDescription("background");

			PropertyDescriptor _foreground = new PropertyDescriptor("foreground",EdTable.class,"getForeground", "setForeground");
			_foreground.setDisplayName("foreground");
			_foreground.setShortDescription("foreground");

			PropertyDescriptor _showVerticalLines = new PropertyDescriptor("showVerticalLines",EdTable.class,"getShowVerticalLines", "setShowVerticalLines");
			_showVerticalLines.setDisplayName("showVerticalLines");
			_showVerticalLines.setShortDescription("showVerticalLines");

			PropertyDescriptor _showHorizontalLines = new PropertyDescriptor("showHorizontalLines",EdTable.class,"getShowHorizontalLines", "setShowHorizontalLines");
			_showHorizontalLines.setDisplayName("showHorizontalLines");
			_showHorizontalLines.setShortDescription("showHorizontalLines");

			PropertyDescriptor _rowMargin = new PropertyDescriptor("rowMargin",EdTable.class,"getRowMargin", "setRowMargin");
			_rowMargin.setDisplayName("rowMargin");
			_rowMargin.setShortDescription("rowMargin");

			PropertyDescriptor _rowHeight = new PropertyDescriptor("rowHeight",EdTable.class,"getRowHeight", "setRowHeight");
			_rowHeight.setDisplayName("rowHeight");
			_rowHeight.setShortDescription("rowHeight");

			PropertyDescriptor _row = new PropertyDescriptor("row",EdTable.class,"getRow", "setRow");
			_row.setDisplayName("row");
			_row.setShortDescription("row");

			PropertyDescriptor _preferredSize = new PropertyDescriptor("preferredSize",EdTable.class,"getPreferredSize", "setPreferredSize");
			_preferredSize.setDisplayName("preferredSize");
			_preferredSize.setShortDescription("preferredSize");

			// The lookup is by string, so the property and method names must match EdTable's
			// methods exactly as written here.
			PropertyDescriptor _minimunColumnWidth = new PropertyDescriptor("minimunColumnWidth",EdTable.class,"getMinimunColumnWidth", "setMinimunColumnWidth");
			_minimunColumnWidth.setDisplayName("minimunColumnWidth");
			_minimunColumnWidth.setShortDescription("minimunColumnWidth");

			PropertyDescriptor _minimumSize = new PropertyDescriptor("minimumSize",EdTable.class,"getMinimumSize", "setMinimumSize");
			_minimumSize.setDisplayName("minimumSize");
			_minimumSize.setShortDescription("minimumSize");

			PropertyDescriptor _maximumSize = new PropertyDescriptor("maximumSize",EdTable.class,"getMaximumSize", "setMaximumSize");
			_maximumSize.setDisplayName("maximumSize");
			_maximumSize.setShortDescription("maximumSize");

			PropertyDescriptor _intercellSpacing = new PropertyDescriptor("intercellSpacing",EdTable.class,"getIntercellSpacing", "setIntercellSpacing");
			_intercellSpacing.setDisplayName("intercellSpacing");
			_intercellSpacing.setShortDescription("intercellSpacing");

			PropertyDescriptor _gridColor = new PropertyDescriptor("gridColor",EdTable.class,"getGridColor", "setGridColor");
			_gridColor.setDisplayName("gridColor");
			_gridColor.setShortDescription("gridColor");

			PropertyDescriptor _containString = new PropertyDescriptor("containString",EdTable.class,"getContainString", "setContainString");
			_containString.setDisplayName("containString");
			_containString.setShortDescription("containString");

			PropertyDescriptor _column = new PropertyDescriptor("column",EdTable.class,"getColumn", "setColumn");
			_column.setDisplayName("column");
			_column.setShortDescription("column");

			PropertyDescriptor _border = new PropertyDescriptor("border",EdTable.class,"getBorder", "setBorder");
			_border.setDisplayName("border");
			_border.setShortDescription("border");

			// Descriptors are stored in reverse order of creation. The length of 18 must grow when
			// a descriptor is added, or the extra assignment throws
			// ArrayIndexOutOfBoundsException, which the catch turns into a null result.
			PropertyDescriptor []pds =new PropertyDescriptor[18]; 
			pds[0]= _border;
			pds[1]= _column;
			pds[2]= _containString;
			pds[3]= _gridColor;
			pds[4]= _intercellSpacing;
			pds[5]= _maximumSize;
			pds[6]= _minimumSize;
			pds[7]= _minimunColumnWidth;
			pds[8]= _preferredSize;
			pds[9]= _row;
			pds[10]= _rowHeight;
			pds[11]= _rowMargin;
			pds[12]= _showHorizontalLines;
			pds[13]= _showVerticalLines;
			pds[14]= _foreground;
			pds[15]= _background;
			pds[16]= _showGrid;
			pds[17]= _bounds;


			return pds;

	}catch(Exception e){
		// A null return from getPropertyDescriptors makes the Introspector fall back to reflection
		// over EdTable's get and set methods, so the bean still has properties, just not this
		// chosen list.
		e.printStackTrace();
		return null;
	}
}



	/**
	 * Each event set names a listener type, the listener methods it carries, and the add and
	 * remove methods on EdTable; the constructor checks that all of them exist and throws
	 * IntrospectionException otherwise.
	 */
	public EventSetDescriptor[] getEventSetDescriptors() {
		try {
			EventSetDescriptor _focus = new EventSetDescriptor  (EdTable.class,  "focus",  FocusListener.class, new String[] {"focusGained","focusLost"}, "addFocusListener", "removeFocusListener");

			EventSetDescriptor _key = new EventSetDescriptor  (EdTable.class,  "key",  KeyListener.class, new String[] {"keyTyped","keyPressed","keyReleased"}, "addKeyListener", "removeKeyListener");

			EventSetDescriptor _mouse = new EventSetDescriptor  (EdTable.class,  "mouse",  MouseListener.class, new String[] {"mouseClicked","mousePressed","mouseReleased","mouseEntered","mouseExited"
			}, "addMouseListener", "removeMouseListener");

			EventSetDescriptor _propertyChange = new EventSetDescriptor  (EdTable.class,  "propertyChange",  PropertyChangeListener.class, new String[] {"propertyChange"}, "addPropertyChangeListener", "removePropertyChangeListener");

			EventSetDescriptor _mouseMotion = new EventSetDescriptor  (EdTable.class,  "mouseMotion",  MouseMotionListener.class, new String[] {"mouseDragged","mouseMoved"}, "addMouseMotionListener", "removeMouseMotionListener");

			EventSetDescriptor _mouseWheel = new EventSetDescriptor  (EdTable.class,  "mouseWheel",  MouseWheelListener.class, new String[] {"mouseWheelMoved"}, "addMouseWheelListener", "removeMouseWheelListener");
			// The only set tied to EdTable's own listener type; its single method name matches
			// EdTableListener.actionPerformed.
			EventSetDescriptor _edTable = new EventSetDescriptor  (EdTable.class,  "edTable",  EdTableListener.class, new String[] {"actionPerformed"}, "addEdTableListener", "removeEdTableListener");


			// Order is the reverse of creation, with the EdTable-specific set first; the size of 7
			// must follow the number of descriptors.
			EventSetDescriptor []eds = new EventSetDescriptor[7];
			eds[0]= _edTable;
			eds[1]= _mouseWheel;
			eds[2]= _mouseMotion;
			eds[3]= _propertyChange;
			eds[4]= _mouse;
			eds[5]= _key;
			eds[6]= _focus;

			return eds;
		}
		catch(IntrospectionException e) {
			// As with properties, one failing descriptor makes the whole method return null, which
			// sends the Introspector back to reflection for event sets.
			e.printStackTrace();
			return null;
		}
	}


	/**
	 * Maps the four standard BeanInfo icon kinds to GIFs loaded by resource path through
	 * SimpleBeanInfo.loadImage, which yields null when the resource cannot be found.
	 */
	public Image getIcon(int icon){
		if(icon ==  BeanInfo.ICON_COLOR_32x32)
            return loadImage("cern/ps/beans/edtable/EdTableIcon32.gif");
        if(icon ==  BeanInfo.ICON_COLOR_16x16)
            return loadImage("cern/ps/beans/edtable/EdTableIcon16.gif");
        // Monochrome requests reuse the colour GIFs of the same size; any other kind goes to the
        // SimpleBeanInfo default, which returns null.
        if (icon == BeanInfo.ICON_MONO_32x32)
            return loadImage("cern/ps/beans/edtable/EdTableIcon32.gif");
        if (icon == BeanInfo.ICON_MONO_16x16)
            return loadImage("cern/ps/beans/edtable/EdTableIcon16.gif");
        else return super.getIcon(icon);
    }

}
