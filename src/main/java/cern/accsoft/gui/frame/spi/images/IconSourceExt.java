/*
 * Resolves icons by logical name through an images.properties resource that is loaded on the first
 * lookup. The name is mapped to a relative path, prefixed with the images.root.dir value from the
 * same file, and handed to the inherited getIcon.
 */
package cern.accsoft.gui.frame.spi.images;

import cern.accsoft.gui.frame.images.IconSource;

import java.io.IOException;
import java.util.Properties;

import javax.swing.Icon;

public class IconSourceExt extends IconSource {

    private static final String IMAGES_ROOT_DIR_PROPERTY = "images.root.dir";

    private static Properties imagesNames;
    private static String imagesRootDir;

    protected IconSourceExt() {
        // hide the constructor
    }

    public static Icon getIconByName(String name) {
        String relativePath = getImageRelativePath(name);
        // An unknown name gives a null path, which string concatenation turns into the text
        // "null".
        return getIcon(imagesRootDir + relativePath);
    }

    private static String getImageRelativePath(String name) {
        if (imagesNames == null) {
            loadImagesNames();
        }
        return imagesNames.getProperty(name);
    }

    private static void loadImagesNames() {
        try {
            // The Properties object is assigned before loading, so after an IOException it stays
            // empty and non-null, and the load is not retried.
            imagesNames = new Properties();
            imagesNames.load(IconSourceExt.class.getResourceAsStream("images.properties"));
            imagesRootDir = imagesNames.getProperty(IMAGES_ROOT_DIR_PROPERTY);
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
    }
}
