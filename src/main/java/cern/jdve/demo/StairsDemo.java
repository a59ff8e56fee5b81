package cern.jdve.demo;

import cern.jdve.Chart;
import cern.jdve.ChartRenderer;
import cern.jdve.Style;
import cern.jdve.data.DataSet;
import cern.jdve.data.DataSource;
import cern.jdve.data.DefaultDataSet;
import cern.jdve.data.DefaultDataSource;
import cern.jdve.data.FunctionDataSet;
import cern.jdve.demo.data.RandomDataGenerator;
import cern.jdve.interactor.DataPickerInteractor;
import cern.jdve.interactor.ZoomInteractor;
import cern.jdve.renderer.StairsAreaChartRenderer;
import cern.jdve.renderer.StairsChartRenderer;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Stroke;

import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * This is an simple example of how to create and display a simple chart with
 * the stairs plot.
 */
public class StairsDemo extends JPanel {
	/**
	 * The random area sets use this count, and the sine set uses twice this many points.
	 */
	private final int NUMBER_OF_POINTS = 51;

	/**
	 * Creates a new panel and calls initComponents.
	 */
	public StairsDemo() {
		initComponents();
	}

	/**
	 * Method initializes UI components
	 */
	private void initComponents() {
		this.setPreferredSize(new Dimension(600, 300));
		this.setLayout(new BorderLayout());
		this.add(createChart(), BorderLayout.CENTER);
	}

	/**
	 * Method creates the chart component with plot data
	 *
	 * @return the initialized chart
	 */
	private Chart createChart() {
		Chart chart = new Chart();
		// add the renderers
		chart.addRenderer(createStairsAreaRenderer());
		chart.addRenderer(createStairsRenderer());
		// add interactor that paints a cursor coordinates
		DataPickerInteractor dataPickerInteractor = new DataPickerInteractor();
		// Shows cursor coordinates and a crosshair instead of the picked point's coordinates.
		dataPickerInteractor.setPointCoordPainted(false);
		dataPickerInteractor.setCursorCoordPainted(true);
		dataPickerInteractor.setCrossPainted(true);
		chart.addInteractor(dataPickerInteractor);
		// add interactor for zooming
		ZoomInteractor zoomInteractor = new ZoomInteractor();
		// With Y zoom off, zooming changes only the X range and the Y range stays as it was.
		zoomInteractor.setYZoomAllowed(false);
		chart.addInteractor(zoomInteractor);
		// set the title of the legend
		chart.getLegend().setTitle("Legend");
		// show the chart legend
		chart.setLegendVisible(true);
		return chart;
	}

	/**
	 * Method creates a stairs area chart renderer
	 *
	 * @return the stairs area renderer with two random data sets
	 */
	private ChartRenderer createStairsAreaRenderer() {
		DataSource ds = new DefaultDataSource();
		ds.addDataSet(new DefaultDataSet("DiffDS0",generateY(1)));
		ds.addDataSet(new DefaultDataSet("DiffDS1",generateY(1)));
		ChartRenderer renderer = new StairsAreaChartRenderer();
		renderer.setDataSource(ds);
		// set the style of the first dataset
		Style style0 = new Style(new BasicStroke(2),Color.red,new Color(80,128,128,128));
		// set the style of the second dataset
		Style style1 = new Style();
		Stroke stroke1 = new BasicStroke(2, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_BEVEL, 1, new float[]{5, 5}, 0);
		style1.setStroke(stroke1);
		style1.setStrokeColor(Color.blue);
		// set the styles
		renderer.setStyles(new Style[]{style0,style1});
		return renderer;
	}	
	
	/**
	 * A simple example of custom data implementation.
	 * This dataset class returns the values from the sinus function.
	 */
	private class SinusDataSet extends FunctionDataSet {
		public SinusDataSet(String name, double minX, double maxX, int dataCount) {
			super(name,minX,maxX,dataCount);
		} 
		
		@Override
		public double callFunction(double x) {
			// Y is taken straight from sin(x) at each sampled x, with no stored array behind it.
			return Math.sin(x);
		}		
	}	
	
	/**
	 * Method creates a stairs chart renderer
	 *
	 * @return the stairs renderer with the sinus data set
	 */
	private ChartRenderer createStairsRenderer() {
		ChartRenderer renderer = new StairsChartRenderer();
		// 102 samples over [0, 16*PI] give about 6.4 samples per sine period of 2*PI.
		DataSet sinDataSet = new SinusDataSet("Sinus[X]",0.0,16.0*Math.PI,NUMBER_OF_POINTS*2);
		renderer.setDataSet(sinDataSet);
		return renderer;
	}

	/**
	 * Method generates random Y values
	 *
	 * @return array of random values
	 */
	private double[] generateY(double start) {
		return RandomDataGenerator.generateDoubleArray(start, 0.2, NUMBER_OF_POINTS);
	}

	/**
	 * This main method is used for example stand alone execution
	 *
	 * @param args the command line arguments
	 */
	public static void main(String args[]) {
		final JFrame frame = new JFrame("StairsDemo");
		frame.getContentPane().add(new StairsDemo());
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.pack();
		frame.setVisible(true);
	}
}
