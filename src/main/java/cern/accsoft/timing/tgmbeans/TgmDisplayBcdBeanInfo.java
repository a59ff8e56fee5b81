package cern.accsoft.timing.tgmbeans;

import java.awt.Image;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 * Describes TgmDisplayBcd to bean builders, listing its properties explicitly instead of relying
 * on introspection alone.
 */
public class TgmDisplayBcdBeanInfo extends SimpleBeanInfo {

	// Bean descriptor information will be obtained from introspection.
  Class<TgmDisplayBcd> beanClass = TgmDisplayBcd.class;
  /**
   * Icon files are loaded by loadImage relative to this class, so they must sit in the same
   * package on the classpath.
   */
  String iconColor16x16Filename = "icon16.gif";
  String iconColor32x32Filename = "icon32.gif";
  String iconMono16x16Filename = "icon16.gif";
  String iconMono32x32Filename = "icon32.gif";

  /**
   * This method returns an array of PropertyDescriptors for properties
   * supported by the target bean.
   * <p>
   * Each PropertyDescriptor may be created either from scratch, or by
   * using the Introspector to find standard setter/getter methods
   * conforming to the standard Java conventions.
   */
  
  @Override
public PropertyDescriptor[] getPropertyDescriptors() {
    try {
    	// Each descriptor names its getter and setter explicitly; if either method is missing on
    	// TgmDisplayBcd, construction throws IntrospectionException.
    	PropertyDescriptor _background = new PropertyDescriptor("background", beanClass, "getBackground", "setBackground");
    	_background.setDisplayName("bacvkground");
    	
    	PropertyDescriptor _border = new PropertyDescriptor("border", beanClass, "getBorder", "setBorder");
    	
      PropertyDescriptor _font = new PropertyDescriptor("font", beanClass, "getFont", "setFont");
      _font.setDisplayName("font");
      
      PropertyDescriptor _foreground = new PropertyDescriptor("foreground", beanClass, "getForeground", "setForeground");
      _foreground.setDisplayName("foreground");
      
      PropertyDescriptor _normalBackgroundColor = new PropertyDescriptor("normalBackgroundColor", beanClass, "getNormalBackgroundColor", "setNormalBackgroundColor");
      _normalBackgroundColor.setDisplayName("normalBackgroundColor");
      _normalBackgroundColor.setShortDescription("Background for normal cycles");
      
      PropertyDescriptor _normalForegroundColor = new PropertyDescriptor("normalForegroundColor", beanClass, "getNormalForegroundColor", "setNormalForegroundColor");

      // Boolean property, so the getter follows the "is" convention rather than "get".
      PropertyDescriptor _opaque = new PropertyDescriptor("opaque", beanClass, "isOpaque", "setOpaque");
      
      PropertyDescriptor _spareBackgroundColor = new PropertyDescriptor("spareBackgroundColor", beanClass, "getSpareBackgroundColor", "setSpareBackgroundColor");
      _spareBackgroundColor.setDisplayName("spareBackgroundColor");
      _spareBackgroundColor.setShortDescription("Background for spare cycles");
      
      PropertyDescriptor _spareForegroundColor = new PropertyDescriptor("spareForegroundColor", beanClass, "getSpareForegroundColor", "setSpareForegroundColor");
      
      // Only the properties listed here are exposed to a builder; a new property of the bean stays
      // hidden until it is added to this array.
      PropertyDescriptor[] pds = {_background, _border, _font, _foreground, _normalBackgroundColor, _normalForegroundColor, _opaque, _spareBackgroundColor, _spareForegroundColor};
      return pds;
    } catch (IntrospectionException ex) {
      // Any failing descriptor makes the whole array null, so a builder then falls back to its own
      // introspection.
      ex.printStackTrace();
      return null;
    }
  }


  /**
   * This method returns an image object that can be used to
   * represent the bean in toolboxes, toolbars, etc.
   * <p>
   * There are four possible flavors of icons (16x16 color,
   * 32x32 color, 16x16 mono, 32x32 mono).
   *
   * @param iconKind  The kind of icon requested.  This should be
   *    one of the constant values ICON_COLOR_16x16, ICON_COLOR_32x32,
   *    ICON_MONO_16x16, or ICON_MONO_32x32.
   * @return  An image object representing the requested icon.  May
   *    return null if no suitable icon is available.
   */
  
  @Override
public Image getIcon(int iconKind) {
    // Any iconKind other than the four SimpleBeanInfo constants falls through and yields null.
    switch ( iconKind ) {
    case ICON_COLOR_16x16:
      return iconColor16x16Filename != null ? loadImage(iconColor16x16Filename) : null;
    case ICON_COLOR_32x32:
      return iconColor32x32Filename != null ? loadImage(iconColor32x32Filename) : null;
    case ICON_MONO_16x16:
      return iconMono16x16Filename != null ? loadImage(iconMono16x16Filename) : null;
    case ICON_MONO_32x32:
      return iconMono32x32Filename != null ? loadImage(iconMono32x32Filename) : null;
    }
    return null;
  }
}
