/*
 * Shows one or more discrete functions both as a chart and as a table, both built over the same
 * chart data source, under a title header. displayFunctions turns each function into a data set,
 * redraws min/max limit lines from the value descriptors, keeps or resets the zoom depending on
 * whether the names changed, applies styles, and switches between view-only and editing
 * interactors according to how many functions are editable. While a data set is being edited, a
 * delta button opens a second panel of this same class in an external frame holding a zero-valued
 * function; confirming adds it to the edited function and redisplays everything.
 * getDisplayedFunction(s) read the possibly edited values back out of the data sets.
 */
package cern.lsa.app.viewer;

import cern.accsoft.commons.util.Assert;
import cern.accsoft.commons.value.DiscreteFunction;
import cern.accsoft.commons.value.ImmutableDiscreteFunction;
import cern.accsoft.commons.value.Operations;
import cern.accsoft.commons.value.ValueDescriptor;
import cern.accsoft.commons.value.ValueFactory;
import cern.accsoft.gui.frame.DialogManager;
import cern.accsoft.gui.frame.ExternalFrame;
import cern.accsoft.gui.frame.FrameManager;
import cern.accsoft.gui.frame.LogSource;
import cern.accsoft.gui.frame.StatusLine;
import cern.accsoft.gui.frame.StatusLineLogAdapter;
import cern.jdve.Axis;
import cern.jdve.Chart;
import cern.jdve.ChartInteractor;
import cern.jdve.DefaultDataRangePolicy;
import cern.jdve.InteractorsToolbar;
import cern.jdve.Style;
import cern.jdve.data.DataSet;
import cern.jdve.data.DefaultDataSet;
import cern.jdve.data.DefaultDataSource;
import cern.jdve.data.EditableInBoundsEditionHint;
import cern.jdve.data.EditionHint;
import cern.jdve.graphic.DataIndicator;
import cern.jdve.graphic.MarkerFactory;
import cern.jdve.interactor.DataPickerInteractor;
import cern.jdve.interactor.PanInteractor;
import cern.jdve.interactor.ScrollInteractor;
import cern.jdve.interactor.ZoomInteractor;
import cern.jdve.renderer.PolylineChartRenderer;
import cern.jdve.table.DataSourceTableModel;
import cern.jdve.table.JDVETable;
import cern.jdve.table.JDVETableRenderer;
import cern.jdve.utils.AssertUtils;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashSet;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FunctionViewerPanel extends JPanel implements FunctionViewer, LogSource {
	/**
	 * Read by applyXRangeExtesion and parsed as a double that is passed to the data range policy
	 * as a percentage of X extension.
	 */
	public static final String X_RANGE_EXT_PROPERTY = "cern.lsa.app.viewer.function.x_range_ext";
	protected static final String NO_TITLE = "no title given";
	// this should be used when an edition should occur
	protected ChartInteractor[] editInteractors;

	/**
	 * Created lazily by getEditionHint and shared by every data set this panel creates.
	 */
	protected EditableInBoundsEditionHint editionHint;
	
	private static final String FUNCTION_PREFIX = "Displayed Function: ";
	
	private static final String DELTA_BUTTON_TEXT = "\u0394";
	private static final String DELTA_BUTTON_TOOLTIP = "<html>Opens a new frame containing a trimable zero function,<br>that can be added to the currently edited function.</html>";
	private static final String DELTA_OK_BUTTON_TEXT = "Add to edited function";
	private static final String DELTA_CANCEL_BUTTON_TEXT = "Cancel";

	protected Chart chart;
	private DefaultDataSource dataSource;
	private JLabel lblTitle;
	private ZoomInteractor zoomInteractor;
	private JPanel pnlChart;
	/**
	 * Zoom, pan, scroll and data picker; setEditable swaps these with editInteractors.
	 */
	private ChartInteractor[] nonEditableInteractors;
    
	/**
	 * The last arguments given to displayFunctions, kept so addDeltaFunction can redisplay with
	 * the same names, editables and styles; lastNames is also compared to decide whether the zoom
	 * is kept.
	 */
	private String[] lastNames;
	private boolean[] lastEditables;
	private Style[] lastStyles;
	private Set<ChangeListener> listeners = new HashSet<ChangeListener>();	
	
	private JButton btnDelta;
	private ExternalFrame frDelta = null;
	/**
	 * Nested viewer shown inside frDelta; both are created once, on the first delta button press,
	 * and then reused.
	 */
	private FunctionViewerPanel pnlDeltaFun = null;
	
	private boolean showLimits = true;
	private Logger logger = LoggerFactory.getLogger(FunctionViewerPanel.class);
	/**
	 * Built from the logger present at construction, before setLogger can run.
	 */
	private StatusLine statusLine = new StatusLineLogAdapter(logger);
	/**
	 * The toolbar currently placed south of the chart; setEditable re-fetches it from the chart
	 * after the interactors change and swaps it in.
	 */
	private InteractorsToolbar oldTb;

	/**
	 * Parallel to the data sets, so the getters can reattach each function's descriptor on
	 * read-back.
	 */
	ValueDescriptor[] descriptors;

	/**
	 * Seed points for the delta function; displayFunctions clears them and only the six-argument
	 * overload sets them.
	 */
	private double[] initialDeltaXs = null;
	private double[] initialDeltaYs = null;

	public FunctionViewerPanel() {
		initComponent();
	}

	private void initComponent() {
		setLayout(new BorderLayout());

		JTabbedPane tabbedPane = new JTabbedPane(JTabbedPane.BOTTOM);

		// Must run first: it sets chart and oldTb, which pnlChart and createTable both use.
		createChart();
		pnlChart = new JPanel(new BorderLayout());
		pnlChart.add(chart, BorderLayout.CENTER);
		pnlChart.add(oldTb, BorderLayout.SOUTH);
		pnlChart.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));	
		
		tabbedPane.addTab("Graph", null, new JScrollPane(pnlChart), "Display function as a Graph");
	    // The table model wraps the chart's data source, so it shows the same data sets as the
	    // graph.
	    tabbedPane.addTab("Table", null, new JScrollPane(createTable()), "Display function as a Table");
		add(tabbedPane, BorderLayout.CENTER);

		add(createHeader(), BorderLayout.NORTH);

		btnDelta = new JButton(DELTA_BUTTON_TEXT);
		btnDelta.setToolTipText(DELTA_BUTTON_TOOLTIP);
		
		btnDelta.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				updateDeltaFunctionFrame();
			}
		});
		
		// Enables the delta button only while the edition manager reports an edited data set, and
		// disables it when that value becomes null.
		chart.getEditionManager().addPropertyChangeListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				if ("editedDataSet".equals(evt.getPropertyName())) {
					if (evt.getNewValue() == null) {
						btnDelta.setEnabled(false);
					} else {
						btnDelta.setEnabled(true);
					}
				}
			}
		});
	}
	
	/**
	 * Duplicate X values are rejected; X rounding stays on unless the system property jdve.round.x
	 * equals "false" in any case, so "FALSE" turns it off while "no" leaves it on.
	 */
	protected EditionHint getEditionHint() {
		if (editionHint == null) {
			editionHint = new TrimEditionHint();
			editionHint.setAcceptDuplicateXCoordinates(false);
			boolean roundX = true;
			String round = System.getProperty("jdve.round.x");
			if (round != null) {
				if ("false".equalsIgnoreCase(round)) {
					roundX = false;
				}
			}
			editionHint.setRoundXCoordinates(roundX);
		}
		return editionHint;
	}

	private JComponent createHeader() {
		JPanel header = new JPanel();
		header.setLayout(new BoxLayout(header, BoxLayout.X_AXIS));
		header.setBackground(Color.gray);
		header.setOpaque(true);
		lblTitle = new JLabel("Function Viewer", JLabel.LEFT);
		lblTitle.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
		lblTitle.setForeground(Color.white);
		header.add(lblTitle);
		return header;
	}
	
	private Chart createChart() {
		// Only the first ZoomInteractor found among the edit interactors is allowed to zoom out of
		// range.
		editInteractors = ChartInteractor.createEditIteractors();
		for (int i = 0; i < editInteractors.length; i++) {
			if (editInteractors[i] instanceof ZoomInteractor) {
				((ZoomInteractor) editInteractors[i]).setOutOfRangeZoomAllowed(true);
				break;
			}
		}

		DataPickerInteractor dataPicker = new DataPickerInteractor();
		dataPicker.getPointCoordPane().getLabelRenderer().setBackground(new Color(0xcc, 0xcc, 0xff));

		// Kept in a field so prepareChart can clear its zoom history when the displayed names
		// change.
		zoomInteractor = new ZoomInteractor(true, true);
		zoomInteractor.setOutOfRangeZoomAllowed(true);

		nonEditableInteractors = new ChartInteractor[] {zoomInteractor,
				new PanInteractor(),
				new ScrollInteractor(true, true),
				dataPicker };

		chart = new Chart();
		chart.setAutoscrolls(true);
		chart.getArea().setBackground(new Color(0xFD, 0xF5, 0xE6));
		chart.setInteractors(nonEditableInteractors);

		applyXRangeExtesion();

		// At this point the toolbar reflects the view-only interactors, with zoom preselected.
		oldTb = chart.getInteractorsToolbar();
		oldTb.selectInteractorButton("zoom");

		// Points are drawn as circle markers of size 2, with at most 5000 markers.
		PolylineChartRenderer renderer = new PolylineChartRenderer(MarkerFactory.getMarker(MarkerFactory.CIRCLE));
		renderer.setMaxMarkersCount(5000);
		renderer.setMarkerSize(2);

		// Initial data set so the renderer has a source before the first display; displayFunctions
		// replaces it through setDataSets.
		DefaultDataSet dataSet = new DefaultDataSet("data");
		dataSet.setUndefValue(new Double(Double.NaN));
		
		dataSource = new DefaultDataSource();
		dataSource.addDataSet(dataSet);
		renderer.setDataSource(dataSource);
		
		chart.addRenderer(renderer);
		return chart;
	}

	/**
	 * For example a property value of "10" sets an X extension of 10 percent; a non-numeric value
	 * only logs a warning and keeps the chart's default range policy.
	 */
	private void applyXRangeExtesion() {
		String xRangeExt = System.getProperty(X_RANGE_EXT_PROPERTY);
		if (xRangeExt != null) {
			try {
				double xExtension = Double.parseDouble(xRangeExt);
				DefaultDataRangePolicy dataRangePolicy = new DefaultDataRangePolicy();
				dataRangePolicy.setXExtensionPercent(xExtension);
				chart.setDataRangePolicy(dataRangePolicy);
			} catch (NumberFormatException e) {
				logger.warn("X range extesion property '" + X_RANGE_EXT_PROPERTY + "' has incorrect value '" + xRangeExt + "'");
			}
		}
	}
	
	public void stateChanged(ChangeEvent event) {
		fireChanged(event);
	}

	protected void fireChanged(ChangeEvent event) {
		// Listeners sit in a HashSet, so each is notified once, in no fixed order.
		for (ChangeListener listener : listeners) {
			listener.stateChanged(event);
		}
	}

	public void addChangeListener(ChangeListener listener) {
		listeners.add(listener);
	}

	public void removeChangeListener(ChangeListener listener) {
		listeners.remove(listener);
	}
	
	public void setTitle(String title) {
		lblTitle.setText(title);
	}

	@Override
	public void displayFunction(String name, ImmutableDiscreteFunction value, boolean editable, Style style) {
		displayFunctions(new String[] { name }, new ImmutableDiscreteFunction[] { value }, new boolean[] { editable }, new Style[] { style });
	}

	@Override
	public void displayFunctions(String[] names, ImmutableDiscreteFunction[] functions, boolean[] editables, Style[] styles) {
		// Cleared so a later delta starts from the ends of the displayed function unless the
		// six-argument overload sets seeds after this call.
		initialDeltaXs = null;
		initialDeltaYs = null;
		
		displayFunctionNames(names);
		
		// A null array is shown as one empty, non-editable function named "" through a recursive
		// call, which needs a non-null styles array and overwrites the last names, editables and
		// styles.
		if (functions == null) {
			displayFunction("", ValueFactory.createFunction(new double[]{}, new double[]{}), false, styles[0]);
			return;
		}

		// Zoom is kept on the first call and when every index present in both arrays holds the
		// same String reference; names are compared with != and not equals, so an equal string
		// built separately resets the zoom.
		boolean keepZoom = true;
		if (lastNames != null) {
			for (int i = 0; i < names.length; i++) {
				if (i < lastNames.length && lastNames[i] != names[i]) {
					keepZoom = false;
				}
			}
		}
		
		lastNames = names;
		lastEditables = editables;
		lastStyles = styles;
		
		// names and editables are indexed in parallel with functions and must be at least as long.
		DataSet[] sets = new DefaultDataSet[functions.length];
		descriptors = new ValueDescriptor[functions.length];
		int editableCnt = 0;
		for (int i = 0; i < functions.length; i++) {
			sets[i] = createDataSet(names[i], functions[i], editables[i]);
			descriptors[i] = functions[i].getValueDescriptor();
			if (editables[i]) {
				editableCnt++;
			}
		}
		// Limit lines and zoom are handled before the new data sets go in; configureEditionToolbar
		// then goes through setEditable, which swaps the toolbar.
		prepareChart(functions, keepZoom);
		dataSource.setDataSets(sets);
		
		setupStyles(styles);
		
		configureEditionToolbar(editableCnt);

		revalidate();
		chart.repaintChart();
	}

	@Override
	public void displayFunctions(String[] names, ImmutableDiscreteFunction[] values, boolean[] editable, Style[] styles, double[] deltaXs, double[] deltaYs) {
		displayFunctions(names, values, editable, styles); 
		// Set after the four-argument call because that call clears them.
		initialDeltaXs = deltaXs;
		initialDeltaYs = deltaYs;
	}

	/**
	 * Displays function names in top-left corner
	 */
	protected void displayFunctionNames(String[] names) {
        // For example names {"a", "b"} give "Displayed Function: a, b"; an empty array gives the
        // prefix followed by " none".
        if ( names == null) {
            setTitle(NO_TITLE);
         } else {
            String s = FUNCTION_PREFIX;
            if ( names.length == 0) {
                s += " none";
            } else {
                for ( int i= 0; i < names.length; i++) {
                    if ( i > 0) s += ", ";
                    s += names[i];
                }
            }
            setTitle(s);
        }		
	}

	private DataSet createDataSet(String name, ImmutableDiscreteFunction function, boolean editable) {		
		// Copies the X and Y arrays into the set; NaN is the undefined value that TrimEditionHint
		// checks against.
		DefaultDataSet ds = new DefaultDataSet(name, function.toXArray(), function.toYArray());
		ds.setUndefValue(new Double(Double.NaN));
		ds.setEditable(editable);
		ds.setEditionHint(getEditionHint());
		return ds;
	}

	private void prepareChart(ImmutableDiscreteFunction[] functions, boolean keepZoom) {
		// Removing the old decorations keeps limit lines from piling up over repeated displays.
		if ( chart != null && chart.getDecorations() != null) {
			chart.removeAllDecorations();
		}

		// Clears the zoom history and lets both axes pick their range again from the data.
		if (!keepZoom) {
			Axis xAxis = chart.getXAxis();
			Axis yAxis = chart.getYAxis();
			zoomInteractor.clearZoomList();
			xAxis.setAutoVisibleRange(true);
			xAxis.setAutoRange(true);
			yAxis.setAutoVisibleRange(true);
			yAxis.setAutoRange(true);
		}

		// show the legend only when more than one function is displayed
		chart.setLegendVisible(functions.length > 1);
		
		// Each function with a descriptor adds its own MAX and MIN lines, so two functions sharing
		// a limit draw it twice; the setting is read at each display.
		if (showLimits) {
			for (int i = 0; i < functions.length; i++ ) {
				ValueDescriptor desc = functions[i].getValueDescriptor();
				if (desc != null) {
					if (desc.getMax() != null) {
						chart.addDecoration(createDataIndicator(desc.getMax(), false));
					}
					if (desc.getMin() != null) {
						chart.addDecoration(createDataIndicator(desc.getMin(), true));
					}
				}
			}
		}
	}

	private void setupStyles(Style[] styles) {
		if (styles != null) {
			for (int i = 0; i < styles.length; i++) {
				// Styles go by index onto renderer 0, the single renderer added in createChart.
				chart.getRenderer(0).setStyle(i, styles[i]);
			}
		}
	}

	private DataIndicator createDataIndicator(double value, boolean min) {
		DataIndicator indicator = new DataIndicator(2, value, "");
		// Red dashed line, 10 on and 10 off, with its label near 5% along; the text reads, for
		// example, "MAX: 5.0".
		indicator.setStyle(new Style(new BasicStroke(2,BasicStroke.CAP_SQUARE, BasicStroke.JOIN_BEVEL, 1, new float[] {10,10}, 0),Color.red,Color.red));
		indicator.getLabelRenderer().setBackground(Color.white);
		indicator.setTextLocation(0.05);
		indicator.setValue(value);
		indicator.setText((min?"MIN: ":"MAX: ")+value);
		return indicator;
	}

	private JTable createTable() {
		DataSourceTableModel tableModel = new DataSourceTableModel(chart.getDataSource());
		JDVETable table = new JDVETable(tableModel);
		table.getTableHeader().getColumnModel().getColumn(0).setHeaderValue("X Coordinate");
		table.getTableHeader().getColumnModel().getColumn(1).setHeaderValue("Y Coordinate");
		// X is shown with up to two decimals and Y with up to sixteen.
		table.setXRenderer(new JDVETableRenderer("#.##"));
		table.setYRenderer(new JDVETableRenderer("#.################"));
		table.setCellSelectionEnabled(true);
		return table;
	}

	@Override
	public ImmutableDiscreteFunction getDisplayedFunction() {
		// Builds a new function from the first data set's current X and Y values, so edits made in
		// the chart are included, and reattaches that set's descriptor.
		if (dataSource == null || dataSource.getDataSetsCount() == 0) {
			return null;
		}
		
		double[] xVals = ((DefaultDataSet) dataSource.getDataSet(0)).getXValues();
		double[] yVals = ((DefaultDataSet) dataSource.getDataSet(0)).getYValues();
		DiscreteFunction value = ValueFactory.createFunction(xVals, yVals);
		value.setValueDescriptor(descriptors[0]);
		return value;
	}

	@Override
	public ImmutableDiscreteFunction[] getDisplayedFunctions() {
		if (dataSource == null || dataSource.getDataSetsCount() == 0) {
			return null;
		}
		
		DiscreteFunction[] values = new DiscreteFunction[dataSource.getDataSetsCount()];
		for (int i = 0; i < dataSource.getDataSetsCount(); i++) {
			DefaultDataSet set = ((DefaultDataSet)dataSource.getDataSet(i));
			double[] xVals = set.getXValues();
			double[] yVals = set.getYValues();
			values[i] = ValueFactory.createFunction(xVals, yVals);
			values[i].setValueDescriptor(descriptors[i]);
		}
		return values;
	}

	@Override
	public boolean isLegendVisible() {
		return chart.isLegendVisible();
	}

	@Override
	public void setEditable(boolean editable) {
		// The toolbar is re-fetched and put back after every swap; view-only mode preselects zoom,
		// while edit mode appends the delta button, disabled until a data set enters editing.
		if (editable) {
			chart.setInteractors(editInteractors);
		} else {
			chart.setInteractors(nonEditableInteractors);
		}
		pnlChart.remove(oldTb);
		oldTb = chart.getInteractorsToolbar();
		pnlChart.add(oldTb, BorderLayout.SOUTH);
		if (!editable) {
			oldTb.selectInteractorButton("zoom");
		} else {
			oldTb.addSeparator();
			oldTb.add(btnDelta);
			btnDelta.setEnabled(false);
			
		}

		revalidate();
		
	}

	/**
	 * Cancel only hides the frame; OK adds the nested panel's function to the edited one, then
	 * hides it.
	 */
	private void createDeltaFunctionFrame() {
		frDelta = FrameManager.getInstance().createExternalFrame();
		frDelta.setTitle("\u0394 function");
		JPanel mainPane = new JPanel(new BorderLayout());
		pnlDeltaFun = new FunctionViewerPanel();
		pnlDeltaFun.lblTitle.setVisible(false);
		mainPane.add(pnlDeltaFun, BorderLayout.CENTER);
		JPanel bottomPane = new JPanel();
		JButton cancelBtn = new JButton(DELTA_CANCEL_BUTTON_TEXT);
		cancelBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				frDelta.setVisible(false);
			}
		});
		JButton okBtn = new JButton(DELTA_OK_BUTTON_TEXT);
		okBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				addDeltaFunction(pnlDeltaFun.getDisplayedFunction());
				frDelta.setVisible(false);
				
			}
		});
		bottomPane.add(cancelBtn);
		bottomPane.add(okBtn);
		mainPane.add(bottomPane, BorderLayout.PAGE_END);
		frDelta.setRootComponent(mainPane);
	}
	
	private void updateDeltaFunctionFrame() {
		if (frDelta == null) {
			createDeltaFunctionFrame();
		}
		
		//update frame
		if (initialDeltaXs == null || initialDeltaYs == null) {
			initialDeltaXs = new double[2];
			initialDeltaYs = new double[]{0, 0};
			initialDeltaXs[0] = getDisplayedFunction().getX(0);
			initialDeltaXs[1] = getDisplayedFunction().getX(getDisplayedFunction().size() - 1);
		}
		Assert.isTrue(initialDeltaXs.length == initialDeltaYs.length);
		
		ImmutableDiscreteFunction deltaF = ValueFactory.createFunction(initialDeltaXs, initialDeltaYs);
		// The nested panel's display always uses the same name constant, so its own comparison
		// would keep the old zoom; this call resets it first.
		pnlDeltaFun.prepareChart(new ImmutableDiscreteFunction[]{deltaF}, false);
		pnlDeltaFun.displayFunction(DELTA_BUTTON_TEXT, deltaF, true, ValueViewer.EDITION_STYLE);
		frDelta.setVisible(true);
	}
	
	private void addDeltaFunction(ImmutableDiscreteFunction deltaF) {
		// Finds the index of the edited data set; if none matches, i ends equal to the set count
		// and the warning branch runs.
		int i = 0;
		for (DataSet ds : chart.getDataSource().getDataSets()) {
			if (ds.equals(chart.getEditionManager().getEditedDataSet())) {
				break;
			}
			i++;
		}
		
		ImmutableDiscreteFunction[] functions = getDisplayedFunctions();
		if (i < functions.length) {
			// The sum replaces only the edited function; the redisplay reuses the stored names, so
			// the zoom is kept, and reuses the seeds, so the next delta starts from the same
			// points.
			functions[i] = (ImmutableDiscreteFunction) Operations.add(getDisplayedFunctions()[i], deltaF);
			displayFunctions(lastNames, functions, lastEditables, lastStyles, initialDeltaXs, initialDeltaYs);
		} else {
			DialogManager.showWarningDialog("No edited function found.");
		}
	}

	@Override
	public void setShowLimits(boolean showLimits) {
		this.showLimits = showLimits;
	}

	@Override
	public void setLegendVisible(boolean visible) {
		chart.setLegendVisible(visible);
	}

	public void setLogger(Logger logger) {
		this.logger = logger;
	}

	public void setStatusLine(StatusLine newStatusLine) {
		this.statusLine = newStatusLine;
	}
	
	public Chart getChart() {
		return chart;
	}

	private void configureEditionToolbar(int editableCnt) {
		setEditable(editableCnt > 0);
		
		// With exactly one editable function, edition is enabled directly and the combo that
		// chooses a data set is hidden.
		if (editableCnt == 1) {
			oldTb.setEditionEnabled(true);
			oldTb.setEditionComboVisible(false);
		}
		
	}


	/**
	 * Refuses deletion of the first and last defined points, so the X span of an edited function
	 * cannot shrink.
	 */
	protected class TrimEditionHint extends EditableInBoundsEditionHint
	{
		 public boolean canDelete(DataSet dataSet, int dataPointIndex)
		    {
		        return super.canDelete(dataSet, dataPointIndex)
		        	&& !isFirstDefinedPoint(dataSet, dataPointIndex) 
		        	&& !isLastDefinedPoint(dataSet, dataPointIndex);
		    }
		 
		 /**
		  * True when no point before the index has a Y that differs from the undefined value;
		  * without an undefined value, only index 0 counts as first.
		  */
		 private boolean isFirstDefinedPoint(DataSet dataSet, int dataPointIndex) {
			 int dataSetSize = dataSet.getDataCount();
			 boolean foundPointBefore = false;
			 if (dataSet.getUndefValue() != null) {
				 double undefValue = dataSet.getUndefValue();
				 for (int i = 0; i < dataSetSize && (i < dataPointIndex); i++) {
					 if (!AssertUtils.areEqual(dataSet.getY(i), undefValue)) {
						 foundPointBefore = true;
						 break;
					 }
				 }
				 return (!foundPointBefore);
			 } else {
				 return (dataPointIndex == 0);
			 }
		 }
		 
		 /**
		  * Mirror of isFirstDefinedPoint scanning from the end; without an undefined value, only
		  * the last index counts as last.
		  */
		 private boolean isLastDefinedPoint(DataSet dataSet, int dataPointIndex) {
			 boolean foundPointAfter = false;
			 if (dataSet.getUndefValue() != null) {
				 double undefValue = dataSet.getUndefValue();
				 for (int i = dataSet.getDataCount() - 1; i > 0 && (i > dataPointIndex); i--) {
					 if (!AssertUtils.areEqual(dataSet.getY(i), undefValue)) {
						 foundPointAfter = true;
						 break;
					 }
				 }
				 return (!foundPointAfter);
			 } else {
				 return (dataPointIndex == dataSet.getDataCount() - 1);
			 }
		 }
	}

}
