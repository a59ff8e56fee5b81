package cern.jdve.demo;

import cern.jdve.Chart;
import cern.jdve.ChartInteractor;
import cern.jdve.data.DefaultDataSet;
import cern.jdve.demo.data.RandomDataGenerator;
import cern.jdve.scale.TimeStepsDefinition;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.GregorianCalendar;

import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * This is an simple example of how to create and display a chart.
 */
public class TimeDemo extends JPanel {
	
	/**
	 * The class is Serializable through JPanel, and this pins its stream version.
	 */
	private static final long serialVersionUID = 1L;
	
	private static final int NUMBER_OF_POINTS = 501;

	/**
	 * Creates a new panel and calls initComponents.
	 */
	public TimeDemo() {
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
	 * Method generates X values representing time
	 *
	 * @return array of time values in milliseconds
	 */
	private double[] generateX() {
		// Step of 25 minutes in milliseconds, so 501 points span 12500 minutes.
		double step = 1000*60*25;
		// The month argument counts from zero, and the time uses the default time zone.
		GregorianCalendar cal = new GregorianCalendar(2013, 6, 27, 0, 0, 0);
		double start = (double)cal.getTimeInMillis();
		cal.getTime();
		double[] x = new double[NUMBER_OF_POINTS];
		for (int i=0;i<NUMBER_OF_POINTS;i++) {
			// The step is double, so i*step cannot overflow int.
			x[i]= start + i*step;
		}
		return x;
	}

	/**
	 * Method creates the chart component with plot data
	 *
	 * @return the initialized chart
	 */
	private Chart createChart() {
		Chart chart = new Chart();
		chart.setDataSet(new DefaultDataSet("TimeDemoDS",generateX(), generateY()));
		// create the time scale steps definition
		TimeStepsDefinition stepsDefinition = new TimeStepsDefinition();
		// Minor ticks are set to one minute, in milliseconds like the X values.
		stepsDefinition.setSubStepUnit(60*1000L);
		chart.getXScale().setStepsDefinition(stepsDefinition);
		chart.getXScale().setLabelRotation(45);
		chart.setAntiAliasingText(true);
		chart.setAntiAliasing(true);		
		chart.addInteractor(ChartInteractor.ZOOM);
		chart.addInteractor(ChartInteractor.DATA_PICKER);
		return chart;
	}


	/**
	 * This main method is used for demo stand alone execution
	 *
	 * @param args the command line arguments
	 */
	public static void main(String args[]) {
		final JFrame frame = new JFrame("TimeDemo");
		frame.getContentPane().add(new TimeDemo());
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.pack();
		frame.setVisible(true);
	}
}
