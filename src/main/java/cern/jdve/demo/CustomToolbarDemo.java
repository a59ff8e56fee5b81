package cern.jdve.demo;

import cern.jdve.Chart;
import cern.jdve.ChartRenderer;
import cern.jdve.InteractorsToolbar;
import cern.jdve.Style;
import cern.jdve.data.DefaultDataSet;
import cern.jdve.demo.data.RandomDataGenerator;
import cern.jdve.interactor.ZoomInteractor;
import cern.jdve.utils.AssertUtils;
import cern.jdve.utils.DataRange;
import cern.jdve.utils.DataWindow;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Stroke;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Locale;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * CustomToolbarDemo
 * </p>
 * Demo of building the custom toolbar for chart's interactors.
 * 
 * @see InteractorsToolbar
 */
public class CustomToolbarDemo extends JPanel {

    private final int NUMBER_OF_POINTS = 51;

    private Chart chart;
    private JTextField xMinField;
    private JTextField xMaxField;
    private JTextField yMinField;
    private JTextField yMaxField;
    private JButton applyRangesButton;

    public CustomToolbarDemo() {
        initComponents();
    }

    private void initComponents() {

        setPreferredSize(new Dimension(600, 300));
        setLayout(new BorderLayout());

        // Add the chart
        add(createChart(), BorderLayout.CENTER);

        // Add the custom toolbar
        add(createToolbar(), BorderLayout.NORTH);

        setupRangeControls();
    }

    /**
     * Fills the range fields with the chart's initial data window.
     */
    private void setupRangeControls() {
        // Must run after createChart and createToolbar: it reads the chart's data window and
        // writes into the fields the toolbar created.
        DataWindow dataWindow = chart.getDataWindow(0);
        DataRange xRange = dataWindow.getXRange();
        DataRange yRange = dataWindow.getYRange();

        // Two decimals for display; the rounded text is what Apply later parses.
        xMinField.setText(String.format(Locale.ROOT, "%.2f", xRange.getMin()));
        xMaxField.setText(String.format(Locale.ROOT, "%.2f", xRange.getMax()));

        yMinField.setText(String.format(Locale.ROOT, "%.2f", yRange.getMin()));
        yMaxField.setText(String.format(Locale.ROOT, "%.2f", yRange.getMax()));


    }

    /** Callback called from Apply button */
    protected void setRanges() {
        System.out.println("Setting ranges: ["+
                "["+xMinField.getText()+","+xMaxField.getText()+"]"+
                "["+yMinField.getText()+","+yMaxField.getText()+"]"+
                "]");
        // parseDouble throws NumberFormatException on empty or non-numeric text, and the exception
        // leaves this method before any zoom.
        chart.zoom(new DataWindow(
                Double.parseDouble(xMinField.getText()),
                Double.parseDouble(xMaxField.getText()),
                Double.parseDouble(yMinField.getText()),
                Double.parseDouble(yMaxField.getText())
                ));
    }

    private double[] generateY() {
        return RandomDataGenerator.generateDoubleArray(5, 1, NUMBER_OF_POINTS);
    }

    private Chart createChart() {

        chart = new Chart();

        chart.setDataSet(new DefaultDataSet("CustomToolbarDemoDS", generateY()));

        // We modify the default renderer...
        modifyDefaultRenderer(chart);

        // Modify the scales.
        modifyScale(chart);

        // Add zoom interactor
        chart.addInteractor(new ZoomInteractor());

        return chart;
    }

    /*  Modification of the chart interactors toolbar. */
    private InteractorsToolbar createToolbar() {

        // createToolbar uses the chart's toolbar, so createChart must have run first.
        AssertUtils.notNull("chart", chart);
        InteractorsToolbar toolbar = chart.getInteractorsToolbar();
        // Selects the button of the zoom interactor added in createChart.
        toolbar.selectInteractorButton("zoom");
        toolbar.setLayout(new FlowLayout(FlowLayout.LEFT));
        toolbar.addSeparator();
        xMinField = new JTextField(5);
        xMaxField = new JTextField(5);
        yMinField = new JTextField(5);
        yMaxField = new JTextField(5);
        applyRangesButton = new JButton("Apply");
        applyRangesButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                setRanges();
            }
        });
        
        toolbar.add(new JLabel("X range"));
        toolbar.add(xMinField);
        toolbar.add(xMaxField);
        toolbar.add(new JLabel("Y range"));
        toolbar.add(yMinField);
        toolbar.add(yMaxField);
        toolbar.add(applyRangesButton);
        return toolbar;
    }


    // modification of the default renderer
    private void modifyDefaultRenderer(final Chart chart) {
        // If we have default chart renderer (created by the chart itself):
        chart.setRenderingType(6);

        // We modify the default data set renderer
        final ChartRenderer renderer = chart.getRenderer(0);
        // Style: we use different style than the default one
        final Style style = renderer.getStyle(0);
        // Only the RGB parts of the default fill color are kept; alpha 128 makes the area about
        // half transparent.
        final Color fillColor = style.getFillColor();
        // get RGB-values from existing color, made semi-transparent:
        renderer.setStyle(0, new Style(new Color(fillColor.getRed(), fillColor.getGreen(), fillColor.getBlue(), 128)));
    }

    // modification of the chart scales
    private void modifyScale(final Chart chart) {
        // Vertical scale title
        chart.setYScaleTitle("Random Values");

        // Horizontal scale label
        chart.setXScaleTitle("Data points");

        // We modify the horizontal scale label
        chart.getXScale().setTitleAlignment(4);

        // overlapping labels: layout the labels alternately on two rows
        chart.getXScale().setTickLayout(1);

        // step unit of the horizontal scale labels
        chart.getXScale().setStepUnit(null, new Double(2));
    }

    // modification of the grid
    private void modifyGrid(final Chart chart) {
        // don't display the vertical grid lines
        chart.setXGridVisible(false);

        // customize the dash pattern of the horizontal grid lines
        final Stroke myStroke = new BasicStroke(1, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_BEVEL, 1, new float[]{10, 10}, 0);
        chart.getYGrid().setMajorStroke(myStroke);
    }

    /**
     * Main method
     */
    public static void main(String[] args) {
        JFrame f = new JFrame("CustomToolbarDemo");
        CustomToolbarDemo demo = new CustomToolbarDemo();
        f.getContentPane().add(demo, BorderLayout.CENTER);
        f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        f.pack();
        f.setVisible(true);
    }
}
