package cern.jdve.demo;

import cern.jdve.Chart;
import cern.jdve.data.DataSource;
import cern.jdve.data.DefaultDataSet;
import cern.jdve.data.DefaultDataSource;
import cern.jdve.demo.data.RandomDataGenerator;
import cern.jdve.interactor.DataPickerInteractor;
import cern.jdve.interactor.EditAxisInteractor;
import cern.jdve.interactor.ScrollInteractor;
import cern.jdve.interactor.ZoomInteractor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;

import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * A demo for the interactors.
 * 
 */
public class InteractorDemo extends JPanel {
	/**
	 * Five data sets of 50001 points each, enough to make zooming and scrolling visibly useful.
	 */
	private final int NUMBER_OF_POINTS = 50001;

	/**
	 * The constructor of the <code>InteractorDemo</code> class.
	 */
	public InteractorDemo() {
		super();
		initComponents();
	}

	/**
	 * This method is called from within the constructor to initialize the form.
	 */
	private void initComponents() {

		// Set the size of the jpanel
		this.setPreferredSize(new Dimension(500, 300));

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
		return RandomDataGenerator.generateDoubleArray(0, 2,
				NUMBER_OF_POINTS);
	}

	/**
	 * Create a defaultdatasource with n datasets with NUMBER_OF_POINTS points
	 * in each of them
	 * 
	 * @param datasetsCount
	 *            the number of datasets
	 * @return a datasource
	 */
	private DataSource createDataSource(int datasetsCount) {

		DefaultDataSource dataSource = new DefaultDataSource();
		// Add datasets to the data source
		for (int i = 0; i < datasetsCount; i++) {
			// Each data set gets its own random array; the names run from Data 0 to Data n-1.
			DefaultDataSet dataSet = new DefaultDataSet("Data " + i,
					generateY());
			dataSource.addDataSet(dataSet);
		}
		return dataSource;
	}

	/**
	 * Create and configure the chart.
	 * 
	 */
	private Chart createChart() {

		Chart chart = new Chart();

		// Set the rendering type
		chart.setRenderingType(2);

		// Set the data source for the chart
		chart.setDataSource(createDataSource(5));

		// Add the interactors
		// Zoom to x
		chart.addInteractor(new ZoomInteractor());
		// Scroll to x and y
		chart.addInteractor(new ScrollInteractor());
		// Edit the y axis (sets the min max values for y)
		chart.addInteractor(new EditAxisInteractor());
		// Return the value under the cursor
		DataPickerInteractor dataPicker = new DataPickerInteractor();
		dataPicker.getPointCoordPane().getLabelRenderer()
				.setBackground(new Color(0xCC, 0xCC, 0xFF));
		chart.addInteractor(dataPicker);

		return chart;
	}

	/**
	 * The main method.
	 * 
	 * @param args
	 *            the command line arguments - ignored
	 */
	public static void main(String[] args) {
		JFrame f = new JFrame("InteractorDemo");
		f.getContentPane().add(new InteractorDemo());
		f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		f.pack();
		f.setVisible(true);
	}
}
