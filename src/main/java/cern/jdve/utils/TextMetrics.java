package cern.jdve.utils;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.image.BufferedImage;
import java.util.HashMap;
import java.util.Map;

/**
 * Simplified access to text metrics for a given font.
 * 
 * @see FontMetrics
 * @see LabelsCache
 * @see IndexedBkgLabelsCache
 * @see IndexedLabelsCache
 * @see HashMapLabelsCache
 */
public class TextMetrics {
    
    /**
     * cache of metrics, one per font
     */
    private static Map<Font, TextMetrics> metrics = new HashMap<Font, TextMetrics>();
    
    private final FontMetrics fontMetrics;
    
    private TextMetrics(Font f) {
        this.fontMetrics = getFontMetrics(f);
    }
    
    private static FontMetrics getFontMetrics(Font f) {
        // The 1x1 image only supplies a Graphics for obtaining FontMetrics, so no visible
        // component is needed.
        BufferedImage img = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB);
        
        return img.getGraphics().getFontMetrics(f);
    }
    
    /**
     * @return maximum font ascent
     */
    public int getAscent() {
        return fontMetrics.getAscent();
    }

    /**
     * @return maximum font descent
     */
    public int getDescent() {
        return fontMetrics.getDescent();
    }

    /**
     * @return leading space between two rows of the font
     */
    public int getLeading() {
        return fontMetrics.getLeading();
    }

    /**
     * @return total text height
     */
    public int getHeight() {
        // The same sum FontMetrics.getHeight uses: the distance between baselines of consecutive
        // lines.
        return fontMetrics.getAscent() + fontMetrics.getDescent()
                + fontMetrics.getLeading();
    }

    public int getWidth(String s) {
        return fontMetrics.stringWidth(s);
    }
    
    public static TextMetrics getMetrics(Font f) {
        // Entries are never removed, and equal Font objects share one TextMetrics instance.
        TextMetrics m = metrics.get(f);
        
        if (m == null) {
            m = new TextMetrics(f);
            metrics.put(f, m);
        }
        
        return m;
    }
    
    /**
     * Times 100000 width lookups and prints the elapsed milliseconds, then the width of a string
     * with a non-ASCII character.
     */
    public static void main(String args[]) {
        Font f = new Font("Arial", Font.PLAIN, 14);
        TextMetrics tm = getMetrics(f);

        // measures the time to compute the width of a string repeatedly
        long start = System.currentTimeMillis();

        for (int i = 0; i < 100000; i++) {
            tm.getWidth("Hello beatutifull world");
        }

        long stop = System.currentTimeMillis();
        System.out.println("Time: " + (stop - start));

        // width of a string containing a non-ASCII character
        String s5 = "Hel\u03bclo";
        int s4Width = tm.getWidth(s5);
        System.out.println("Width = " + s4Width);
    }
}
