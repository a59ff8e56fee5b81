package cern.jdve.demo;

import cern.jdve.Chart;
import cern.jdve.Style;
import cern.jdve.data.DataSource;
import cern.jdve.data.DefaultDataSet;
import cern.jdve.data.DefaultDataSource;
import cern.jdve.demo.data.RandomDataGenerator;
import cern.jdve.graphic.MarkerFactory;
import cern.jdve.interactor.DataPickerInteractor;
import cern.jdve.interactor.ZoomInteractor;
import cern.jdve.renderer.BarChartRenderer;
import cern.jdve.renderer.PolylineChartRenderer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * This is an simple example of how to create and display a simple chart with
 * two bar plots and one polyline plot on a category X scale. The chart has
 * a data picker and a zoom interactor.
 */
public class MultiPlotDemo extends JPanel {
	/**
	 * Must equal the length of dataLabels, because each label names the X category at the same
	 * index.
	 */
	private final int NUMBER_OF_POINTS = 7;
	private final String[] dataLabels = {"Monday","Tuesday","Wednesday","Thursday","Friday","Saturday","Sunday" };

	/**
	 * Creates a new panel and calls initComponents.
	 */
	public MultiPlotDemo() {
		initComponents();
	}

	/**
	 * Method initializes UI components
	 */
	private void initComponents() {
		this.setPreferredSize(new Dimension(500, 300));
		this.setLayout(new BorderLayout());
		this.add(createChart(), BorderLayout.CENTER);
	}

	/**
	 * Method generates random Y values
	 *
	 * @return array of random values
	 */
	private double[] generateY() {
		return RandomDataGenerator.generateDoubleArray(0.5, 1, NUMBER_OF_POINTS);
	}

	/**
	 * Method generates number series for X axis
	 *
	 * @return array of X values
	 */
	private double[] generateX() {
		double[] x = new double[NUMBER_OF_POINTS];
		for (int i = 0; i < x.length; i++) {
			// X values 0..6 are category indices into dataLabels.
			x[i] = i;
		}
		return x;
	}
	
	/**
	 * Method creates the data source with a specified number of data sets.
	 *
	 * @return data source containing the requested number of data sets
	 */
	private DataSource createDataSource(String namePrefix, int dataSetCnt) {
		DefaultDataSource dataSource = new DefaultDataSource();
		for (int i=0;i<dataSetCnt;i++) {
			// Names are prefix plus index, for example "Bars0" and "Bars1"; every data set gets
			// new random Y values.
			DefaultDataSet dataSet = new DefaultDataSet(namePrefix+i,generateX(),generateY());
			dataSet.setDataLabels(dataLabels);
			dataSource.addDataSet(dataSet);
		}
		return dataSource;
	}		

	/**
	 * Method creates the chart component with plot data
	 *
	 * @return the initialized chart
	 */
	private Chart createChart() {
		Chart chart = new Chart();
		// add a bar chart renderer with two data series
		BarChartRenderer barChartRenderer = new BarChartRenderer();
		// Two data sets here against two styles set below, one style per data set in order.
		barChartRenderer.setDataSource(createDataSource("Bars",2));
		barChartRenderer.setStyles(new Style[]{
				new Style(Color.magenta),
				new Style(Color.yellow)
		});
		// Bars use 60 percent of the category width, which leaves room between the groups.
		barChartRenderer.setWidthPercent(60);
		chart.addRenderer(barChartRenderer);
		// add a polyline renderer with one data series
		PolylineChartRenderer polylineChartRenderer = new PolylineChartRenderer(MarkerFactory.getMarker(MarkerFactory.DIAMOND));
		polylineChartRenderer.setDataSource(createDataSource("Polyline",1));
		chart.addRenderer(polylineChartRenderer);
		chart.setYScaleTitle("Random Values");
		// create category scale on X axis
		chart.getXScale().setCategory(true);
		chart.getXScale().setLabelRotation(45);
		chart.getXScale().setLabelFont(new Font("Dialog",Font.PLAIN,12));
		// use antialised drawing for text
		chart.setAntiAliasingText(true);
		// show the legend
		chart.setLegendVisible(true);
		chart.setLegendTitle("Legend");
		// use antialiased drawing for graphic primitives
		chart.setAntiAliasing(true);
		// add interactor for picking data points
		chart.addInteractor(new DataPickerInteractor());
		// add interactor for zooming
		ZoomInteractor zoomInteractor = new ZoomInteractor();
		chart.addInteractor(zoomInteractor);
		return chart;
	}

	/**
	 * This main method is used for example stand alone execution
	 *
	 * @param args the command line arguments
	 */
	public static void main(String args[]) {
		final JFrame frame = new JFrame("MultiPlotDemo");
		frame.getContentPane().add(new MultiPlotDemo());
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.pack();
		frame.setVisible(true);
	}
}
