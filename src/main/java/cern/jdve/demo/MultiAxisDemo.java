/*
 * Builds a panel that stacks two multi-axis charts in one column, each with a data picker and zoom
 * interactor. The upper chart draws a bar, a scatter and a polyline series of random data, each on
 * its own Y axis, and ties the two extra Y scales to the chart's default Y scale. The lower chart
 * draws two fixed curves on two Y axes left independent, with dashed grids per axis. Each scale's
 * title, labels and foreground take the stroke color of its renderer's first style, so each axis
 * can be matched to its series.
 */
package cern.jdve.demo;

import cern.jdve.Chart;
import cern.jdve.ChartInteractor;
import cern.jdve.data.DefaultDataSet;
import cern.jdve.demo.data.RandomDataGenerator;
import cern.jdve.graphic.MarkerFactory;
import cern.jdve.interactor.ZoomInteractor;
import cern.jdve.renderer.BarChartRenderer;
import cern.jdve.renderer.PolylineChartRenderer;
import cern.jdve.renderer.ScatterChartRenderer;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.LineBorder;

/**
 * Demonstration of chart that uses multiple Y axis
 */
public class MultiAxisDemo extends JPanel {

	/**
	 * The X and Y generators all size their arrays with this count, so every data set here pairs
	 * 51 X values with 51 Y values.
	 */
	private final int NUMBER_OF_POINTS = 51;

	public MultiAxisDemo() {
		initComponents();
	}

	/**
	 * Method initializes UI components
	 */
	private void initComponents() {
		setPreferredSize(new Dimension(600, 500));
		// Zero rows with one column lets GridLayout add as many rows as needed, so the two charts
		// stack vertically and split the height equally.
		setLayout(new GridLayout(0,1));
		add(createChartWithSynchronizedScales());
		add(createChartWithNotSynchronizedScales());		
	}

	/**
	 * Method generates random Y values as double array
	 *
	 * @param offset - absolute offset
	 * @return array of Y values
	 */
	private double[] generateY(double offset) {
		// The synchronized chart calls this with offsets 0, 20 and 40, one per data set.
		return RandomDataGenerator.generateDoubleArray(offset, 1.0, NUMBER_OF_POINTS);
	}

	/**
	 * Method generates a correct X values as the double array
	 *
	 * @param startX - absolute offset
	 * @return array of X values
	 */
	private double[] generateX(double startX) {
		double[] x = new double[NUMBER_OF_POINTS];
		for (int i = 0; i < x.length; i++) {
			// Values are spaced one unit apart, so startX 0 gives 0, 1, ..., 50.
			x[i] = startX + i;
		}
		return x;
	}


	/**
	 * Method generates Y values from a fixed function for the first renderer,
	 * shifted by the given offset.
	 *
	 * @param offset
	 * @return array of values
	 */
	private double[] generateY1(double offset) {
		double[] y = new double[NUMBER_OF_POINTS];
		for (int i = 0; i < y.length; i++) {
			// The casts avoid integer division, which would make every angle 0. The index maps
			// into [0, 2π): i = 0 gives 0 and i = 50 gives about 6.16, just short of a full
			// period.
			double x = (double) i / (double) NUMBER_OF_POINTS * 2.0 * Math.PI;
			// At i = 0 the terms are sin 0 = 0, cos 0 = 1, sin 0 = 0 and pow(0, 1.3) = 0, so the
			// first value is offset + 1.
			y[i] = offset + Math.sin(x) + Math.cos(x * 8.0) + Math.sin(x * 13.5) / 2.0 + Math.pow(x / 10.0, 1.3);
		}		
		return y;
	}

	/**
	 * Method generates Y values from a fixed function for the second renderer,
	 * shifted by the given offset.
	 *
	 * @param offset
	 * @return array of values
	 */
	private double[] generateY2(double offset) {
		double[] y = new double[NUMBER_OF_POINTS];
		for (int i = 0; i < y.length; i++) {
			double x = (double) i / (double) NUMBER_OF_POINTS * 2.0 * Math.PI;
			// At i = 0 the terms are tanh 0 = 0, cos 0 / 4 = 0.25 and two zero sines, so the first
			// value is offset + 0.25.
			y[i] = offset + Math.tanh(x) + Math.cos(x * 8.0) / 4.0 + Math.sin(x * 6.0) / 12.0 + Math.sin(x) / 2.0;
		}
		return y;
	}

	/**
	 * Method creates the chart with synchronized scales.
	 * 
	 * @return the chart with synchronized scales
	 */
	private Chart createChartWithSynchronizedScales() {
		Chart chart = new Chart();
		chart.setHeaderText("Chart with synchronized scales");
		BarChartRenderer barRenderer = new BarChartRenderer();
		barRenderer.setDataSet(new DefaultDataSet("DS1",generateX(0.0), generateY(0.0)));
		ScatterChartRenderer scatterRenderer = new ScatterChartRenderer();
		scatterRenderer.setDataSet(new DefaultDataSet("DS2",generateX(0.0), generateY(20.0)));				
		PolylineChartRenderer polylineRenderer = new PolylineChartRenderer(MarkerFactory.getMarker(MarkerFactory.DIAMOND));
		polylineRenderer.setDataSet(new DefaultDataSet("DS3",generateX(0.0), generateY(40.0)));		
		chart.addInteractor(ChartInteractor.DATA_PICKER);
		chart.addInteractor(new ZoomInteractor());
		// The two added axes give indices 1 and 2 beside axis 0, and the addRenderer and getYScale
		// calls below use those indices.
		chart.addYAxis(true, false);
		chart.addYAxis(true, false);
		chart.addRenderer(barRenderer);
		chart.addRenderer(1, scatterRenderer);
		chart.addRenderer(2, polylineRenderer);		
		// Only axis 0 gets an explicit range of -10 to 80.
		chart.getYAxis(0).setRange(-10,80);
		chart.getYScale(0).setTitle("\u0394");
		chart.getYScale(0).getTitleRenderer().setRotation(0);
		chart.getYScale(0).getTitleRenderer().setFont(new Font("Arial",Font.BOLD,16));
		// The bar series color is reused for the scale's foreground, title and labels.
		Color rendererStrokeColor = barRenderer.getStyle(0).getStrokeColor();
		chart.getYScale(0).setForegroundColor(rendererStrokeColor);
		chart.getYScale(0).setTitleColor(rendererStrokeColor);
		chart.getYScale(0).getLabelRenderer().setForeground(rendererStrokeColor);
		chart.getYScale(1).setTitle("\u03A3");
		chart.getYScale(1).getTitleRenderer().setRotation(0);
		chart.getYScale(1).getTitleRenderer().setFont(new Font("Arial",Font.BOLD,16));
		rendererStrokeColor = scatterRenderer.getStyle(0).getStrokeColor();
		chart.getYScale(1).setForegroundColor(rendererStrokeColor);
		chart.getYScale(1).getLabelRenderer().setForeground(rendererStrokeColor);
		chart.getYScale(1).setTitleColor(rendererStrokeColor);
		// Scales 1 and 2 are both tied to the chart's default Y scale. The lower chart leaves out
		// this call, and that is the difference between the two charts.
		chart.getYScale(1).synchronizeWith(chart.getYScale(),true);
		chart.getYScale(2).setTitle("\u03A9");
		chart.getYScale(2).getTitleRenderer().setRotation(0);
		chart.getYScale(2).getTitleRenderer().setFont(new Font("Arial",Font.BOLD,16));
		rendererStrokeColor = polylineRenderer.getStyle(0).getStrokeColor();		
		chart.getYScale(2).setForegroundColor(rendererStrokeColor);
		chart.getYScale(2).getLabelRenderer().setForeground(rendererStrokeColor);
		chart.getYScale(2).setTitleColor(rendererStrokeColor);
		chart.getYScale(2).synchronizeWith(chart.getYScale(),true);
		return chart; 
	}

	/**
	 * Method creates the chart with not synchronized scales.
	 * 
	 * @return the chart wit not synchronized scales
	 */
	private Chart createChartWithNotSynchronizedScales() {
		Chart chart = new Chart();
		// This chart gets an opaque, bordered JLabel as its header instead of the plain header
		// text used above.
		JLabel header = new JLabel("Chart with NOT synchronized scales",SwingConstants.CENTER);
		header.setBackground(new Color(204,204,255));
		header.setOpaque(true);
		header.setBorder(new LineBorder(Color.black));
		chart.setHeader(header);
		PolylineChartRenderer polylineRenderer = new PolylineChartRenderer();
		polylineRenderer.setDataSet(new DefaultDataSet("Current",generateX(0.0), generateY1(0.0)));
		ScatterChartRenderer scatterRenderer = new ScatterChartRenderer();
		scatterRenderer.setDataSet(new DefaultDataSet("Voltage",generateX(0.0), generateY2(0.0)));
		chart.addInteractor(ChartInteractor.DATA_PICKER);
		chart.addInteractor(new ZoomInteractor());						
		// One added axis gives index 1, which the scatter renderer uses for the voltage curve.
		chart.addYAxis(true, true);		
		chart.addRenderer(polylineRenderer);
		chart.addRenderer(1, scatterRenderer);
		chart.getYScale(0).setTitle("I(t)");
		chart.getYScale(0).getTitleRenderer().setRotation(0);
		chart.getYScale(0).getTitleRenderer().setFont(new Font("Arial",Font.BOLD,16));
		Color rendererStrokeColor = polylineRenderer.getStyle(0).getStrokeColor();
		chart.getYScale(0).setForegroundColor(rendererStrokeColor);
		chart.getYScale(0).setTitleColor(rendererStrokeColor);
		chart.getYScale(0).getLabelRenderer().setForeground(rendererStrokeColor);
		chart.getYGrid(0).setMajorColor(rendererStrokeColor);
		// The dash array {4, 4} draws 4 units on and 4 off. The other axis uses {2, 2} with phase
		// 2, so the two grids look different.
		chart.getYGrid(0).setMajorStroke(new BasicStroke(1, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL, 1, new float[]{4, 4}, 1));
		chart.getYScale(1).setTitle("V(t)");
		chart.getYScale(1).getTitleRenderer().setRotation(0);
		chart.getYScale(1).getTitleRenderer().setFont(new Font("Arial",Font.BOLD,16));
		rendererStrokeColor = scatterRenderer.getStyle(0).getStrokeColor();
		// This reads the same color as rendererStrokeColor, which was set on the line above.
		chart.getYScale(1).setForegroundColor(scatterRenderer.getStyle(0).getStrokeColor());
		chart.getYScale(1).getLabelRenderer().setForeground(rendererStrokeColor);
		chart.getYScale(1).setTitleColor(rendererStrokeColor);
		chart.getYGrid(1).setMajorColor(rendererStrokeColor);
		chart.getYGrid(1).setMajorStroke(new BasicStroke(1, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL, 1, new float[]{2,2}, 2));		
		return chart;
	}	

	/**
	 * This main method is used for demo stand alone execution
	 *
	 * @param args the command line arguments
	 */
	public static void main(String args[]) {
		final JFrame frame = new JFrame("SimpleDemo");
		frame.getContentPane().add(new MultiAxisDemo());
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		// pack sizes the frame to the panel's preferred 600 by 500 size.
		frame.pack();
		frame.setVisible(true);
	}
}
