/*
 * Draws a chart of three deterministic trigonometric series whose appearance is set by a CSS style
 * sheet loaded from the classpath. The first two series are scaled by 1000 and the third by 10, so
 * the three curves have quite different magnitudes.
 */
package cern.jdve.demo;

import cern.jdve.Chart;
import cern.jdve.data.DataSource;
import cern.jdve.data.DefaultDataSet;
import cern.jdve.data.DefaultDataSource;
import cern.jdve.demo.data.RandomDataGenerator;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JFrame;
import javax.swing.JPanel;

import org.w3c.css.sac.CSSException;

/**
 * CSSDemo
 * </p>
 * 
 * Demo of multiple data sets styled with a CSS style sheet
 * 
 */
public class CSSDemo extends JPanel {

	/**
	 * Eight samples per series, so x advances in steps of 2π/8 over [0, 2π).
	 */
	private final int NUMBER_OF_POINTS = 8;

	public CSSDemo() {
		initComponents();
	}

	private void initComponents() {
		setPreferredSize(new Dimension(600, 300));
		setLayout(new BorderLayout());
		Chart ch = createChart();
		add(ch, BorderLayout.CENTER);

	}

	private double[] generateY() {
		return RandomDataGenerator.generateDoubleArray(5, 1, NUMBER_OF_POINTS);
	}

	private double[] generateY1(double y0) {
		final double[] y = new double[NUMBER_OF_POINTS];
		for (int i = 0; i < y.length; i++) {
			// Maps index i to an angle, for example i = 2 gives 2/8 * 2π = π/2.
			final double x = i / (double) NUMBER_OF_POINTS * 2 * Math.PI;
			y[i] = y0 + Math.sin(x) + Math.cos(x * 8) + Math.sin(x * 13.5)
					/ 2. + Math.pow(x / 10., 1.3);
			// Scaled by 1000, as in generateY2, while generateY3 uses only 10.
			y[i] *= 1000;
		}
		return y;
	}

	private double[] generateY2(double y0) {

		final double[] y = new double[NUMBER_OF_POINTS];
		for (int i = 0; i < y.length; i++) {
			final double x = i / (double) NUMBER_OF_POINTS * 2 * Math.PI;
			y[i] = y0 - Math.sin(x) / 1.6 + Math.cos(x * 8) / 4. + Math.sin(x
					* 6.0)
					/ 12. + Math.sin(x) / 2.;
			y[i] *= 1000;
		}
		return y;
	}

	private double[] generateY3(double y0) {
		final double[] y = new double[NUMBER_OF_POINTS];
		for (int i = 0; i < y.length; i++) {
			final double x = i / (double) NUMBER_OF_POINTS * 2 * Math.PI;
			y[i] = y0 - Math.cos(x) / 1.2 + Math.cos(x * 8) / 4. + Math.sin(x
					* 6.0)
					/ 12. + Math.sin(x) / 2.;
			y[i] *= 10;
		}
		return y;
	}

	private Chart createChart() {

		DataSource ds1 = new DefaultDataSource();

		ds1.addDataSet(new DefaultDataSet("left1", generateY1(0)));
		ds1.addDataSet(new DefaultDataSet("left2", generateY2(0)));
		ds1.addDataSet(new DefaultDataSet("right", generateY3(0)));

		Chart chart = new Chart();

		chart.setDataSource(ds1);
		final String path = "classpath:/cern/jdve/demo/demo_multiax.css";
		// Set before setStyleSheet is called and left set for the whole JVM.
		System.setProperty("jdve.css.verbose", "true");
		try {
			// If the sheet raises a CSSException, the trace is printed and the chart is still
			// returned with its data.
			chart.setStyleSheet(path);
		} catch (CSSException e) {
			e.printStackTrace();
		}
		return chart;
	}

	/**
	 * Main method
	 */
	public static void main(String[] args) {
		JFrame f = new JFrame("CSSDemo");
		f.getContentPane().add(new CSSDemo());
		f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		f.pack();
		f.setVisible(true);
	}
}
