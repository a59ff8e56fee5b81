/*
 * Plots a random series and draws an area-rendered subset of it bounded by two cursors. Each
 * cursor event reaches interactionPerformed, which reads both cursor positions, sorts them and
 * trims an XTrimmedDataSet to that x range. The trimmed set holds no points of its own: it maps
 * its indices onto the source set through the index window it keeps. createChart must build
 * cursorDataSet before its first trimDataSet call, because trimming dereferences it.
 */
package cern.jdve.demo;

import cern.jdve.Chart;
import cern.jdve.ChartRenderer;
import cern.jdve.Style;
import cern.jdve.data.AbstractDataSet;
import cern.jdve.data.DataSet;
import cern.jdve.data.DefaultDataSet;
import cern.jdve.demo.data.RandomDataGenerator;
import cern.jdve.event.ChartInteractionEvent;
import cern.jdve.event.ChartInteractionListener;
import cern.jdve.interactor.CursorInteractor;
import cern.jdve.utils.AssertUtils;
import cern.jdve.utils.DataRange;
import cern.jdve.utils.DataWindow;
import cern.jdve.utils.IndexWindow;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.util.Arrays;

import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * CursorDemo
 * </p>
 * Demo of controlling a data set with cursors
 * 
 * @see CursorInteractor
 */
public class CursorDemo extends JPanel
    implements ChartInteractionListener {

    private final int NUMBER_OF_POINTS = 30;
    /**
     * Exactly two cursors; trimDataSet treats the smaller value as the range start and the larger
     * as its end.
     */
    private CursorInteractor[] cursors = new CursorInteractor[2];
    private double[] cursorValues = new double[2];
    private XTrimmedDataSet cursorDataSet;


    public CursorDemo() {
        initComponents();
    }

    @Override
    public void interactionPerformed(ChartInteractionEvent evt) {
        // Only cursor events reshape the subset; events from other sources are ignored.
        if (evt.getSource() instanceof CursorInteractor) {
            trimDataSet();
        }
    }

    /* Update the cursor data set. */
    private void trimDataSet() {
        // cursorValues is reused on every call, so it is overwritten rather than reallocated.
        for (int i = 0; i < cursors.length; i++) {
            cursorValues[i] = cursors[i].getValue();
        }
        
        // Sort the array containing cursor values
        Arrays.sort(cursorValues);
        // Sorting lets the cursors cross freely: values 1.5 and -6 become [-6, 1.5], so the range
        // minimum never exceeds its maximum.
        cursorDataSet.trimXRange(new DataRange(cursorValues[0], cursorValues[1]));
    }

    private void initComponents() {

        setLayout(new BorderLayout());

        // Add the chart
        add(createChart(), BorderLayout.CENTER);

        setPreferredSize(new Dimension(600, 300));
    }

    /**
     * With the arguments used below (-10.5, 0.15) this yields -10.5, -10.35, and so on up to -10.5
     * + 29 * 0.15 = -6.15.
     */
    private double[] generateX(double xMin, double increment) {
        final double[] xValues = new double[NUMBER_OF_POINTS];
        int i = 0;
        for (i = 0; i < NUMBER_OF_POINTS; i++) {
            xValues[i] = xMin + i * increment;
        }
        return xValues;
    }

    private double[] generateY() {
        return RandomDataGenerator.generateDoubleArray(0, 0.01, NUMBER_OF_POINTS);
    }

    /* Controlling a subdataset with cursors */
    private Chart createChart() {
        final Chart chart = new Chart();

        // create polygon renderer for the data set...
        final ChartRenderer poly = ChartRenderer.create(2);
        chart.addRenderer(poly);

        // ... and area renderer for the "slider" data set
        final ChartRenderer area = ChartRenderer.create(6);
        chart.addRenderer(area);

        chart.setLegendVisible(true);

        // demo data set
        final double[] xValues = generateX(-10.5, 0.15);
        final double[] yValues = generateY();
        final DataSet ds = new DefaultDataSet("SimpleDemoDS", xValues, yValues);
        poly.setDataSet(ds);

        // Wraps ds, starting with its full range; it has to exist before the trimDataSet call
        // below.
        cursorDataSet = new XTrimmedDataSet(ds, "CursorDS");
        area.setDataSet(cursorDataSet);

        for (int i = 0; i < cursors.length; i++) {
            final CursorInteractor cursorInteractor = new CursorInteractor(true);
            cursorInteractor.setStyle(new Style(Color.RED));
            cursorInteractor.addChartInteractionListener(this);
            cursorInteractor.setValueLabelVisible(true);
            cursorInteractor.setCursorValueDisplayMode(CursorInteractor.CursorValueDisplayMode.DATA_POINT_X);
            chart.addInteractor(cursorInteractor);
            // After storing, the following setValue places cursor 0 at data index (int)(30 * 0.25)
            // = 7, which is x = -9.45, and cursor 1 at index (int)(30 * 0.75) = 22, which is x =
            // -7.2.
            cursors[i] = cursorInteractor;
            // Initial cursor positioning - arbitrary values
            cursorInteractor.setValue(ds.getX((int)(ds.getDataCount() * (i / 2. + 0.25))));
        }

        // Trims once up front so that the area shows the window between the initial cursors before
        // any drag.
        trimDataSet();

        return chart;
    }


    /**
     * This class represents a simple data set trimming subset of points of a super-data set 
     * delegating all the calls to the super set. 
     */
    private class XTrimmedDataSet extends AbstractDataSet {

        private final DataSet xTrimmedDataSet;
        /**
         * Window of source indices currently exposed; it is replaced on each trimXRange call.
         */
        private IndexWindow xTrimmedIndexWindow;

        protected XTrimmedDataSet(DataSet xTrimmedDataSet, String name) {
            super(name);
            // Marks the set as read-only; add and remove throw UnsupportedOperationException.
            setProperty("AbstractDataSet$editable", false, false);
            AssertUtils.notNull("xTrimmedDataSet", xTrimmedDataSet);
            this.xTrimmedDataSet = xTrimmedDataSet;
            // The initial window covers the source's whole x and y range, so the subset first
            // equals the full set.
            xTrimmedIndexWindow = xTrimmedDataSet.getIndexWindow(new DataWindow(xTrimmedDataSet.getXRange(), xTrimmedDataSet.getYRange()), false, null);
        }

        @Override
        public void add(int index, double x, double y) {
            throw new UnsupportedOperationException("The data set is not editable!");
 
        }

        @Override
        public int getDataCount() {
            // The point count is the length of the window's index range.
            return xTrimmedIndexWindow.getXRange().getLength();
        }

        @Override
        public double getX(int index) {
            // Shifts the local index by the window start: if that start is 7, getX(0) returns the
            // source's getX(7).
            return xTrimmedDataSet.getX(index + xTrimmedIndexWindow.getXRange().getMin());
        }

        @Override
        public double getY(int index) {
            return xTrimmedDataSet.getY(index + xTrimmedIndexWindow.getXRange().getMin());
        }

        @Override
        public void remove(int fromIndex, int toIndex) {
            throw new UnsupportedOperationException("The data set is not editable!");
        }

        // method for controlling the subset of data points
        public void trimXRange(DataRange newXRange) {
            // Pairs the new x range with this set's current y range to form the window handed to
            // the source.
            DataWindow newDataWindow = new DataWindow(newXRange, getYRange());
            xTrimmedIndexWindow = xTrimmedDataSet.getIndexWindow(newDataWindow, false, null);
            // Notifies listeners using the new window's bounds in source indices.
            fireDataChanged(xTrimmedIndexWindow.getXRange().getMin(), xTrimmedIndexWindow.getXRange().getMax());
        }
    }


    /**
     * Main method
     */
    public static void main(String[] args) {
        JFrame f = new JFrame("CursorDemo");
        f.getContentPane().add(new CursorDemo());
        f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        f.pack();
        f.setVisible(true);
    }
}
