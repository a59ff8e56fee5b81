package cern.jdve.demo;

import cern.jdve.Chart;
import cern.jdve.Style;
import cern.jdve.data.DefaultDataSet;
import cern.jdve.data.DefaultDataSource;
import cern.jdve.demo.data.RandomDataGenerator;
import cern.jdve.event.DataSourceEvent;
import cern.jdve.interactor.DataPickerInteractor;
import cern.jdve.interactor.ZoomInteractor;
import cern.jdve.renderer.PolylineChartRenderer;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * A Demo, showing history fading (so you can set a number of old data-plots and
 * fade their color - just as an example).
 * 
 */
public class HistoryFadingDemo extends JPanel {

	/**
	 * Three styles matching the history depth below: index 0 is the newest trace, fully blue, and
	 * older traces get lighter.
	 */
	private static final long serialVersionUID = 960252772937676913L;
	private final static int NUMBER_OF_POINTS = 501;

	/**
	 * The constructor of the <code>HistoryFadingDemo</code> class.
	 */
	public HistoryFadingDemo() {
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
		return RandomDataGenerator.generateDoubleArray(5, 1, NUMBER_OF_POINTS);
	}

	/**
	 * Create and configure the chart.
	 * 
	 */
	private Chart createChart() {
		Chart chart = new Chart();

		// Create the history fading
		final DefaultDataSource dataSource = new DefaultDataSource();
		final PolylineChartRenderer r = new PolylineChartRenderer();
		// The history length of 3 in the timer task must match this array length, or traces would
		// share or lack fading styles.
		Style[] styles = new Style[3];
		for (int i = 0; i < styles.length; i++) {
			// Red and green grow by 80 per step (0, 80, 160), so colour components stay within
			// 0..255 only while there are at most 4 styles.
			Color c = new Color(i * 80, i * 80, 0xFF);
			styles[i] = new Style(new BasicStroke(1.5f), c, c);
		}
		r.setStyles(styles);
		r.setDataSource(dataSource);
		chart.addRenderer(r);

		chart.getYScale().setTitle("Y Scale");

		// Add the special data value interactor
		DataPickerInteractor dataPicker = new DataPickerInteractor();
		dataPicker.getPointCoordPane().getLabelRenderer()
				.setBackground(new Color(0xCC, 0xCC, 0xFF));
		chart.addInteractor(dataPicker);
		// Add the Zoom interactor to the chart
		chart.addInteractor(new ZoomInteractor());

		java.util.Timer timer = new java.util.Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {

				// We want all data adding etc to be made as one action - so we
				// set the
				// updating mode
				dataSource.setAdjusting(true);
				// If we have reached 3 (equal to the number we have defined as
				// the max history size) we remove the oldest dataset - note
				// this will not trigger an redrawing
				if (dataSource.getDataSetsCount() == 3)
					dataSource.removeDataSet(dataSource.getDataSetsCount() - 1);
				// We add the new dataset at index 0 - note this will not
				// trigger an update
				dataSource
						.addDataSet(
								0,
								new DefaultDataSet("ds: "
										+ System.currentTimeMillis() / 1000,
										generateY()));
				// We turn off the updating mode and notify the listeners
				dataSource.setAdjusting(false);
				// With adjusting off again, a single event covers both the removal and the
				// addition.
				dataSource
						.fireDataSourceEvent(new DataSourceEvent(dataSource, DataSourceEvent.DATA_SETS_CHANGED));

				// Styles are reapplied after each change so the style at each index follows the
				// newest-first order.
				r.setStyles(styles);

			}
		}, 1000, 2000);
		return chart;
	}

	/**
	 * The main method.
	 * 
	 * @param args
	 *            the command line arguments - ignored
	 */
	public static void main(String[] args) {
		JFrame f = new JFrame("History fading demo");
		f.getContentPane().add(new HistoryFadingDemo());
		f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		f.pack();
		f.setVisible(true);
	}
}
