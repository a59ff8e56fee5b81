/*
 * Builds a Swing panel that stacks a chart above a table, both fed by one lazily created data
 * source of three random data sets, two of which are editable under different edition hints. The
 * chart uses edit interactors, a dashed indicator decoration and a legend; point selections made
 * in the chart are pushed into the table as highlighted points, and mouse drags and releases
 * reported by the interactor of type 204 move the indicator. A command panel method wires a text
 * field, combo box, button and check boxes to select point ranges, switch the edited data set and
 * change the style or visibility of the data set chosen in the combo box.
 */
package cern.jdve.demo;

import cern.jdve.Chart;
import cern.jdve.ChartInteractor;
import cern.jdve.InteractorsToolbar;
import cern.jdve.Style;
import cern.jdve.data.DataSet;
import cern.jdve.data.DataSource;
import cern.jdve.data.DefaultDataSet;
import cern.jdve.data.DefaultDataSource;
import cern.jdve.data.EditableInBoundsEditionHint;
import cern.jdve.data.ExcMarginalPointsEditionHint;
import cern.jdve.demo.data.RandomDataGenerator;
import cern.jdve.event.ChartInteractionEvent;
import cern.jdve.event.ChartInteractionListener;
import cern.jdve.event.DataSetPointsSelectionEvent;
import cern.jdve.event.PointsSelectionEvent;
import cern.jdve.event.PointsSelectionListener;
import cern.jdve.graphic.DataIndicator;
import cern.jdve.table.DataSourceTableModel;
import cern.jdve.table.JDVETable;
import cern.jdve.utils.DisplayPoint;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.LineBorder;

/**
 * Demo of the editable renderer.
 * <p>
 * The demo displays a DataSource containing three DataSets, and allows joint
 * navigation and edition of the three dataSets through a dedicated view.
 */
// Many simple dependencies on GUI components.
@SuppressWarnings({
    "PMD.BeanMembersShouldSerialize", "PMD.CommentRequired", "PMD.BooleanGetMethodName"
})
public class EditDemo extends JPanel { // NO_UCD

    // Length of every generated x and y array, so x runs from 0 to 400.
    private static final int NUMBER_OF_POINTS = 401;

    // Set by createChart and read later by the listeners, the command handlers and main.
    private Chart chart;

    // Set by createTable; the chart's selection listener writes highlighted points into it.
    private JDVETable table;

    // Built once by getDataSource and shared by the chart, the table and the command handlers, so
    // an edit made through one view is seen by the others.
    private DataSource dataSource;

    // Moved by the crosshair listener in createChart.
    private DataIndicator dataIndicator;

    // Construction:
    public EditDemo() {
        super();
        initComponents();
    }

    private void initComponents() {
        setPreferredSize(new Dimension(600, 600));
        setLayout(new BorderLayout());

        final JSplitPane splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
        splitPane.setDividerLocation(300);

        // The table is created before the chart, so this.table already exists when the chart's
        // selection listener can fire, and both calls to getDataSource return the same source.
        final JScrollPane scrollPane = new JScrollPane(createTable());
        splitPane.setBottomComponent(scrollPane);

        // This local is the same object as the chart field, because createChart stores its chart
        // there before returning it.
        final Chart chart = createChart();
        splitPane.setTopComponent(chart);

        add(splitPane, BorderLayout.CENTER);

        // Each interactor of the chart gets a listener that prints every property change to
        // standard output.
        final ChartInteractor[] interactors = chart.getInteractors();
        for (final ChartInteractor chartInteractor : interactors) {
            chartInteractor.addPropertyChangeListener(new PropertyChangeListener() {
                @Override
                public void propertyChange(final PropertyChangeEvent evt) {
                    System.out.println("EditDemo#propertyChange [" + evt + "] : " + evt.getPropertyName() + " [ "
                                       + evt.getOldValue() + " -> " + evt.getNewValue() + " ]");
                }
            });
        }
    }

    // Only the data set built with firstValue 0.0 gets a NaN at index 2; every data set gets five
    // zeros at indices 10 to 14, so NUMBER_OF_POINTS must stay at least 15.
    private double[] generateY(final double firstValue) {
        final double y[] = RandomDataGenerator.generateDoubleArray(/* min */firstValue, /* delta */2.0,
                                                                   NUMBER_OF_POINTS);
        // non-finite value - to mark/insert gaps in data chart
        if (firstValue == 0.0) {
            y[2] = Double.NaN;
        }
        // -- creating the area for edition where all values are equal
        for (int i = 10; i < 15; i++) {
            y[i] = 0;
        }
        // --
        return y;
    }

    // Each x equals its index, so point 7 lies at x = 7.0 and table rows line up with x values.
    private double[] generateX() {
        final double x[] = new double[NUMBER_OF_POINTS];
        for (int i = 0; i < x.length; i++) {
            x[i] = i;
        }
        return x;
    }

    // Creates the source on the first call and returns the same instance on every later call.
    private DataSource getDataSource() {
        if (dataSource == null) {

            // 1. Creates initial data and data hints for Chart element.
            dataSource = new DefaultDataSource();

            // Data set 1 is editable under EditableInBoundsEditionHint, data set 2 is left without
            // an edition setting, and data set 3 is editable under ExcMarginalPointsEditionHint.
            final DefaultDataSet dataSet1 = new DefaultDataSet("SimpleDemoDS1", generateX(), generateY(0.0));
            dataSet1.setEditionHint(new EditableInBoundsEditionHint());
            dataSet1.setEditable(true);

            final DefaultDataSet dataSet2 = new DefaultDataSet("SimpleDemoDS2", generateX(), generateY(1.0));

            final DefaultDataSet dataSet3 = new DefaultDataSet("SimpleDemoDS3", generateX(), generateY(2.0));
            dataSet3.setEditable(true);
            dataSet3.setEditionHint(new ExcMarginalPointsEditionHint());

            // The order of adding fixes the indices 0, 1 and 2 that the combo box and the Select
            // button pass to getDataSet, so index 2 is SimpleDemoDS3.
            dataSource.addDataSet(dataSet1);
            dataSource.addDataSet(dataSet2);
            dataSource.addDataSet(dataSet3);

            // The undefined value of data set 1 is set to NaN, the value placed at its index 2 by
            // generateY.
            dataSet1.setUndefValue(new Double(Double.NaN));
        }
        return dataSource;
    }

    // The combo box and its model are used as raw types, hence the unchecked suppression.
    @SuppressWarnings("unchecked")
    private JPanel createCommandsPanel() {
        final JPanel pnl = new JPanel();

        // Point selection
        /*
         * <First point index> <Last point index> To select only one point, type
         * twice its index.
         */
        final JTextField tfSelect = new JTextField();
        tfSelect.setPreferredSize(new Dimension(100, 26));

        final JButton btnSelect = new JButton("Select");
        btnSelect.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent evt) {
                // Expects two integers split by one space, e.g. "3 7" selects points 3 to 7 of
                // data set index 2; fewer than two tokens throws ArrayIndexOutOfBoundsException
                // and non-numbers throw NumberFormatException.
                final String[] index = tfSelect.getText().split(" ");
                final int[] idx = new int[] {
                    Integer.parseInt(index[0]), Integer.parseInt(index[1])
                };

                EditDemo.this.chart.getPointsSelectionModel(EditDemo.this.dataSource.getDataSet(2))
                        .setSelection(idx[0], idx[1]);
            }
        });
        pnl.add(btnSelect);
        pnl.add(tfSelect);

        // Dataset selection
        final JComboBox cbDataSet = new JComboBox();
        // The items 0, 1 and 2 are the indices of the three data sets in the source.
        cbDataSet.setModel(new DefaultComboBoxModel(new Integer[] {
            0, 1, 2
        }));
        cbDataSet.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent evt) {
                // The selected Integer is unboxed into a data set index, and that data set becomes
                // the one the edition manager edits.
                EditDemo.this.chart.getEditionManager().setEditedDataSet(EditDemo.this.dataSource.getDataSet((Integer) cbDataSet.getSelectedItem()));
            }
        });
        pnl.add(cbDataSet);

        // Dataset style selection
        final JButton btnStyle = new JButton("Style");
        btnStyle.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent evt) {
                // The chooser opens with blue preselected; the chosen color becomes the style of
                // the data set picked in the combo box.
                final Color newColor = JColorChooser.showDialog(EditDemo.this, "Choose Color", Color.blue);
                final DataSet dataSet = EditDemo.this.dataSource.getDataSet(((Integer) cbDataSet.getSelectedItem()).intValue());
                dataSet.setProperty("style", new Style(newColor), true);
            }
        });
        pnl.add(btnStyle);

        // Dataset Visible
        final JCheckBox cbVisible = new JCheckBox("Visible");
        cbVisible.setSelected(true);
        cbVisible.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent evt) {
                final DataSet dataSet = EditDemo.this.dataSource.getDataSet(((Integer) cbDataSet.getSelectedItem()).intValue());
                // The check box state is boxed into the "visible" property of the data set picked
                // in the combo box.
                dataSet.setProperty("visible", cbVisible.isSelected(), true);
            }
        });
        pnl.add(cbVisible);

        // Dataset Visible in legend
        final JCheckBox cbVisibleInLegend = new JCheckBox("Visible in Legend");
        cbVisibleInLegend.setSelected(true);
        cbVisibleInLegend.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent evt) {
                final DataSet dataSet = EditDemo.this.dataSource.getDataSet(((Integer) cbDataSet.getSelectedItem()).intValue());
                dataSet.setProperty("visibleInLegend", cbVisibleInLegend.isSelected(), true);
            }
        });
        pnl.add(cbVisibleInLegend);

        return pnl;
    }

    private Chart createChart() {
        this.chart = new Chart();

        this.chart.setRenderingType(2);

        this.chart.setDataSource(getDataSource());

        // Replaces the chart's interactors with the edit set; the later lookup of type 204
        // searches this set.
        this.chart.setInteractors(ChartInteractor.createEditIteractors());

        // Vertical decoration:
        this.dataIndicator = new DataIndicator(1, 5d, "Int. stop");
        this.dataIndicator.setTextLocation(0.9);
        this.dataIndicator.getLabelRenderer().setBackground(Color.white);
        this.dataIndicator.getLabelRenderer().setBorder(new LineBorder(Color.black));
        this.dataIndicator.setStyle(new Style(new BasicStroke(2f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL,
        /* miterLimit */1f, new float[] {
            5f, 5f
        },
        /* dash_phase */5f), Color.green.darker(), Color.black));
        // The indicator is kept in a field so the crosshair listener can change its value after it
        // is added.
        this.chart.addDecoration(this.dataIndicator);
        /* for possible changes by cross selection action see below... */

        // Some default legend settings
        this.chart.setYScaleTitle("Random values");
        this.chart.setLegendPosition("South");
        this.chart.getLegend().setTitle("Demo data sets");
        this.chart.setLegendVisible(true);

        this.chart.setPreferredSize(new Dimension(600, 300));

        // Select points of the data set table
        this.chart.addPointsSelectionListener(new PointsSelectionListener() {
            @Override
            public void selectionChanged(final PointsSelectionEvent evt) {
                // The cast assumes each event reaching this listener is a
                // DataSetPointsSelectionEvent; a non-empty selection adds highlights for that data
                // set, while an empty one clears all highlights in the table.
                final DataSetPointsSelectionEvent e = (DataSetPointsSelectionEvent) evt;
                final int[] selection = e.getSelection();
                if (selection.length > 0) {
                    EditDemo.this.table.addHighlightedPoints(e.getDataSet(), selection);
                } else {
                    EditDemo.this.table.clearHighlightedPoints();
                }
            }
        });

        /* add mouse click event handling to be able change decoration position */
        final ChartInteractor crossHairInteractor = this.chart.getInteractorOfType(204);
        crossHairInteractor.addChartInteractionListener(new ChartInteractionListener() {
            @Override
            public void interactionPerformed(final ChartInteractionEvent evt) {
                final DisplayPoint p = evt.getDisplayPoint();
                // During a drag the indicator follows the mouse x converted from pixels to data;
                // on release it takes the x of the display point instead, and each change is
                // followed by repaintChart.
                if (evt.getMouseEvent().getID() == MouseEvent.MOUSE_DRAGGED) {
                    EditDemo.this.dataIndicator.setValue(EditDemo.this.chart.getCoordinateSystem().xToData(p.getXCoord(), false));
                    EditDemo.this.chart.repaintChart();
                } else if (evt.getMouseEvent().getID() == MouseEvent.MOUSE_RELEASED) {
                    EditDemo.this.dataIndicator.setValue(p.getX());
                    EditDemo.this.chart.repaintChart();
                }
            }
        });

        return this.chart;
    }

    private JTable createTable() {
        final DataSourceTableModel tableModel = new DataSourceTableModel(getDataSource());
        this.table = new JDVETable(tableModel);

        return this.table;
    }

    /**
     * In case stand alone execution - launch simple main...
     */
    public static void main(final String[] args) {
        final JFrame f = new JFrame("Edition demo");
        final EditDemo demo = new EditDemo();
        f.getContentPane().add(demo, BorderLayout.CENTER);
        // The toolbar is taken from the demo's chart field, which the constructor has already set
        // through createChart.
        final InteractorsToolbar toolbar = demo.chart.getInteractorsToolbar();
        f.getContentPane().add(toolbar, BorderLayout.NORTH);
        // The zoom button is selected before the frame is shown.
        demo.chart.getInteractorsToolbar().selectInteractorButton("zoom");
        f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        f.pack();
        f.setVisible(true);
    }
}
