package cern.accsoft.gui;

import cern.accsoft.gui.frame.MessageManager;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.image.BufferedImage;
import java.awt.image.MemoryImageSource;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

/**
 * Static helpers for colors, component sizing, cursors, icons and titled borders; the class holds
 * no instance state and is never instantiated.
 */
public abstract class GuiUtils {

    private static final int DEFAULT_FONT_SIZE = 11;
    private static final Font PLAIN_FONT = new Font("Lucida sans typewriter", Font.PLAIN, DEFAULT_FONT_SIZE);

    private static Clipboard clipboard = null;

    /**
     * Returns an AWT clipboard for the GUI
     * 
     * @return the system clipboard
     */
    public static Clipboard getClipboard() {
        // Lazily caches the system clipboard on first call; the check is not synchronized, so
        // concurrent first calls may each fetch it.
        if (clipboard == null) {
            clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
        }
        return clipboard;
    }

    /**
     * Convert a color to html format.
     */
    public static String toHtml(Color color) {
        StringBuffer htmlColor = new StringBuffer("#");
        // OR-ing with 0x100 forces three hex digits so substring(1) always leaves two, keeping the
        // leading zero: red 10 gives "10a", then "0A".
        htmlColor.append(Integer.toHexString(0x100 | color.getRed()).substring(1).toUpperCase());
        htmlColor.append(Integer.toHexString(0x100 | color.getGreen()).substring(1).toUpperCase());
        htmlColor.append(Integer.toHexString(0x100 | color.getBlue()).substring(1).toUpperCase());
        return htmlColor.toString();
    }

    /**
     * Layout a container
     * 
     * @param component
     */
    public static void layoutComponent(Component component) {
        // Holds the AWT tree lock for the whole recursive walk so the hierarchy cannot change
        // while children are laid out; the lock is reentrant for the recursive calls.
        synchronized (component.getTreeLock()) {
            // The parent is laid out before its children, so each child lays out with the bounds
            // its parent just gave it.
            component.doLayout();
            if (component instanceof Container) {
                for (Component child : ((Container) component).getComponents()) {
                    layoutComponent(child);
                }
            }
        }
    }

    /**
     * Set the size of the component
     * 
     * @param component
     * @param charNum
     */
    public static void setComponentSize(JComponent component, int charNum) {
        FontMetrics fm = component.getFontMetrics(component.getFont());
        // Width is charNum widths of 'H', height one line of the current font: 10 chars at an 'H'
        // width of 7 gives 70 pixels.
        component.setPreferredSize(new Dimension(charNum * fm.charWidth('H'), fm.getHeight()));
        // Minimum and maximum are set to the preferred size so layout managers keep the component
        // at exactly that size.
        component.setMinimumSize(component.getPreferredSize());
        component.setMaximumSize(component.getPreferredSize());
    }

    /**
     * Set the size of the component
     * 
     * @param component
     * @param dimension
     */
    public static void setComponentSize(JComponent component, Dimension dimension) {
        component.setPreferredSize(dimension);
        component.setMinimumSize(component.getPreferredSize());
        component.setMaximumSize(component.getPreferredSize());
    }

    /**
     * Create a transparent cursor
     * 
     * @return an invisible cursor
     */
    public static Cursor getInvisibleMouseCursor() {
        Cursor cursor = null;
        try {
            // The array holds 12 pixels, but with width and height 0 the image source reads none
            // of them.
            Image img = getImageFromArray(iconNullMouseCursor, 0, 0);
            // A null image is reported and null returned, so callers must handle a missing cursor.
            if (img == null) {
                MessageManager.error("Cannot create null cursor: image is null", null, null);
                return null;
            }
            cursor = Toolkit.getDefaultToolkit().createCustomCursor(img, new Point(0, 0), "Null");
        }

        catch (Exception ex) {
            // Any failure is reported rather than thrown; the method then returns null.
            MessageManager.error("Cannot create cursor: ", ex, null);
        }
        return cursor;
    }

    /** Color to gray scale convertion */
    private static double luminance(Color color) {
        int r = color.getRed();
        int g = color.getGreen();
        int b = color.getBlue();
        // Weighted sum of red, green and blue, in the 0 to 255 range for valid colors: pure red
        // gives 0.299 * 255, about 76.2.
        return (0.299 * r + 0.587 * g + 0.114 * b);
    }

    /** Color to gray scale convertion */
    public static Color toGrayScaleColor(Color color) {
        // Rounding keeps the gray level in 0 to 255; pure red becomes gray 76.
        int y = (int) Math.round(luminance(color));
        Color gray = new Color(y, y, y);
        return gray;
    }

    /**
     * Convert a color to transparent
     * 
     * @param color
     * @param alpha the alpha value of to be used for the transparent color (0=transparent, 255=full color)
     * @return the new transparent color
     */
    public static Color toTransparentColor(Color color, int alpha) {
        // Alpha outside 0 to 255 makes the Color constructor throw IllegalArgumentException.
        return new Color(color.getRed(), color.getGreen(), color.getBlue(), alpha);
    }

    /**
     * Returns an ImageIcon, or an icon-not-found image if the path was invalid.
     */
    public static ImageIcon getImage(Object object, String imagePath) {
        ImageIcon imageIcon = null;
        // The path resolves against the object's class, so a relative path is looked up in that
        // class's package.
        URL imageURL = object.getClass().getResource(imagePath);
        if (imageURL != null) {
            imageIcon = new ImageIcon(imageURL);
        } else {
            // A missing resource yields the 18x18 placeholder built from iconNotFoundPixels
            // instead of null.
            imageIcon = new ImageIcon(getImageFromArray(iconNotFoundPixels, 18, 18));
        }
        return imageIcon;
    }

    /**
     * Returns an ImageIcon, or an icon-not-found image if the Url was invalid.
     */
    public static ImageIcon getImage(String imageUrlString) {
        URL url = null;
        try {
            // A malformed string leaves url null, which leads to the placeholder below.
            url = new URL(imageUrlString);
        } catch (MalformedURLException e) {
            // ignore as a icon-not-found image will be used
        }
        if (url != null) {
            return new ImageIcon(url);
        } else {
            return new ImageIcon(getImageFromArray(iconNotFoundPixels, 18, 18));
        }
    }

    /**
     * Returns an ImageIcon, or an icon-not-found image if the path was invalid.
     */
    public static ImageIcon getImage(Class<?> objectClass, String imagePath) {
        ImageIcon imageIcon = null;
        URL imageURL = objectClass.getResource(imagePath);
        if (imageURL != null) {
            imageIcon = new ImageIcon(imageURL);
        } else {
            imageIcon = new ImageIcon(getImageFromArray(iconNotFoundPixels, 18, 18));
        }
        return imageIcon;
    }

    /**
     * Resize an image
     * 
     * @param icon The image to be resized
     * @param width The width of the resized image
     * @param height The height of the resized image
     * @return the resized image, or an icon-not-found image on wrong parameters
     */
    public static ImageIcon resizeImage(ImageIcon icon, int width, int height) {
        if ((icon == null) || (width <= 0) || (height <= 0)) {
            // The placeholder uses the requested width and height, yet the pixel array is 18x18;
            // zero or negative sizes reach MemoryImageSource unchanged.
            return new ImageIcon(getImageFromArray(iconNotFoundPixels, width, height));
        }
        ImageIcon tempicon = new ImageIcon();
        tempicon.setImage(icon.getImage().getScaledInstance(width, height, Image.SCALE_SMOOTH));
        return tempicon;
    }

    /**
     * Resize a icon on a percentage
     * 
     * @param icon The image to be resized
     * @param percent % of the original icon size
     * @return the resized image, or an icon-not-found image on wrong parameters
     */
    public static ImageIcon resizeImage(ImageIcon icon, int percent) {
        if ((icon == null) || (percent <= 0)) {
            return new ImageIcon(getImageFromArray(iconNotFoundPixels, 32, 32));
        }
        // Integer arithmetic truncates: a 18-pixel icon at 50 percent gives 9, at 5 percent gives
        // 0.
        int width = (icon.getIconWidth() * percent) / 100;
        int height = (icon.getIconHeight() * percent) / 100;
        if (width == 0) {
            width = 1;
        }
        if (height == 0) {
            height = 1;
        }
        ImageIcon tempicon = new ImageIcon();
        tempicon.setImage(icon.getImage().getScaledInstance(width, height, Image.SCALE_SMOOTH));
        return tempicon;
    }

    /** Convert any Icon to an ImageIcon */
    public static ImageIcon iconToImageIcon(Icon icon) {
        // ImageIcon instances are returned as they are, not copied.
        if (icon instanceof ImageIcon) {
            return (ImageIcon) icon;
        }
        if (icon != null) {
            int w = icon.getIconWidth();
            int h = icon.getIconHeight();
            GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
            GraphicsDevice gd = ge.getDefaultScreenDevice();
            GraphicsConfiguration gc = gd.getDefaultConfiguration();
            // Paints the icon at the origin into a screen-compatible image of the icon's own size;
            // this needs a local graphics environment.
            BufferedImage image = gc.createCompatibleImage(w, h);
            Graphics2D g = image.createGraphics();
            // A null component is passed, so icons that read colors or fonts from their component
            // must cope with null.
            icon.paintIcon(null, g, 0, 0);
            g.dispose();
            return new ImageIcon(image);
        }
        // A null icon gives null, unlike the getImage methods which give a placeholder.
        return null;
    }

    /**
     * Create an image from a "pixel grab" array
     * 
     * @param pixels the array of pixels as integer
     * @param width the width of the image to create
     * @param height the height of the image to create
     * @return the image created from the array of pixels
     */
    private static Image getImageFromArray(int[] pixels, int width, int height) {
        // The scan length equals width, so pixels are read row by row with no padding; the array
        // needs at least width * height entries.
        MemoryImageSource mis = new MemoryImageSource(width, height, pixels, 0, width);
        Toolkit tk = Toolkit.getDefaultToolkit();
        return tk.createImage(mis);
    }

    /** Pixels of the invisible mouse cursor */
    private static final int[] iconNullMouseCursor = { -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1 };

    /** Pixels of the 18x18 icon-not-found image */
    private static final int[] iconNotFoundPixels = { -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1,
            -1, -1, -1, -1, -2057, -4113, -2057, -2057, -4113, -2057, -4113, -2057, -2057, -4113, -2057, -4113,
            -2057, -2057, -4113, -2057, -4113, -2057, -6169, -6169, -6169, -4113, -6169, -6169, -6169, -2177338,
            -2177338, -2177338, -532770, -6169, -6169, -6169, -4113, -6169, -6169, -6169, -8482, -8482, -8482,
            -8482, -534826, -4352884, -8697295, -10278640, -9752304, -10870520, -9752287, -5407885, -534826,
            -8482, -8482, -8482, -8482, -8482, -10538, -10538, -10538, -12594, -6528174, -10870520, -5929984,
            -3228416, -3228416, -3756800, -5929984, -10870520, -5934237, -10538, -12594, -10538, -10538, -10538,
            -12594, -12594, -12594, -2714476, -10870520, -3228416, -2701824, -10276600, -10870520, -10276600,
            -1581568, -4348672, -11397112, -2183771, -12594, -12594, -12594, -12594, -16963, -16963, -16963,
            -7056822, -9750272, -2701824, -7576832, -9752287, -2714476, -10872824, -4348672, -1052928,
            -10276600, -4359317, -16963, -16963, -16963, -16963, -19019, -19019, -19019, -4887709, -10278640,
            -9752287, -9752296, -4359317, -4887701, -10870520, -3228416, -1052928, -10278656, -3767181, -19019,
            -19019, -19019, -19019, -23131, -21075, -23131, -23131, -547419, -547419, -547419, -4889766,
            -11397112, -5403648, -2304, -5929984, -10280688, -1600364, -23131, -21075, -23131, -23131, -25444,
            -25444, -25444, -25444, -25444, -25444, -2720901, -11397112, -4875264, -2304, -4877312, -11397112,
            -3247253, -25444, -23131, -25444, -25444, -25444, -27500, -27500, -27500, -27500, -27500, -27500,
            -7060943, -8697344, -2304, -4875264, -11397112, -4892078, -27500, -27500, -27500, -27500, -27500,
            -27500, -31612, -29556, -31612, -29556, -31612, -31612, -9227999, -8103424, -2699776, -8697344,
            -7587543, -31612, -29556, -31612, -31612, -29556, -31612, -31612, -33925, -33925, -33925, -33925,
            -33925, -33925, -7060943, -11925504, -11925504, -11925504, -4892078, -33925, -33925, -33925, -33925,
            -33925, -33925, -33925, -35981, -35981, -35981, -35981, -35981, -35981, -6536655, -12451840,
            -11925504, -12451840, -5946831, -35981, -35981, -35981, -35981, -35981, -35981, -35981, -40093,
            -40093, -40093, -40093, -40093, -40093, -7589608, -8697344, -2175488, -8697344, -7589608, -40093,
            -40093, -40093, -40093, -40093, -40093, -40093, -42406, -42406, -42406, -42406, -42406, -42406,
            -7591656, -8697344, -2173440, -8697344, -7589608, -42406, -42406, -42406, -42406, -42406, -42406,
            -42406, -46518, -46518, -46518, -46518, -46518, -46518, -5953247, -10280688, -9756408, -10283000,
            -5953247, -46518, -46518, -46518, -46518, -46518, -46518, -46518, -48574, -48574, -48574, -48574,
            -48574, -48574, -48574, -575175, -575175, -575175, -48574, -48574, -48574, -48574, -48574, -48574,
            -48574, -48574 };

    /**
     * Create a titled border with the specified border title.
     * 
     * @param border the decorated border.
     * @param title the border title.
     * @param titleColor the color of the border title (use null for default title's color).
     * @return an instance of <code>TitledBorder</code>.
     * @see javax.swing.border.TitledBorder
     */
    public static TitledBorder createTitledBorder(Border border, String title, Color titleColor) {
        // Spaces around the title keep it off the border line; a null title becomes the text
        // "null", and a null titleColor falls back to gray.
        TitledBorder titledBorder = BorderFactory.createTitledBorder(border, " " + title + " ",
                TitledBorder.LEFT, TitledBorder.TOP, PLAIN_FONT, titleColor != null ? titleColor
                        : Color.GRAY);
        return titledBorder;
    }

    /**
     * Create a titled border with the specified border title.
     * 
     * @param border the decorated border.
     * @param title the border title.
     * @return an instance of <code>TitledBorder</code>.
     */
    public static TitledBorder createTitledBorder(Border border, String title) {
        return createTitledBorder(border, title, null);
    }

    /**
     * Create a titled border with the specified border title; the border is the look and feel's default border.
     * 
     * @param title the border title.
     * @return an instance of <code>TitledBorder</code>.
     */
    public static TitledBorder createTitledBorder(String title) {
        // Passing a null border lets BorderFactory use the look and feel's default border.
        return createTitledBorder(null, title, null);
    }
}
