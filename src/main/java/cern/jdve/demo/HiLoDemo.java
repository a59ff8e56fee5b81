package cern.jdve.demo;

import cern.jdve.Chart;
import cern.jdve.Style;
import cern.jdve.data.DataSet;
import cern.jdve.data.DefaultDataSet;
import cern.jdve.data.DefaultDataSource;
import cern.jdve.data.DefaultIntervalDataSet;
import cern.jdve.demo.data.RandomDataGenerator;
import cern.jdve.interactor.DataPickerInteractor;
import cern.jdve.renderer.HiLoRenderer;
import cern.jdve.renderer.ScatterChartRenderer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.util.Random;

import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * A Demo, showing Hi-Lo renderer.
 * 
 */
public class HiLoDemo extends JPanel {

	/**
	 * One y value per point; every array built from generateY has this length.
	 */
	private final int NUMBER_OF_POINTS = 51;
	private final Random rnd = new Random(System.currentTimeMillis());

	/**
	 * The constructor of the <code>HiLoDemo</code> class.
	 */
	public HiLoDemo() {
		super();
		initComponents();
	}

	/**
	 * This method is called from within the constructor to initialize the form.
	 */
	private void initComponents() {

		// Set the size of the jpanel
		this.setPreferredSize(new Dimension(600, 300));

		this.setLayout(new BorderLayout());
		// Add the chart to the panel
		this.add(createChart(), BorderLayout.CENTER);
	}

	/**
	 * Generate some values for y.
	 * 
	 * @ return an array with y values
	 */
	private double[] generateY() {
		return RandomDataGenerator.generateDoubleArray(10, 1,
				NUMBER_OF_POINTS);
	}

	/**
	 * Adds between 0.00 and 0.99 in steps of 0.01 to each entry, so the result is never below the
	 * input.
	 */
	private double[] generateYWithDelta(double[] arg) {
		double[] ret = new double[arg.length];
		for (int i = 0; i < arg.length; i++) {
			// nextInt(100) gives 0..99; dividing by 100. keeps the fraction, e.g. 37 becomes 0.37.
			ret[i] = arg[i] + rnd.nextInt(100) / 100.;
		}
		return ret;
	}

	/**
	 * Create and configure the chart.
	 * 
	 */
	private Chart createChart() {

		Chart chart = new Chart();

		// Show the legend
		chart.setLegendVisible(true);

		// Set the scale titles
		chart.setXScaleTitle("X Values");
		chart.setYScaleTitle("Y Values");

		// Add the special data value interactor
		DataPickerInteractor dataPickerInteractor = new DataPickerInteractor(
				true, false, false);
		dataPickerInteractor.getPointCoordPane().getLabelRenderer()
				.setBackground(new Color(0xCC, 0xCC, 0xFF));
		chart.addInteractor(dataPickerInteractor);

		// Create the hi-lo renderer
		HiLoRenderer hiLoRenderer = new HiLoRenderer();
		hiLoRenderer.setStyle(0, new Style(Color.red, Color.red));

		// Chaining the deltas keeps yLo <= yValues <= yHi at every index, so each hi-lo bar
		// encloses its scatter point.
		double[] yLo = generateY();
		double[] yValues = generateYWithDelta(yLo);
		double[] yHi = generateYWithDelta(yValues);

		// This interval data set is built but never attached to a renderer.
		new DefaultIntervalDataSet("ErrorBar", yValues, .2, .5);
		DataSet dsLo = new DefaultDataSet("ErrorBar", yLo);
		DataSet dsHi = new DefaultDataSet("ErrorBar", yHi);

		// The renderer draws each bar between the first and second data set, so the low set goes
		// first.
		hiLoRenderer.setDataSource(new DefaultDataSource(new DataSet[] { dsLo,
				dsHi }));

		// Add the renderer to the chart
		chart.addRenderer(hiLoRenderer);

		// Create the scatter chart renderer
		ScatterChartRenderer scatterChartRenderer = new ScatterChartRenderer();
		scatterChartRenderer.setStyle(0,
				new Style(Color.blue, new Color(0, 0x86, 0xC6)));
		scatterChartRenderer.setDataSet(new DefaultDataSet("Values", yValues));
		// Add the renderer to the chart
		chart.addRenderer(scatterChartRenderer);
		return chart;
	}

	/**
	 * The main method.
	 * 
	 * @param args
	 *            the command line arguments - ignored
	 */
	public static void main(String[] args) {
		JFrame f = new JFrame("HiLoDemo");
		f.getContentPane().add(new HiLoDemo());
		f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		f.pack();
		f.setVisible(true);
	}

}
