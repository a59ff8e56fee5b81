package cern.accsoft.gui.frame.images;

import java.net.URL;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Util class to manage icon images.
 *
 */

public class IconSource {

  protected IconSource() {
  // disabling instantiation of this class
  }
  
  /**
   * 
   * @param path
   * @return the icon for a specified path (takes IconSource as context)
   */
  public static Icon getIcon(String path) {    
    // A path without a leading slash is resolved relative to this class's package; a missing
    // resource gives null.
    URL iconURL = IconSource.class.getResource(path);
	if (iconURL != null) {
      return new ImageIcon(iconURL);
    }
    return null;
  }


  /**
   * 
   * @param relativePath
   * @param obj a class is extracted from this object if non null.
   * @return the icon for the path relative to the class of the object, or null
   */
  public static Icon getIcon(String relativePath, Object obj) {
	  if ((relativePath == null) || (obj == null)) {
		  return null;
	  }
	  // Resolved against the runtime class of obj, so a subclass looks in its own package.
	  URL url = obj.getClass().getResource(relativePath);
	  if (url == null) {
		  return null;
	  }
	  return new ImageIcon(url);
  }
  
}
