package cern.jdve.demo;

import cern.jdve.Chart;
import cern.jdve.ChartInteractor;
import cern.jdve.ChartRenderer;
import cern.jdve.Style;
import cern.jdve.data.AbstractErrorDataSet;
import cern.jdve.data.DataSet;
import cern.jdve.data.DataSetError;
import cern.jdve.data.DataSource;
import cern.jdve.data.DefaultDataSource;
import cern.jdve.demo.data.RandomDataGenerator;
import cern.jdve.event.DataSetEvent;
import cern.jdve.interactor.DataPickerInteractor;
import cern.jdve.renderer.ErrorDataSetRenderer;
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
 * A Demo, showing errors on both x and y axes.
 * 
 */
public class ErrorDataSetDemo extends JPanel {

	/**
	 * Length of the random y array, so also the number of x positions: getX returns the index,
	 * giving x values 0 to 5.
	 */
	private final int	NUMBER_OF_POINTS	= 6;
	/**
	 * Updates per second; the timer period is 1000 / UPDATE_RATE ms, so 0 must stay guarded by the
	 * check in createChart to avoid division by zero.
	 */
	private final int	UPDATE_RATE			= 0;												// 0
																							// disable
																							// updater
																							// task

	/** an example of emulating errors */
	class MyErrorDataSet extends AbstractErrorDataSet implements DataSetError {

		/**
		 * Only y values are stored; x is the index and the errors are constant, so this array's
		 * length is the data count.
		 */
		private double[] data;

		protected MyErrorDataSet(String title, int data_cnt) {
			super(title);
			data = generateY(data_cnt);
			// Indices outside the array read back as NaN through getY rather than throwing.
			setUndefValue(Double.NaN);
		}

		private double[] generateY(int data_cnt) {
			return RandomDataGenerator.generateDoubleArray(0, .01, data_cnt);
		}

		/**
		 * Fake update source: it simply generates new data set, and fires a
		 * data set changed event
		 */
		public synchronized void update() {
			// New data is swapped in while adjusting, so no listener sees a half-replaced state.
			setAdjusting(true);
			data = generateY(data.length);
			setAdjusting(false);
			// Limits are recomputed and the event fired only when no enclosing caller still holds
			// adjusting mode.
			if (!isAdjusting()) {
				computeLimits();
				fireDataSetChanged(new DataSetEvent(this, 5));
			}
		}

		/**
		 * The data set is read-only; only update replaces its values.
		 */
		public void add(int index, double x, double y) {
			throw new RuntimeException(
					"MyErrorDataSet::add(int,double,double) -- not implemented");
		}

		public int getDataCount() {
			return data.length;
		}

		public double getX(int idx) {
			return idx;
		}

		public double getY(int idx) {
			if (idx < 0 || idx >= getDataCount())
				return getUndefValue();
			return data[idx];
		}

		public void remove(int fromIndex, int toIndex) {
			throw new RuntimeException(
					"MyErrorDataSet::remove(int,int) -- not implemented");
		}

		/**
		 * All four error getters ignore the index and return 0.1, so every point gets a box of
		 * plus or minus 0.1 on both axes.
		 */
		public double getXErrorNegative(int index) {
			return getXError();
		}

		public double getXErrorPositive(int index) {
			return getXError();
		}

		public double getYErrorNegative(int index) {
			return getYError();
		}

		public double getYErrorPositive(int index) {
			return getYError();
		}

		private double getXError() {
			return 0.1;
		}

		private double getYError() {
			return 0.1;
		}

		/**
		 * Reported as asymmetric even though both sides are equal, so the renderer asks for each
		 * side separately.
		 */
		public DataSetError.ErrorType getErrorType() {
			return DataSetError.ErrorType.XY_ASYMMETRIC;
		}

	}

	/**
	 * The constructor of the <code>ErrorDataSetDemo</code> class.
	 */
	public ErrorDataSetDemo() {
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
	 * Create and configure the chart.
	 * 
	 */
	private Chart createChart() {

		Chart chart = new Chart();

		// Show the legend
		chart.setLegendVisible(true);

		// Set the scale titles
		chart.setXScaleTitle("X Values");
		chart.setYScaleTitle("Y Values");

		// Add the special data value interactor
		DataPickerInteractor dataPickerInteractor = new DataPickerInteractor(
				true, false, false);
		dataPickerInteractor.getPointCoordPane().getLabelRenderer()
				.setBackground(new Color(0xCC, 0xCC, 0xFF));
		chart.addInteractor(dataPickerInteractor);
		// Add the Zoom interactor
		chart.addInteractor(ChartInteractor.ZOOM);

		// Create the error bar renderer
		ErrorDataSetRenderer errorRenderer = new ErrorDataSetRenderer();
		errorRenderer.setStyle(0, new Style(Color.blue, new Color(255, 0, 0,
				128)));
		Style sty = new Style(Color.blue, new Color(255, 0, 0),
				Style.FillPattern.HATCH0);
		sty.setHatchingSpacing((float) 5.);
		sty.setHatchingAngle(-30);
		float array[] = { 3.0F };
		new BasicStroke(1.0F, 0, 0, 10F, array, 0.0F);
		errorRenderer.setDrawPolyLine(true);
		errorRenderer.setDrawBars(false);
		errorRenderer.setErrorType(ErrorDataSetRenderer.ErrorStyle.ESTYLE_SURFACE);
		// This renderer gets the data source but is never added to the chart, so it draws nothing.
		ChartRenderer errorRenderer2 = new PolylineChartRenderer();
		MyErrorDataSet ds = new MyErrorDataSet("Test", NUMBER_OF_POINTS);
		DataSource dataSource = new DefaultDataSource(
				new DataSet[] { ds });
		errorRenderer.setDataSource(dataSource);
		errorRenderer2.setDataSource(dataSource);

		// Add the renderer to the chart
		chart.addRenderer(errorRenderer);
		
		// The timer thread is created even when updates are disabled; only the schedule call
		// depends on UPDATE_RATE.
		UpdateTask updateTask = new UpdateTask(ds);
		java.util.Timer timer = new Timer();
		// Example: UPDATE_RATE 5 gives a 200 ms period after a 2 s delay.
		if (UPDATE_RATE > 0)
			timer.schedule(updateTask, 2000, 1000 / UPDATE_RATE);

		// Set the antialiasing of the chart off by default
		chart.setAntiAliasing(false);
		// Set the chart's text antialiasing off by default
		chart.setAntiAliasingText(false);
		// Set the double buffering for chart by default
		chart.setDoubleBuffered(true);

		return chart;
	}

	/**
	 * The main method.
	 * 
	 * @param args
	 *            the command line arguments - ignored
	 */
	public static void main(String[] args) {
		JFrame f = new JFrame("ErrorBarDemo");
		f.getContentPane().add(new ErrorDataSetDemo());
		f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		f.pack();
		f.setVisible(true);
	}

	/**
	 * Task to animate the error bar chart.
	 */
	private class UpdateTask extends TimerTask {
		private final MyErrorDataSet dataSet;
		private int count = 0;

		private UpdateTask(MyErrorDataSet dataSet) {
			super();
			this.dataSet = dataSet;
		}

		/**
		 * Prints every tenth update; the counter wraps at 1000, so the printed numbers go from 0
		 * to 990 and then restart.
		 */
		public void run() {
			dataSet.update();
			if (count % 10 == 0)
				System.err.printf("%s #%d\n", "update", count);
			if (++count == 1000)
				count = 0;
		}
	}

}
