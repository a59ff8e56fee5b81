package cern.jdve.demo;

import cern.jdve.Chart;
import cern.jdve.ChartInteractor;
import cern.jdve.data.DefaultDataSet;
import cern.jdve.interactor.ZoomInteractor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;

import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * A Demo to show logaritmic scales.
 * 
 */
public class LogDemo extends JPanel {

	private final int NUMBER_OF_POINTS = 31;

	/**
	 * The constructor of the <code>LogDemo</code> class.
	 */
	public LogDemo() {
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
		double[] ret = new double[NUMBER_OF_POINTS];
		double x = 0;
		for (int i = 0; i < ret.length; i++) {
			// y = (x-1)(x-3) is negative for x between 1 and 3; with x stepping by 0.2 from 0 this
			// covers samples such as x=2, where y=-1.
			ret[i] = x * x - 4 * x + 3;
			// x here starts at 0 while generateX starts at 0.2, so each y is computed at the x one
			// step before the one it is plotted at.
			x = x + .2; // increment x with .2 for every point
		}
		return ret;
	}

	/**
	 * x value do not begin from 0 since logarithm of 0 is undefined.
	 * 
	 * 
	 * @return an array with x values
	 */
	private double[] generateX() {
		double[] ret = new double[NUMBER_OF_POINTS];
		for (int i = 0; i < ret.length; i++) {
			// Example: i=0 gives 0.2 and i=30 gives 6.2, so no x is zero or negative on the base-2
			// log scale.
			ret[i] = i * .2 + .2;
		}
		return ret;
	}

	/**
	 * Create and configure the chart.
	 * 
	 */
	private Chart createChart() {
		Chart chart = new Chart();

		// Set the default antialiasing mode for the chart
		chart.setAntiAliasing(true);

		// Set the rendering type
		chart.setRenderingType(2);

		// Set the data for the chart
		DefaultDataSet ds = new DefaultDataSet("Logarighmic data set",
				generateX(), generateY());

		// Since log value cannot be less than 0,
		// show that y min == 0 is not valid
		ds.setUndefValue(new Double(Double.NaN));

		chart.setDataSet(ds);

		// Logarithmic x axis

		chart.setXScaleTitle("Scale X");

		// Base 2 on x, base 10 on y; the two scales use different bases.
		chart.getXScale().setLogarithmic(2);

		chart.getXGrid().setMinorLineVisible(true);
		chart.getXGrid().setMinorColor(new Color(0xdc, 0xdc, 0xdc));

		// Logarithmic y axis

		chart.setYScaleTitle("Scale Y");

		// Set the min value of the y axis to 0.01
		// The min value is otherwise computed to be 0
		// and log10(0) is undefined (a break will occur)
		chart.getYAxis().setMin(0.01);

		chart.getYScale().setLogarithmic(10);

		chart.getYGrid().setMinorLineVisible(true);
		chart.getYGrid().setMinorColor(new Color(0xe6, 0xe6, 0xe6));

		// Add interactors
		chart.addInteractor(ChartInteractor.DATA_PICKER);
		chart.addInteractor(new ZoomInteractor(true, true));
		return chart;
	}

	/**
	 * The main method.
	 * 
	 * @param args
	 *            the command line arguments - ignored
	 * 
	 */
	public static void main(String[] args) {
		JFrame f = new JFrame("Logarithmic demo");
		f.getContentPane().add(new LogDemo());
		f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		f.pack();

		f.setVisible(true);
	}
}
