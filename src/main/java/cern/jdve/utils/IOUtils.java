package cern.jdve.utils;

import cern.jdve.Chart;
import cern.jdve.data.DataSet;
import cern.jdve.data.DataSet3D;
import cern.jdve.data.DataSource;
import cern.jdve.data.DefaultDataSet;
import cern.jdve.data.DefaultDataSet3D;
import cern.jdve.data.DefaultDataSource;
import cern.jdve.table.DataSourceTableModel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import javax.imageio.ImageIO;
import javax.print.attribute.Attribute;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.MediaPrintableArea;
import javax.print.attribute.standard.MediaSize;
import javax.print.attribute.standard.MediaSizeName;
import javax.print.attribute.standard.OrientationRequested;
import javax.swing.JComponent;
import javax.swing.RepaintManager;
import javax.swing.SwingUtilities;

/**
 * A utility class for all sorts of IO operations.
 */
public class IOUtils {
    
    /**
     * Supported image formats.
     */
    public static enum ImageFormat {
        
        /**
         * JPEG.
         */
        JPG, 
        
        /**
         * EPS.
         */
        EPS, 
        
        /**
         * GIF.
         */
        GIF, 
        
        /**
         * PNG.
         */
        PNG
    }
    
    /**
     * Lower-case, matching the case that getExtension returns.
     */
    public static final String CSV = "csv";
    public static final String EPS = "eps";
    
    /**
     * Returns the extension of a file.
     * 
     * @param f file
     *            whose extension will be returned
     * @return file extension
     */
    public static String getExtension(File f) {
        String ext = null;
        String fileName = f.getName();
        int i = fileName.lastIndexOf('.');
        
        // The dot must be neither the first nor the last character: ".profile" and "data." both
        // yield null, while "Plot.CSV" yields "csv".
        if (i > 0 && i < fileName.length() - 1) {
            ext = fileName.substring(i + 1).toLowerCase();
        }
        return ext;
    }
    
    /**
     * Ensure that the specified file has the specified extension. If the
     * specified file already has the specified extension a the file itself is
     * returned, else a new File having parent directory and file name based on
     * the specified file with a newly specified <code>ext</code> extension is
     * returned.
     * 
     * @param f
     *            File which may have a different extension
     * @param ext
     *            extension
     * @return File that is guaranteed to end with the specified ext extension
     */
    public static File ensureExtension(File f, String ext) {
        return ensureExtension(f, new String[] { ext });
    }
    
    /**
     * Ensure that the specified file has one the specified extensions. If the
     * specified file already has one of the specified extensions a the file
     * itself is returned, else a new File having parent directory and file name
     * based on the specified file with the first of the specified extensions
     * is returned.
     * 
     * @param f
     *            File which may have a different extension
     * @param extensions
     *            extensions
     * @return File that is guaranteed to end with one of the specified
     *         extensions
     */
    public static File ensureExtension(File f, String[] extensions) {
        String ext = getExtension(f);
        
        for (int i = 0; i < extensions.length; i++) {
            // getExtension lower-cases and may return null, so only lower-case entries can match,
            // and a file without an extension never matches.
            if (extensions[i].equals(ext)) {
                return f;
            }
        }
        // Appends rather than replaces, so "plot.txt" with {"png"} becomes "plot.txt.png". The
        // first entry is the default extension, so the array must not be empty.
        return new File(f.getAbsolutePath() + '.' + extensions[0]);
    }
    
    /**
     * Writes specified component <code>c</code> as a JPEG image to the
     * specified output file <code>f</code>.
     * 
     * @param c
     *            component to be painted as JPEG
     * @param f
     *            output file where the JPEG image will be written
     * @throws IOException
     */
    @Deprecated
    public static void toJPEG(Component c, File f) throws IOException {
        IOUtils.toImage(c, f, ImageFormat.JPG);
    }
    
    /**
     * Writes specified component <code>c</code> as a JPEG image to the
     * specified output stream <code>out</code>.
     * 
     * @param c
     *            component to be painted as JPEG
     * @param out
     *            output stream where the JPEG image's data will be written
     * @throws IOException
     */
    @Deprecated
    public static void toJPEG(Component c, OutputStream out) throws IOException {
        IOUtils.toImage(c, out, ImageFormat.JPG);
    }
    
    /**
     * Writes specified component <code>c</code> as a image with the specified
     * format to the specified output file.
     * 
     * @param c component to be painted to an image
     * @param file output file where the image data will be written
     * @throws IOException
     */
    public static void toImage(Component c, File file, ImageFormat format) throws IOException {
        FileOutputStream fos = new FileOutputStream(file);
        IOUtils.toImage(c, fos, format);
        fos.close();
    }
    
    /**
     * Writes specified component <code>c</code> as a image to the specified
     * output stream.
     * 
     * @param c component to be painted as image
     * @param out output stream where the image's data will be written
     * @param format either JPEG, PNG or GIF
     * @throws IOException
     */
    public static void toImage(Component c, OutputStream out, ImageFormat format)
            throws IOException {
        // The flag is remembered so it can be switched back on once the image has been painted.
        boolean doubleBuffered = c.isDoubleBuffered();
        
        if (doubleBuffered && c instanceof JComponent) {
            ((JComponent) c).setDoubleBuffered(false);
        }
        
        BufferedImage bi = createImage(c);
        
        // ImageIO format names are the lower-cased enum names, such as "jpg", "png" and "gif". EPS
        // has no standard ImageIO writer; toEPSImage handles that format.
        ImageIO.write(bi, format.toString().toLowerCase(), out);
        
        if (doubleBuffered && c instanceof JComponent) {
            ((JComponent) c).setDoubleBuffered(true);
        }
    }
    
    /**
     * Writes specified component <code>c</code> as a EPS image to the
     * specified output file.
     * 
     * @param c component to be painted to an image
     * @param file output file where the image data will be written
     * @param format image format; not used
     * @throws IOException
     */
    public static void toEPSImage(Component c, File file, ImageFormat format)
            throws IOException {
        toEPSImage(c, new FileOutputStream(file), format);
    }
    
    /**
     * Writes specified component <code>c</code> as a EPS image to the
     * specified output stream.
     * 
     * @param c component to be painted as image
     * @param out output stream where the image's data will be written
     * @param format image format; not used
     * @throws IOException
     */
    public static void toEPSImage(Component c, OutputStream out, ImageFormat format)
            throws IOException {
        // A chart is painted through paintComponents so that its area can be given a white
        // background first. Other components are painted with paintAll.
        if (c instanceof Chart) {
            Chart chart = (Chart) c;
            int width = chart.getSize().width;
            int height = chart.getSize().height;
            EpsGraphics2D g2 = new EpsGraphics2D("JDataViewer", out, 0, 0, width, height);
            // Double buffering is turned off on the RepaintManager and on the chart while
            // painting, so drawing goes to the EPS graphics rather than to an off-screen buffer.
            // Both settings are restored afterwards.
            boolean doubleBuffered = RepaintManager.currentManager(c).isDoubleBufferingEnabled();
            RepaintManager.currentManager(chart).setDoubleBufferingEnabled(false);
            boolean chartDoubleBuffered = chart.isDoubleBuffered();
            
            // make the background white
            Color bc = chart.getArea().getBackground();
            chart.getArea().setBackground(Color.WHITE);
            chart.setDoubleBuffered(false);
            chart.paintComponents(g2);
            // restore
            chart.getArea().setBackground(bc);
            
            RepaintManager.currentManager(chart).setDoubleBufferingEnabled(doubleBuffered);
            chart.setDoubleBuffered(chartDoubleBuffered);
            g2.flush();
            g2.close();
        } else {
            int width = c.getSize().width;
            int height = c.getSize().height;
            EpsGraphics2D g2 = new EpsGraphics2D("JDataViewer", out, 0, 0, width, height);
            boolean doubleBuffered = RepaintManager.currentManager(c).isDoubleBufferingEnabled();
            RepaintManager.currentManager(c).setDoubleBufferingEnabled(false);
            c.paintAll(g2);
            RepaintManager.currentManager(c).setDoubleBufferingEnabled(doubleBuffered);
            g2.flush();
            g2.close();
        }
    }
    
    /**
     * Writes the specified data source to the specified file as comma separated
     * values (CSV). Values are represented by their default string
     * representation.
     * 
     * @param dataSource data source which data will be written out
     * @param f file which will contain the data as CSV
     * @throws IOException if an I/O occurs
     */
    public static void toCSV(DataSource dataSource, File f) throws IOException {
        toCSV(new DataSource[] { dataSource }, f);
    }
    
    /**
     * Writes the specified data sources to the specified file as comma separated
     * values (CSV).
     * 
     * @param dataSources data sources which data will be written out
     * @param f file which will contain the data as CSV
     * @throws IOException if an I/O occurs
     */
    public static void toCSV(DataSource[] dataSources, File f) throws IOException {
        toCSV(dataSources, new PrintWriter(new BufferedWriter(new FileWriter(f))));
    }
    
    /**
     * Writes the specified data sources to the specified output writer as comma
     * separated values (CSV). The first line contains the data set name of each
     * column, the second line the column names, the following lines the values.
     * 
     * @param dataSources data sources which data will be written out
     * @param out output writer to which the data will be written
     */
    public static void toCSV(DataSource[] dataSources, PrintWriter out) {
        // The table model lays the data sources out as columns, and its column order is the CSV
        // column order.
        DataSourceTableModel model = new DataSourceTableModel(dataSources);
        int columnCnt = model.getColumnCount();
        int rowCnt = model.getRowCount();
        StringBuffer sb = new StringBuffer();
        
        for (int i = 0; i < columnCnt; i++) {
            // First header line: the owning data set's name, repeated for each of its columns,
            // e.g. "ds1,ds1,ds2,ds2".
            sb.append(model.getDataSetForColumn(i).getName());
            if (i < columnCnt - 1) {
                sb.append(",");
            }
        }
        out.println(sb.toString());
        sb.delete(0, sb.length());
        
        for (int i = 0; i < columnCnt; i++) {
            sb.append(model.getColumnName(i));
            if (i < columnCnt - 1) {
                sb.append(",");
            }
        }
        out.println(sb.toString());
        sb.delete(0, sb.length());
        
        for (int i = 0; i < rowCnt; i++) {
            for (int j = 0; j < columnCnt; j++) {
                Object val = model.getValueAt(i, j);
                
                // A null value becomes an empty field, so every row keeps columnCnt fields.
                // parseCSV skips empty fields.
                if (val != null) {
                    sb.append(val.toString());
                }
                if (j < columnCnt - 1) {
                    sb.append(",");
                }
            }
            out.println(sb.toString());
            sb.delete(0, sb.length());
        }
        // Closing the PrintWriter also closes the writers it wraps, including the file writer
        // opened by toCSV(DataSource[], File).
        out.close();
    }
    
    /**
     * Parse the specified comma separated values file as a data source. The
     * file must follow the following rules:
     * <ol>
     * <li> First line must contain the comma separated data set name of each
     * column; e.g. if a data source contains 3 data sets named ds1, ds2 and ds3
     * the first line will be like
     * <code>ds1,ds1,ds2,ds2,ds3,ds3</code></li>
     * <li> Second line must contain comma separated column names; e.g.
     * <code>X1,Y1,X2,Y2,X3,Y3</code> </li>
     * <li> Following lines must contain the values
     * </ol>
     * 
     * @param csvFile the CSV file to be read
     * @return the DataSource corresponding to specified CSV file
     * @throws IOException
     */
    public static DataSource parseCSV(File csvFile) throws IOException {
        BufferedReader reader = new BufferedReader(new FileReader(csvFile));
        String line = reader.readLine();
        // The LinkedHashSet collapses the repeated names to one per data set and keeps their
        // order: "ds1,ds1,ds2,ds2" gives {ds1, ds2}. Duplicates are removed before trimming, so
        // "ds1, ds1" still yields two names.
        Set dsNamesSet = new LinkedHashSet();
        String[] dsNames; // trimmed data set names
        String[] columnNames; // trimmed column names
        
        // read data set names
        dsNamesSet.addAll(java.util.Arrays.asList(line.split(",")));
        dsNames = (String[]) dsNamesSet.toArray(new String[dsNamesSet.size()]);
        trimElements(dsNames);
        
        // read column names
        line = reader.readLine();
        if (line == null) {
            throw new IOException("The specified CSV file is not properly formatted: " + "missing column names in the second line!");
        }
        // The local split keeps trailing empty fields, unlike String.split, so a row ending in a
        // comma still counts all its columns.
        columnNames = split(line, ',');
        trimElements(columnNames);
        
        // initialize data
        List[] values = new ArrayList[columnNames.length];
        String[] elems;
        
        for (int i = 0; i < values.length; i++) {
            values[i] = new ArrayList();
        }
        
        // read CSV file line by line
        while ((line = reader.readLine()) != null) {
            elems = split(line, ',');
            
            // Every data line must have exactly as many fields as the second line has column
            // names.
            if (elems.length != values.length) {
                throw new IOException("The specified CSV file is not properly formatted: "
                        + "the number of values doesn't correspond to number of columns: '" + line
                        + "'");
            }
            
            for (int i = 0; i < elems.length; i++) {
                try {
                    String val = elems[i].trim();
                    
                    // Empty fields are skipped, so a column's list can be shorter than the number
                    // of data lines, e.g. when a shorter data set is padded with empty cells.
                    if (val.length() != 0) {
                        values[i].add(new Double(val));
                    }
                } catch (NumberFormatException e) {
                    throw new IOException("The specified CSV file is not properly formatted: "
                            + "Could not parse value: '" + elems[i] + "'");
                }
            }
        }
        reader.close();
        
        /*
         * Dispatch the column values to the data sets
         */
        int index = 0;
        DataSet[] dataSets = new DataSet[dsNames.length];
        
        // parse to two or three dimension data set
        for (int i = 0; i < dataSets.length; i++) {
            // Columns are consumed in order. Each data set takes an X and a Y column, plus the
            // following column if its name is "Z" (in any case). For example, columns
            // X1,Y1,X2,Y2,Z with names ds1,ds2 give one 2D set and one 3D set. There must be at
            // least two columns per data set name.
            double[] x = convertToPrimitive(values[index++]); // data set x
            // values
            double[] y = convertToPrimitive(values[index++]); // data set y
            // values
            double[] z = null;
            
            if (index < columnNames.length && "Z".equalsIgnoreCase(columnNames[index])) {
                z = convertToPrimitive(values[index++]); // data set z values
            }
            
            if (z == null) {
                dataSets[i] = new DefaultDataSet(dsNames[i], x, y);
                ((DefaultDataSet) dataSets[i]).setEditable(true);
            } else {
                dataSets[i] = createDataSet3D(dsNames[i], x, y, z);
            }
        }
        return new DefaultDataSource(dataSets);
    }
    
    /**
     * Splits this string around matches of the given character.
     * <p/>
     * <p/>
     * This method works in the same way as
     * {@link String#split(java.lang.String)} but just for a single character.
     * It's faster and supports characters other than Reg Ex.
     * 
     * @param line
     *            the string to split
     * @param separator
     *            the separator to apply
     * @return the elements of the array returned by splitting this string array
     *         around matches of the given character.
     */
    public static String[] split(String line, char separator) {
        // Without a separator the whole line is the single element, even when the line is empty.
        if (line.indexOf(separator) < 0) {
            return new String[] { line };
        }
        List elems = new LinkedList();
        int firstIndex = 0;
        int size = line.length();
        char c;
        
        for (int i = 0; i < size; i++) {
            c = line.charAt(i);
            
            if (c == separator) {
                if (i == firstIndex) { // previous element is empty
                    elems.add("");
                } else {
                    elems.add(line.substring(firstIndex, i)); // get element
                }
                firstIndex = i + 1; // update first index
            }
        }
        // A trailing separator yields a final empty element: "a,,b," gives {"a", "", "b", ""}.
        if (firstIndex >= line.length()) {
            elems.add(""); // missing last element
        } else {
            elems.add(line.substring(firstIndex));
        }
        return (String[]) elems.toArray(new String[elems.size()]);
    }
    
    /**
     * Create a data set three dimension with given name, x, y, z values.
     * 
     * @param dataSetName The name of the data set.
     * @param x X attributes values. z values will be interpolate over this
     *            attribute values.
     * @param y Y attributes values. z values will be interpolate over this
     *            attribute values.
     * @param z Z attributes values.
     */
    private static final DataSet3D createDataSet3D(String dataSetName, double[] x, double[] y,
            double[] z) {
        if (x.length == 0 || y.length == 0 || z.length == 0) {
            // We just create an empty data set
            return new DefaultDataSet3D(dataSetName, x, y, z, false, false);
        }
        
        /*
         * Look, whether x and y is filled cube-wise by Z, or if it is all over
         * the place
         */
        double prevX;
        
        // Assumes the points are laid out row by row: x stays constant while y runs through all
        // its values, then x steps on. The length of the first run of equal x values is the number
        // of y values. For example, x={0,0,0,1,1,1}, y={5,6,7,5,6,7} and 6 z values give yCount=3,
        // xCount=2, newX={0,1} and newY={5,6,7}.
        prevX = x[0];
        // find index of next z value; all x values equal means a single row
        int xCount = 0;
        int yCount = x.length;
        
        for (int i = 1; i < x.length; i++) {
            if (prevX != x[i]) {
                yCount = i;
                break;
            }
            prevX = x[i];
        }
        // Integer division, so z values beyond the last full row of yCount do not add an x entry.
        xCount = z.length / yCount;
        
        // extract vector x and y from flattened map x,y
        double newX[] = new double[xCount];
        double newY[] = new double[yCount];
        
        for (int i = 0; i < xCount; i++) {
            newX[i] = x[i * yCount];
        }
        for (int i = 0; i < yCount; i++) {
            newY[i] = y[i];
        }
        return new DefaultDataSet3D(dataSetName, newX, newY, z, true, true);
    }
    
    /**
     * Convert the specified list to a primtive double array.
     * 
     * @param doubles list of objects
     * @return a primitive double array that contain the value of each element
     *         of the specified list.
     */
    static double[] convertToPrimitive(List doubles) {
        double[] array = new double[doubles.size()];
        
        for (int i = 0; i < array.length; i++) {
            // Each element must be a Double; parseCSV only ever adds Double values.
            array[i] = ((Double) doubles.get(i)).doubleValue();
        }
        return array;
    }
    
    /**
     * Convenience method to trim all elements in an array of strings.
     * 
     * @param array the array that must be trimmed
     * @return the same array whose elements are trimmed
     */
    static String[] trimElements(String[] array) {
        for (int i = 0; i < array.length; i++) {
            // Null elements are left in place.
            if (array[i] != null) {
                array[i] = array[i].trim();
            }
        }
        return array;
    }
    
    /**
     * Applies the orientation, printable area and media size of the specified
     * attribute set to the specified page format and returns it.
     */
    public static PageFormat getPageFormat(PageFormat retval, PrintRequestAttributeSet attributeSet) {
        // Attributes are applied in array order, so when both MediaSize and MediaSizeName are
        // present, the later one decides the paper size.
        Attribute[] atts = attributeSet.toArray();
        
        for (int i = 0; i < atts.length; i++) {
            Attribute att = atts[i];
            
            if (att instanceof OrientationRequested) {
                OrientationRequested orientation = (OrientationRequested) atts[i];
                
                if (orientation.equals(OrientationRequested.LANDSCAPE)) {
                    retval.setOrientation(PageFormat.LANDSCAPE);
                } else if (orientation.equals(OrientationRequested.PORTRAIT)) {
                    retval.setOrientation(PageFormat.PORTRAIT);
                } else if (orientation.equals(OrientationRequested.REVERSE_LANDSCAPE)) {
                    retval.setOrientation(PageFormat.REVERSE_LANDSCAPE);
                } else {
                    // REVERSE_PORTRAIT, the only other standard value, is mapped to landscape.
                    retval.setOrientation(PageFormat.LANDSCAPE);
                }
            } else if (att instanceof MediaPrintableArea) {
                MediaPrintableArea printableArea = (MediaPrintableArea) atts[i];
                Paper paper = retval.getPaper();
                float[] area = printableArea.getPrintableArea(MediaPrintableArea.INCH);
                // The printable area is given in inches as x, y, width and height. Paper works in
                // points of 1/72 inch, so 8.5 in becomes 612.
                paper.setImageableArea((area[0] * 72.0), (area[1] * 72.0), (area[2] * 72.0),
                        (area[3] * 72.0));
                retval.setPaper(paper);
            } else if (att instanceof MediaSize || att instanceof MediaSizeName) {
                MediaSize mediaSize = null;
                
                if (att instanceof MediaSizeName) {
                    mediaSize = MediaSize.getMediaSizeForName((MediaSizeName) att);
                } else {
                    mediaSize = (MediaSize) atts[i];
                }
                Paper paper = retval.getPaper();
                // Same inch-to-point conversion: A4, at 8.27 x 11.69 in, becomes about 595 x 842
                // points.
                paper.setSize(mediaSize.getX(MediaSize.INCH) * 72.0, mediaSize.getY(MediaSize.INCH) * 72.0);
                retval.setPaper(paper);
            }
        }
        return retval;
    }
    
    private static BufferedImage createImage(Component component) {
        Dimension d = component.getSize();
        
        // A component that has never been laid out has zero size. Its preferred size is applied so
        // that the image is not empty.
        if (d.width == 0 || d.height == 0) {
            d = component.getPreferredSize();
            component.setSize(d);
        }
        Rectangle region = new Rectangle(0, 0, d.width, d.height);
        return createImage(component, region);
    }
    
    private static BufferedImage createImage(Component component, Rectangle region) {
        // A component outside a displayable hierarchy has had no layout pass, so the whole subtree
        // is laid out by hand to give the children their bounds before painting.
        if (!component.isDisplayable()) {
            Dimension d = component.getSize();
            
            if (d.width == 0 || d.height == 0) {
                d = component.getPreferredSize();
                component.setSize(d);
            }
            layoutComponent(component);
        }
        // TYPE_INT_RGB has no alpha channel and starts black, so a non-opaque component is painted
        // over its own background colour.
        BufferedImage image = new BufferedImage(region.width, region.height,
                BufferedImage.TYPE_INT_RGB);
        final Graphics2D g2d = image.createGraphics();
        
        if (!component.isOpaque()) {
            g2d.setColor(component.getBackground());
            g2d.fillRect(region.x, region.y, region.width, region.height);
        }
        g2d.translate(-region.x, -region.y);
        
        try {
            // Swing painting belongs on the event dispatch thread. From any other thread,
            // invokeAndWait blocks until the paint is done, so the image is complete before it is
            // returned.
            if (SwingUtilities.isEventDispatchThread()) {
                component.paint(g2d);
            } else {
                SwingUtilities.invokeAndWait(new Runnable() {
                    
                    @Override
                    public void run() {
                        component.paint(g2d);
                    }
                });
            }
        } catch (Exception e) {
            // The InterruptedException or InvocationTargetException from invokeAndWait, or any
            // failure while painting, is rethrown unchecked with the cause attached.
            throw new RuntimeException("Failed to paint component into an image: " + e.getMessage(),
                    e);
        }
        
        g2d.dispose();
        return image;
    }
    
    private static void layoutComponent(Component component) {
        // Every component returns the same AWT tree lock and synchronized is reentrant, so the
        // recursive calls do not block on it.
        synchronized (component.getTreeLock()) {
            component.doLayout();
            
            if (component instanceof Container) {
                for (Component child : ((Container) component).getComponents()) {
                    layoutComponent(child);
                }
            }
        }
    }
}
