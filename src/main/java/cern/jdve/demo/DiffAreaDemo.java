package cern.jdve.demo;

import cern.jdve.Chart;
import cern.jdve.data.DefaultDataSet;
import cern.jdve.data.DefaultDataSource;
import cern.jdve.demo.data.RandomDataGenerator;
import cern.jdve.renderer.PolylineChartRenderer;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * An example showing possible use of differential area renderer.
 *
 * @see cern.jdve.renderer.DiffAreaChartRenderer
 */
@SuppressWarnings({
    "PMD.BeanMembersShouldSerialize", "PMD.CommentRequired", "PMD.BooleanGetMethodName"
})
public class DiffAreaDemo extends JPanel {// NO_UCD

    // With 51 points and a tick every 2nd point the X scale shows about 26 ticks.
    private final int NUMBER_OF_POINTS = 51;

    // Construction:
    public DiffAreaDemo() {
        super();
        initComponents();
    }

    private void initComponents() {
        setPreferredSize(new Dimension(600, 300));
        setLayout(new BorderLayout());
        add(createChart(), BorderLayout.CENTER);
    }

    /* method for creating somrthing to display */
    private double[] generateY() {
        // Each call makes a fresh array, so the three data sets get independent values.
        return RandomDataGenerator.generateDoubleArray(/* min */5, /* delta */1.0, NUMBER_OF_POINTS);
    }

    private Chart createChart() {

        final Chart chart = new Chart();

        // ----------------
        // --- dataSource is important feature for good using of Chart els.
        // ------
        // ----------------

        // 1. create data source
        // 2. create dataSets
        // 3. add dataSets to source
        final DefaultDataSource dataSource = new DefaultDataSource();
        dataSource.addDataSet(new DefaultDataSet("DiffAreaDemoDS1", generateY()));
        dataSource.addDataSet(new DefaultDataSet("DiffAreaDemoDS2", generateY()));

        // 4. set 'DIFF_AREA_*' rendering type
        // 5. assign the source to chart
        chart.setRenderingType(7);
        chart.setDataSource(dataSource);

        // 6. create renderers and add to chart
        chart.addRenderer(new PolylineChartRenderer());

        // 7. 3rd dataSet is in new data source, so we have to assign it to all
        // renderers of chart
        // (but here we have 1 rederer)
        chart.getRenderer(1).setDataSet(new DefaultDataSet("DiffAreaDemoDS3", generateY()));

        modifyScale(chart);

        return chart;
    }

    // Modifing rendering of defaoult chart axis/scale:
    private void modifyScale(final Chart chart) {

        chart.setYScaleTitle("Random Values");

        chart.setXScaleTitle("Data points");
        chart.getXScale().setTitleAlignment(4);
        chart.getXScale().setTickLayout(1);
        // The first argument is null and only the step value of 2 is given.
        chart.getXScale().setStepUnit(null, Double.valueOf(2 /*
                                                              * a tick every 2nd data point
                                                              */));

        // reverse the direction of the X axis
        chart.getXAxis().setReversed(true);
    }

    /**
     * In case stand alone execution - launch simple main...
     */
    public static void main(final String[] args) {
        final JFrame f = new JFrame("DiffAreaDemo");
        f.getContentPane().add(new DiffAreaDemo());
        f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        f.pack();
        f.setVisible(true);
    }
}
