package cern.jdve.demo;

import cern.jdve.Chart;
import cern.jdve.ChartInteractor;
import cern.jdve.ChartRenderer;
import cern.jdve.Style;
import cern.jdve.data.DataSet;
import cern.jdve.data.DefaultDataSet;
import cern.jdve.data.MountainDataSource;
import cern.jdve.data.MountainDataSourceContour;
import cern.jdve.demo.data.RandomDataGenerator;
import cern.jdve.interactor.ZoomInteractor;
import cern.jdve.renderer.ContourChartRenderer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;

import javax.swing.Box;
import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * 
 * Mountain range visualization via a simple "shader" algorithm. The demo
 * visualizes the measurement data of the wire scanner in the booster and
 * provides interfaces to simular the input data streamed in each time the wire
 * is scanned across.
 * 
 */
public class MountainDemo extends JPanel {
	/**
	 * Each data source holds at most this many traces; the feeder thread also starts naming from
	 * this number.
	 */
	private static final int NUMBER_OF_TRACES = 10;

	private MountainDataSourceContour mdsc;
	private MountainDataSource mds1;
	private MountainDataSource mds2;
	/**
	 * The charts are stacked vertically in this box, in the order 0, 1, 2.
	 */
	Box internal = Box.createVerticalBox();

	/*
	 * We're going to show the gaussians as 3 different types of displays: 1. A
	 * contour plot of all traces by color 2. A regular graph 3. The typical
	 * booster "mountain" view
	 * 
	 * chart[] is the array of these charts
	 */
	private final Chart[] chart = new Chart[3];

	/**
	 * The constructor of the <code>MountainDemo</code> class.
	 */
	public MountainDemo() {
		super();
		initComponents();
	}

	/**
	 * This method is called from within the constructor to initialize the form.
	 */
	private void initComponents() {

		// Set the size of the jpanel
		this.setPreferredSize(new Dimension(600, 800));

		// Create the data set...this is a gaussian set that has to be converted
		// into something the mountain data source code recognizes
		DataSet ds = getDS(0);

		// Create the mountain data source
		mdsc = new MountainDataSourceContour(ds);

		// Add the other mountain data sources
		mds1 = new MountainDataSource(ds);
		mds1.setXOffset(0.);
		mds1.setYOffset(0.);
		mds2 = new MountainDataSource(ds);
		// An offset of 2 on both axes shifts each stacked trace to give the mountain view its
		// depth; mds1 uses 0 so traces overlap.
		mds2.setXOffset(2);
		mds2.setYOffset(2);
		mds2.setStackInReverseOrder(true);

		// Limit the max number of traces
		mdsc.setMaxDataSetsCnt(NUMBER_OF_TRACES);
		mds1.setMaxDataSetsCnt(NUMBER_OF_TRACES);
		mds2.setMaxDataSetsCnt(NUMBER_OF_TRACES);

		this.setLayout(new BorderLayout());

		// Add the charts to the panel
		internal.add(createChart(0));
		internal.add(createChart(1));
		internal.add(createChart(2));
		// Add the Box to this Panel....
		this.add(internal, BorderLayout.CENTER);
	}

	/**
	 * Adds a newly generated data set to all data sources.
	 * 
	 * @param dsNew
	 *            the number used in the data set name
	 */
	private void addDataSet(int dsNew) {

		// Create the data set
		DataSet ds = getDS(dsNew);

		// All of the data sources are "in sync"...they get the same data
		mdsc.addDataSet(ds);
		// Called before mds2 so the regular chart's renderer style array already includes the new
		// trace when it is restyled.
		mds1.addDataSet(ds);

		// Reset the style of the last data set of the regular graph to blue
		if (chart[1] != null) {
			// The null check covers calls before createChart(1) has run.
			ChartRenderer renderer = chart[1].getRenderer(0);
			// Only the last style is reset, so a new trace gets the blue of the earlier ones.
			renderer.setStyle(renderer.getStyles().length - 1, new Style(
					Color.blue));
		}

		mds2.addDataSet(ds);

	}

	/**
	 * Generate some fake data.
	 * 
	 * 
	 */
	private DefaultDataSet getDS(int i) {
		// Generates a fresh gaussian whose x and y arrays the following getters return, so this
		// call must come first.
		RandomDataGenerator.getNew1DGaussian();

		return new DefaultDataSet("Mountain data set " + i,
				RandomDataGenerator.getGaussianX(),
				RandomDataGenerator.getGaussianY());
	}

	/**
	 * Create and configure the chart. We actually place multiple charts into
	 * one component: 1. Contour plot 2. Regular simpler chart 3. The iconic
	 * Mountain Range view.
	 * 
	 */
	private Chart createChart(int which) {

		chart[which] = new Chart();
		switch (which) {
		case 0: // Contour View
		{
			// Set the data source for the chart
			chart[which].setDataSource(mdsc);

			// "ContourChartRenderer" isn't intended to be used with the default
			// mountain range view because it's set to show color gradiants
			// automatically by default.
			ContourChartRenderer contourChartRenderer = new ContourChartRenderer();
			// By default this setting is off but when we're drawing a contour
			// plot this should be on
			contourChartRenderer.setColorPaletteAutoRange(true);
			// The contour renderer takes only data set 0 of the contour source.
			contourChartRenderer.setDataSet(mdsc.getDataSet(0));
			// Add the renderer to the the chart.
			chart[which].addRenderer(contourChartRenderer);
		}
			break;
		case 1: // Regular graph
			chart[which].setDataSource(mds1);

			// Renderer 0 is the one the chart creates from the data source; all its styles become
			// blue so every trace looks alike.
			ChartRenderer renderer = chart[which].getRenderer(0);
			for (int i = 0; i < renderer.getStyles().length; i++) {
				renderer.setStyle(i, new Style(Color.blue));
			}
			break;
		case 2:// Booster "Mountain" view
			chart[which].setDataSource(mds2);
			break;
		default:
			break;
		}
		// All charts get this more or less when we are done setting up their
		// draw type:

		// Add the interactors
		chart[which].addInteractor(ChartInteractor.DATA_PICKER);
		chart[which].addInteractor(new ZoomInteractor(true, true));

		// Set the scale titles
		chart[which].setXScaleTitle("Position through the beam");
		chart[which].setYScaleTitle("Measurement Number");

		return chart[which];
	}

	/**
	 * The main method.
	 * 
	 * @param args
	 *            the command line arguments - optional: call with a non-empty
	 *            first argument to add data every second
	 */
	public static void main(String[] args) {
		JFrame f = new JFrame("3D Mountain Range Demo");
		MountainDemo md = new MountainDemo();
		f.getContentPane().add(md);
		f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		f.pack();
		f.setVisible(true);

		// Any non-empty first argument starts the feeder; an empty string or no argument keeps the
		// data static.
		if (args.length > 0 && args[0].length() > 0) {
			Thread t = new Thread() {
				private int num = NUMBER_OF_TRACES;

				public void run() {
					while (true) {
						try {
							sleep(1000);
							// The feeder runs off the Swing event thread and adds one trace per
							// second, numbered from 11 upward.
							md.addDataSet(++num);
						} catch (Exception ex) {
							ex.printStackTrace();
							// Any failure, including an interrupt during sleep, stops the whole
							// application.
							System.exit(-1);
						}

					}
				}
			};
			t.start();
		}
	}

}
