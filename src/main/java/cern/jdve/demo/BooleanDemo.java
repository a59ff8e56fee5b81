/*
 * Shows two stacked charts in a vertical split pane: the top one plots two random analog series
 * and the bottom one plots two random zero/one series as bars. Each chart sits in a ChartPanel
 * beside a table with one row per data set. A cursor on each chart reports its x value to its own
 * panel, whose table model then shows each set's y value at that x. Once both panels exist, their
 * x axes and their first cursors are synchronized, so moving a cursor on one chart is mirrored on
 * the other.
 */
package cern.jdve.demo;

import cern.jdve.Chart;
import cern.jdve.ChartInteractor;
import cern.jdve.ChartRenderer;
import cern.jdve.data.AbstractDataSet;
import cern.jdve.data.BooleanDataSet;
import cern.jdve.data.BooleanDataSource;
import cern.jdve.data.DataSource;
import cern.jdve.data.DefaultDataSet;
import cern.jdve.data.DefaultDataSource;
import cern.jdve.demo.data.RandomDataGenerator;
import cern.jdve.event.ChartInteractionEvent;
import cern.jdve.event.ChartInteractionListener;
import cern.jdve.event.CursorInteractionEvent;
import cern.jdve.interactor.CursorInteractor;
import cern.jdve.interactor.ZoomInteractor;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

/**
 * BooleanDemo
 * </p>
 * Demo of boolean data sets rendering
 * 
 * @see BooleanDataSource
 */
public class BooleanDemo extends JPanel {

    /**
     * Length of all four generated series, analog and boolean alike.
     */
    private static final int NUMBER_OF_POINTS = 35;

    private ChartPanel analogChart;
    private ChartPanel booleanChart;
    private JSplitPane splitPane;

    public BooleanDemo() {
        initComponents();
    }

    private void initComponents() {

        setLayout(new BorderLayout());
        splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
        add(splitPane, BorderLayout.CENTER);

        // Top - analog chart
        analogChart = new ChartPanel(true, createAnalogDataSource());
        splitPane.setTopComponent(analogChart);
        
        // Bottom - bool chart
        booleanChart = new ChartPanel(false, createBooleanDataSource());
        // The bottom source holds two boolean sets, so the first two styles of the chart's first
        // renderer are given a 3-pixel stroke.
        ChartRenderer renderer = booleanChart.chart.getRenderer(0);
        renderer.getStyle(0).setStroke(new BasicStroke(3f));
        renderer.getStyle(1).setStroke(new BasicStroke(3f));
        splitPane.setBottomComponent(booleanChart);
        // Places the divider at two thirds of the panel's preferred height; the integer division
        // truncates before doubling, so a height of 605 gives 201 * 2 = 402.
        splitPane.setDividerLocation(getPreferredSize().height / 3 * 2);

        // Connect interactors
        analogChart.chart.getXAxis().synchronizeWith(booleanChart.chart.getXAxis(), true);
        // Index 0 is the CursorInteractor because initComponent adds it before any other
        // interactor; changing that order would make these casts fail.
        CursorInteractor analogCursor = (CursorInteractor)analogChart.chart.getInteractor(0);
        CursorInteractor boolCursor = (CursorInteractor)booleanChart.chart.getInteractor(0);
        analogCursor.synchronizeWith(boolCursor, true);
    }

    /**
     * Builds a default source with two random series named DS1 and DS2, each holding
     * NUMBER_OF_POINTS values.
     */
    private DataSource createAnalogDataSource() {
        DataSource dataSource = new DefaultDataSource();
        dataSource.addDataSet(new DefaultDataSet("DS1", RandomDataGenerator.generateDoubleArray(0, 1, NUMBER_OF_POINTS)));
        dataSource.addDataSet(new DefaultDataSet("DS2", RandomDataGenerator.generateDoubleArray(1, 1, NUMBER_OF_POINTS)));
        return dataSource;
    }

    private DataSource createBooleanDataSource() {
        // Two random zero/one series of the same length as the analog ones, wrapped in a
        // BooleanDataSource below.
        BooleanDataSet ds1 = new BooleanDataSet("Bool1", RandomDataGenerator.generateZeroOneArray(0, NUMBER_OF_POINTS));
        BooleanDataSet ds2 = new BooleanDataSet("Bool2", RandomDataGenerator.generateZeroOneArray(1, NUMBER_OF_POINTS));
        return new BooleanDataSource(new BooleanDataSet[] {ds1,ds2});
    }

    /**
     * Holds one chart together with its value table and listens to the chart's own cursor; the
     * analog flag selects either the polygon setup with legend and marker checkbox, or the bar
     * setup with a category y scale.
     */
    private static class ChartPanel extends JPanel implements ChartInteractionListener {

        private Chart chart;
        private JTable table;
        private boolean analog = false;

        /**
         * initComponent must run first, because setDataSource dereferences chart and table, which
         * stay null until then.
         */
        public ChartPanel(boolean analog, DataSource dataSource) {
            this.analog = analog;
            initComponent();
            setDataSource(dataSource);
        }

        private void setDataSource(DataSource dataSource) {
            chart.setDataSource(dataSource);
            ((PlotsTableModel)table.getModel()).setDataSource(dataSource);
        }

        /**
         * This panel is registered only with its CursorInteractor, so the cast to
         * CursorInteractionEvent holds; registering it elsewhere would throw ClassCastException.
         */
        @Override
        public void interactionPerformed(ChartInteractionEvent evt) {
            ((PlotsTableModel)table.getModel()).setCurrentValue(((CursorInteractionEvent)evt).getCurrentValue());
        }

        /**
         * Interactor order matters: the cursor goes in first so that getInteractor(0) returns it,
         * followed by zoom and then the grid constant.
         */
        private void initComponent() {

            setLayout(new BorderLayout());
            setPreferredSize(new Dimension(800, 300));

            chart = new Chart();
            chart.setXScaleTitle("X");
            chart.setYScaleTitle("Values");
            chart.getArea().setLeftMargin(70);

            // Cursors
            CursorInteractor cursorInteractor = new CursorInteractor(true);
            cursorInteractor.addChartInteractionListener(this);
            chart.addInteractor(cursorInteractor);

            // Zoom
            ZoomInteractor zoom = new ZoomInteractor();
            zoom.setAnimationStep(0);
            chart.addInteractor(zoom);

            // Grid
            chart.addInteractor(ChartInteractor.CURSOR);

            if(analog) {
                // Polygon rendering
                chart.setRenderingType(1);
                // Data source navigator
                chart.addInteractor(ChartInteractor.DATA_PICKER); 
                chart.setLegendTitle("Legend");
                chart.setLegendVisible(true);
                chart.setAntiAliasing(true);
            } else {
                // bar column
                chart.setRenderingType(10);
                chart.getYScale().setCategory(true);
                chart.getYGrid().setMajorStroke(new BasicStroke(1, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL, 1, new float[] {5,5}, 0));
            }

            add(chart, BorderLayout.CENTER);

            // The model starts with a null source and therefore zero rows, until the constructor's
            // setDataSource call fills it; this.new binds the inner model to this panel.
            table = new JTable(this.new PlotsTableModel(null));
            JScrollPane sp = new JScrollPane(table);
            sp.setPreferredSize(new Dimension(150, 100));
            sp.setMinimumSize(new Dimension(150, 100));
            sp.setMaximumSize(new Dimension(150, 100));
            add(sp, BorderLayout.EAST);

            // The checkbox switches between rendering type 2 and type 1; type 1 is the type set
            // above for analog charts, so unchecking it restores the starting look.
            if(analog) {
                JCheckBox cbMarkers = new JCheckBox("Data points markers");
                cbMarkers.addItemListener(new ItemListener() {
                    @Override
                    public void itemStateChanged(ItemEvent evt) {
                        if (cbMarkers.isSelected()) {
                            chart.setRenderingType(2);
                        } else {
                            chart.setRenderingType(1);
                        }
                    }
                });
                JPanel pnlSouth = new JPanel();
                pnlSouth.add(cbMarkers);

                add(pnlSouth, BorderLayout.SOUTH);
            }
        }

        /**
         * Exposes one row per data set: column 0 holds the set's name, and column 1 holds its y
         * value at the index the set reports for currentValue.
         */
        private class PlotsTableModel extends AbstractTableModel {

            private final String[] COLUMN_NAMES = {"Name",  "Value" };
            private DataSource dataSource;
            private double currentValue;

            private PlotsTableModel(DataSource dataSource) {
                setDataSource(dataSource);
            }

            /**
             * Only refreshes rows that exist; the guard avoids firing a 0..-1 update when the
             * source is null or empty.
             */
            public void setCurrentValue(double currentValue) {
                this.currentValue = currentValue;
                if (dataSource != null && dataSource.getDataSetsCount() > 0) {
                    super.fireTableRowsUpdated(0, dataSource.getDataSetsCount() - 1);
                }
            }

            public void setDataSource(DataSource ds) {
                dataSource = ds;
                if (dataSource != null && dataSource.getDataSetsCount() > 0) {
                    super.fireTableRowsUpdated(0, dataSource.getDataSetsCount() - 1);
                }
            }

            @Override
            public int getColumnCount() {
                return COLUMN_NAMES.length;
            }

            @Override
            public String getColumnName(int column) {
                return COLUMN_NAMES[column];
            }

            @Override
            public int getRowCount() {
                return dataSource != null ? dataSource.getDataSetsCount() : 0;
            }

            @Override
            public Object getValueAt(int rowIndex, int columnIndex) {
                // JTable calls this only for rows below getRowCount, which is 0 while dataSource
                // is null, so the source is non-null here; the cast gives access to getName and
                // getDataPointIndex.
                AbstractDataSet ds = (AbstractDataSet) dataSource.getDataSet(rowIndex);
                if (columnIndex == 0) {
                    return ds.getName();
                } else {
                    // Before any cursor event currentValue is 0.0, so the rows first show each
                    // set's y at the index for x = 0.
                    int index = ds.getDataPointIndex(currentValue);
                    return new Double(ds.getY(index));
                }
            }
        }
    }

    /**
     * Main method
     */
    public static void main(String[] args) {
        JFrame f = new JFrame("BoolDemo [drag cursors on top of charts / zoom / use arrow keys when zooming (optionally with SHIFT button)]");
        f.getContentPane().add(new BooleanDemo());
        f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        f.pack();
        f.setVisible(true);
    }
}
