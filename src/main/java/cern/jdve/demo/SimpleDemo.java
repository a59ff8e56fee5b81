package cern.jdve.demo;

import cern.jdve.Chart;
import cern.jdve.data.DefaultDataSet;
import cern.jdve.demo.data.RandomDataGenerator;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Stroke;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * This is an simple example of how to create and display a chart.
 */
public class SimpleDemo extends JPanel {
	/**
	 * Number of random Y values; only Y is given, so the chart supplies the X values.
	 */
	private final int NUMBER_OF_POINTS = 51;

	/**
	 * Creates a new panel and calls initComponents.
	 */
	public SimpleDemo() {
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
	 * Method generates random Y values
	 *
	 * @return array of random values
	 */
	private double[] generateY() {
		return RandomDataGenerator.generateDoubleArray(5, 1, NUMBER_OF_POINTS);
	}

	/**
	 * Method creates the chart component with plot data
	 *
	 * @return the initialized chart
	 */
	private Chart createChart() {
		Chart chart = new Chart();
		// Only this chart setup runs from the constructor; the modify methods below are never
		// called here.
		chart.setDataSet(new DefaultDataSet("SimpleDemoDS",generateY()));
		return chart;
	}

	/**
	 * Method modifies the default chart renderer
	 *
	 * @param chart the chart to be modified
	 */
	private void modifyDefaultRenderer(Chart chart) {
		// change the rendering type
		chart.setRenderingType(2);
	}

	/**
	 * Method modifies the chart scale on the X axis.
	 *
	 * @param chart the chart to be modified
	 */
	private void modifyScale(Chart chart) {
		// change scale titles
		chart.setYScaleTitle("Random Values");
		chart.setXScaleTitle("Data points");
		chart.getXScale().setTitleAlignment(SwingConstants.RIGHT);
		chart.getXScale().setTickLayout(1);
		// Sets a fixed major tick step of 2 data units on the X scale.
		chart.getXScale().setStepUnit(null, new Double(2));
	}

	/**
	 * Method modifies the chart grid
	 *
	 * @param chart the chart to be modified
	 */
	private void modifyGrid(Chart chart) {
		chart.setXGridVisible(false);
		// The 10-on 10-off dash gives evenly spaced dashed grid lines.
		Stroke myStroke = new BasicStroke(1, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_BEVEL,
					1, new float[]{10, 10},0);
		chart.getYGrid().setMajorStroke(myStroke);
	}
	
	/**
	 * This main method is used for demo stand alone execution
	 *
	 * @param args the command line arguments
	 */
	public static void main(String args[]) {
		final JFrame frame = new JFrame("SimpleDemo");
		frame.getContentPane().add(new SimpleDemo());
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.pack();
		frame.setVisible(true);
	}
}
