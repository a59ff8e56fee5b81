package cern.lsa.app.viewer;

import cern.accsoft.commons.util.Assert;
import cern.accsoft.commons.value.ImmutableScalar;
import cern.accsoft.commons.value.ImmutableScalarArray;
import cern.accsoft.commons.value.ImmutableScalarArray2D;
import cern.accsoft.commons.value.ScalarArray;
import cern.accsoft.commons.value.Type;
import cern.japc.Array2D;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.EventListener;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

public class ScalarAsFunctionConfigurationPanel extends JPanel implements ScalarSelectionListener {

	private static final long serialVersionUID = 1L;

	private ImmutableScalar[] scalars; // selected scalars
	private String[] parameterNames;

	private JButton changeViewButton;

	private PossibleViews currentView;

	private JComboBox xAxisCombo; // choice for the X axis of the scalar
	private JComboBox xAxisNumberCombo; // choice of the number of the selected
										// x-axis
	private JComboBox yAxisCombo; // choice for the Y axis of the scalar
	private JComboBox yAxisNumberCombo; // choice of the number of the selected
										// y-axis

	private JLabel sizeUnmodifiableLabel; // label to display in case of the
											// ScalarAsFunction display is
											// allowed but not modifications of
											// the number of points

	private boolean numberOfPointModifAllowed; // does the current selection of
												// scalars allow modifications of
												// the number of points of
												// values

	private BoxesEnableState boxesState;

	private static final Dimension bigComboSize = new Dimension(80, 25);
	private static final Dimension littleComboSize = new Dimension(30, 25);
	private static final Border labelBorder = BorderFactory.createEmptyBorder(0, 50, 0, 10);

	public ScalarAsFunctionConfigurationPanel(ScalarViewChangeListener scalarViewChangeListener) {

		super();
		// The panel needs a border
		setBorder(new TitledBorder("Change view"));

		// The listener is checked before it is registered, so the button handler never notifies a
		// null listener.
		Assert.notNull(scalarViewChangeListener);

		// Adds to the list of listeners of the panel
		listenerList.add(ScalarViewChangeListener.class, scalarViewChangeListener);

		initComponents();
	}

	/**
	 * This method initializes the button and combos
	 */
	private void initComponents() {

		setLayout(new BorderLayout());

		changeViewButton = new JButton();

		// The panel starts in the scalar view. The button text shows the view it will switch to.
		currentView = PossibleViews.SCALAR;
		changeViewButton.setText(PossibleViews.FUNCTION.toString());
		add(changeViewButton, BorderLayout.WEST);

		JPanel axisChoicePane = new JPanel();
		axisChoicePane.setLayout(new BoxLayout(axisChoicePane, BoxLayout.X_AXIS));

		// Label
		JLabel label = new JLabel("Axis choice :");
		label.setBorder(labelBorder);
		axisChoicePane.add(label);

		// Label
		label = new JLabel("X");
		label.setBorder(labelBorder);
		axisChoicePane.add(label);

		// Boxes
		xAxisCombo = new JComboBox();
		xAxisNumberCombo = new JComboBox();
		yAxisCombo = new JComboBox();
		yAxisNumberCombo = new JComboBox();

		// Size are set
		xAxisNumberCombo.setPreferredSize(littleComboSize);
		yAxisNumberCombo.setPreferredSize(littleComboSize);
		xAxisCombo.setPreferredSize(bigComboSize);
		yAxisCombo.setPreferredSize(bigComboSize);

		// Boxes are added (xAxisNumberCombo may be not displayed)
		axisChoicePane.add(xAxisCombo);
		axisChoicePane.add(xAxisNumberCombo);
		// Empty filler panel that keeps the Y column aligned.
		axisChoicePane.add(new JPanel()); // to keep size of column
		// Label
		label = new JLabel("Y");
		label.setBorder(labelBorder);
		axisChoicePane.add(label);
		// Boxes are added
		axisChoicePane.add(yAxisCombo);
		axisChoicePane.add(yAxisNumberCombo);

		add(axisChoicePane, BorderLayout.CENTER);

		// The panel is disabled at all at the beginning and
		// the change view button is also disabled
		setPanelElementsEnabled(false);

		// The button becomes usable only once a complete axis selection exists.
		changeViewButton.setEnabled(false);

		// Label to display
		axisChoicePane.add(new JPanel());
		sizeUnmodifiableLabel = new JLabel(
				"Warning: with this selection, if you add/remove points, modifications won't be taken in account",
				SwingConstants.CENTER);
		sizeUnmodifiableLabel.setFont(sizeUnmodifiableLabel.getFont().deriveFont(Font.ITALIC));
		add(sizeUnmodifiableLabel, BorderLayout.SOUTH);
		// The warning is shown only when the current selection forbids point count changes.
		sizeUnmodifiableLabel.setVisible(false);

		addListeners();

	}

	/**
	 * Add listeners to the different elements of the panel
	 */
	private void addListeners() {

		// add a listener to the ChangeView button
		changeViewButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {

				PossibleViews newView;
				if (currentView == PossibleViews.SCALAR) {
					newView = PossibleViews.FUNCTION;
					// The combo enable states are saved before switching to the function view, so
					// they can be restored when returning to the scalar view.
					boxesState = new BoxesEnableState(xAxisCombo.isEnabled(), xAxisNumberCombo.isEnabled(), yAxisCombo
							.isEnabled(), yAxisNumberCombo.isEnabled());
				} else {
					newView = PossibleViews.SCALAR;
					if (boxesState != null)
						boxesState.restoreEnableState();
				}

				// Notifies the income of the new view to all the registered
				// ScalarViewChangeListener
				for (ScalarViewChangeListener listener : listenerList
						.getListeners(ScalarAsFunctionConfigurationPanel.ScalarViewChangeListener.class)) {
					listener.viewToChange(newView);
				}

				// currentView is not changed in this handler. It is read after the listeners have
				// run, so a listener that calls setCurrentView decides whether the boxes get
				// disabled here.
				if (currentView == PossibleViews.FUNCTION) {
					boxesState.disableBoxes();
				}
			}
		});

		xAxisCombo.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent event) {
				xAxisChoiceSelected();
			}
		});

		// add a listener to the y axis combo
		yAxisCombo.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent event) {
				yAxisChoiceSelected();
			}
		});

		yAxisNumberCombo.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent event) {
				// When x is INDICES, no x number is needed, so only the y number has to be
				// selected to enable the button.
				if ((yAxisNumberCombo.getSelectedIndex() != -1)
						&& ((xAxisNumberCombo.getSelectedIndex() != -1) || (xAxisCombo.getSelectedItem() == AxisChoices.INDICES))) {
					changeViewButton.setEnabled(true);
					// Recomputed on every y number choice, because it depends on the current x and
					// y selections.
					updateNumberOfPointModifAllowed();
					if (isNumberOfPointModifAllowed())
						sizeUnmodifiableLabel.setVisible(false);
					else
						sizeUnmodifiableLabel.setVisible(true);
				} else {
					changeViewButton.setEnabled(false);
				}
			}
		});

		// add a listener to the xAxisNumberCombo
		xAxisNumberCombo.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent event) {
				// The button is enabled only when both numbers are selected
				// If the yAxisNumberCombo isn't accessible, it's still like
				// there weren't a number selected
				if ((xAxisNumberCombo.getSelectedIndex() != -1) && (yAxisNumberCombo.getSelectedIndex() != -1)) {
					changeViewButton.setEnabled(true);
					updateNumberOfPointModifAllowed();
					sizeUnmodifiableLabel.setVisible(!isNumberOfPointModifAllowed());
				} else {
					changeViewButton.setEnabled(false);
				}
			}
		});

	}

	/**
	 * Looks at the parameters and adapt the x axis combo to it
	 */
	public void updateAxisChoices() {

		xAxisCombo.removeAllItems();
		yAxisCombo.removeAllItems();
		xAxisNumberCombo.removeAllItems();
		yAxisNumberCombo.removeAllItems();

		// scalars not null and containing something
		Type type = null;
		if (scalars != null && scalars.length > 0 && scalars[0].getType() != null) {
			type = scalars[0].getType();
			if (!checkScalars())
				type = null;
			else {
				setPanelElementsEnabled(true);
				xAxisCombo.addItem(AxisChoices.INDICES);
				if (type.isArray()) {
					// For 1D arrays the only layout is x = indices and y = the single row 0.
					xAxisNumberCombo.setEnabled(false);
					yAxisCombo.addItem(AxisChoices.ROW);
					yAxisNumberCombo.addItem(0);
				} else if (type.isArray2D()) {
					xAxisCombo.addItem(AxisChoices.ROW);
					xAxisCombo.addItem(AxisChoices.COLUMN);
					// Selecting ROW fires xAxisChoiceSelected, which refills both number combos
					// before the preset numbers are applied.
					xAxisCombo.setSelectedItem(AxisChoices.ROW);
					xAxisNumberCombo.setSelectedItem(0);
					yAxisNumberCombo.setSelectedItem(1);
				}
			}
		}

		// if the type of the scalar is not relevant the panel is disabled
		if ((type == null) || (currentView == PossibleViews.FUNCTION))
			setPanelElementsEnabled(false);
	}

	/**
	 * Checks if the scalars in the scalars array are compliant for the new view
	 * : arrays parameters (only one list of scalars 2D or 1D)
	 * 
	 * @return true if the scalar can be viewed in a function view
	 */
	private boolean checkScalars() {

		int num2D = 0;
		int num1D = 0;

		for (ImmutableScalar s : scalars) {
			// Any scalar that is not a numeric array disqualifies the whole selection.
			if (!Type.isNumberArrayType(s.getType()) && !Type.isNumberArray2DType(s.getType())) {
				return false;
			} else {
				if (s.getType().isArray2D() && num2D == 0)
					num2D++;
				else if (s.getType().isArray() && num1D == 0)
					num1D++;
			}
		}

		// Each counter stops at 1, so it only records whether that kind was seen. The result is
		// true only when every scalar is a numeric 1D array, or every one is a numeric 2D array. A
		// mix, or an empty array, gives false.
		return ((num2D == 0 && num1D > 0) || (num1D == 0 && num2D > 0));
	}

	/**
	 * Set all the element of the panel with the same value (Enabled or
	 * disabled)
	 * 
	 * @param enabled
	 *            : value of enabling to set to all the panel's element
	 */
	private void setPanelElementsEnabled(boolean enabled) {
		xAxisCombo.setEnabled(enabled);
		yAxisCombo.setEnabled(enabled);
		xAxisNumberCombo.setEnabled(enabled);
		yAxisNumberCombo.setEnabled(enabled);
	}

	/**
	 * Configures yAxisCombo (and possibly also yAxisNumberCombo) according to
	 * x axis choice
	 * 
	 * According to the type of the parameter, the yAxisCombo is adapted to the
	 * new possible choices of y axis. reset yAxisNumberCombo
	 */
	private void xAxisChoiceSelected() {

		if (scalars != null) {

			// Get the type of the first scalar, as all scalars have the same
			// type by construction
			ImmutableScalar scalar = null;
			if (scalars.length > 0)
				scalar = scalars[0];

			// if first parameter is not null Continue
			if (scalar != null && scalar.getType() != null && scalar.getType().isArray2D()) {

				int numberOfRorC = 0;

				// Get the previous choice for the X axis
				AxisChoices choice = (AxisChoices) xAxisCombo.getSelectedItem();

				if (choice != null) {

					xAxisNumberCombo.removeAllItems();
					yAxisCombo.removeAllItems();
					yAxisNumberCombo.removeAllItems();
					yAxisCombo.setEnabled(true);

					switch (choice) {

					case INDICES:

						xAxisNumberCombo.setEnabled(false);
						yAxisNumberCombo.setEnabled(false);
						yAxisCombo.addItem(AxisChoices.ROW);
						yAxisCombo.addItem(AxisChoices.COLUMN);
						// y is left without a selection, so yAxisChoiceSelected fills the number
						// combo only after the user picks row or column.
						yAxisCombo.setSelectedIndex(-1);
						break;

					case ROW:
						numberOfRorC = ((ImmutableScalarArray2D) scalar).getRowCount();
					// ROW falls through into COLUMN on purpose. ROW has already set the row count,
					// so the column count is read only for COLUMN.
					case COLUMN:
						if (numberOfRorC == 0)
							numberOfRorC = ((ImmutableScalarArray2D) scalar).getColumnCount();
						xAxisNumberCombo.setEnabled(true);
						yAxisNumberCombo.setEnabled(true);
						yAxisCombo.setEnabled(true);
						// Both number combos get the same range, because x and y must both be rows
						// or both be columns of the same array.
						for (int i = 0; i < numberOfRorC; i++) {
							xAxisNumberCombo.addItem(i);
							yAxisNumberCombo.addItem(i);
						}
						yAxisCombo.addItem(choice);
						break;

					}
					// Both selections are cleared, so the user has to pick new numbers before the
					// button can be enabled again.
					xAxisNumberCombo.setSelectedIndex(-1);
					yAxisNumberCombo.setSelectedIndex(-1);
				}
				// Any change of the x axis invalidates the previous full selection.
				changeViewButton.setEnabled(false);
				sizeUnmodifiableLabel.setVisible(false);
				if (currentView == PossibleViews.FUNCTION)
					setPanelElementsEnabled(false);
			}
		}
	}

	/**
	 * Configures yAxisNumberCombo according to y axis choice
	 * 
	 * According to the type of the parameters, the yAxisNumberCombo is adapted
	 * to the new possible choices of y axis
	 * 
	 */
	private void yAxisChoiceSelected() {

		if (scalars != null) {

			// Get the type of the first scalar, as all scalars have the same
			// type by construction
			ImmutableScalar scalar = null;
			if (scalars.length > 0)
				scalar = scalars[0];

			// if first parameter is not null Continue
			if (scalar != null && scalar.getType() != null && scalar.getType().isArray2D()
					&& xAxisCombo.getSelectedItem() == AxisChoices.INDICES) {

				AxisChoices choice = (AxisChoices) yAxisCombo.getSelectedItem();

				// Get the previous Y choice
				if (choice != null) {

					yAxisNumberCombo.setEnabled(true);
					yAxisNumberCombo.removeAllItems();

					switch (choice) {

					// an array 2D is a list of 1D array from left to
					// right, top to bottom
					case ROW:
						for (int i = 0; i < ((ImmutableScalarArray2D) scalar).getRowCount(); i++) {
							yAxisNumberCombo.addItem(i);
						}
						yAxisNumberCombo.setSelectedIndex(-1); // No selection
						break;
					case COLUMN:
						for (int i = 0; i < ((ImmutableScalarArray2D) scalar).getColumnCount(); i++) {
							yAxisNumberCombo.addItem(i);
						}
						yAxisNumberCombo.setSelectedIndex(-1); // No selection
						break;

					}
				}
			}
			sizeUnmodifiableLabel.setVisible(false);
			if (currentView == PossibleViews.FUNCTION)
				setPanelElementsEnabled(false);
		}
	}

	/**
	 * Creates a (2*N) table with plot coordinates
	 * 
	 * @return a coordinates table with plot coordinates or <code>null</code> if
	 *         there are no possible view
	 */
	public double[][][] getCoordinatesToDisplay() {
		// Variable declaration
		double[][][] coordinates = null;
		// Return the coordinates or null if there are none
		if (scalars != null && scalars.length > 0 && scalars[0].getType() != null) {
			// values are initialized
			if (scalars[0].getType().isArray()) {
				// For 1D arrays, x is the position index. For values [5, 7, 2], x is [0, 1, 2] and
				// y is [5, 7, 2].
				coordinates = new double[2][scalars.length][];
				for (int i = 0; i < scalars.length; i++) {
					coordinates[1][i] = ((ImmutableScalarArray) scalars[i]).getDoubles();
					coordinates[0][i] = new double[coordinates[1][i].length];
					for (int j = 0; j < coordinates[0][i].length; j++) {
						coordinates[0][i][j] = j;
					}
				}
			} else if (scalars[0].getType().isArray2D()) {
				coordinates = getScalar2DCoordinates();
			}
		}
		return coordinates;
	}

	/**
	 * Returns ordered coordinates to display (creates a table of the values
	 * contained in the ImmutableScalarArray2D)
	 * 
	 * @return a coordinates table which two cases (first dimension) contains
	 *         formatted data
	 */
	private double[][][] getScalar2DCoordinates() {

		double[][][] allCoordinates;
		// Every scalar must be an ImmutableScalarArray2D. Otherwise the array copy throws
		// ArrayStoreException.
		ImmutableScalarArray2D[] scalar2DArrays = Arrays.asList(scalars).toArray(
				new ImmutableScalarArray2D[scalars.length]);

		// The returned coordinates
		allCoordinates = new double[2][scalars.length][];
		double[][] coordinates;
		// Number of plot points for the plot
		int pointNumber = 0;

		// information about the selection : which axis, and which number we
		// have to read
		AxisChoices xChoice = (AxisChoices) xAxisCombo.getSelectedItem();
		// The number combos are filled with 0..n-1 in order, so the selected index equals the
		// chosen row or column number. With no selection it is -1.
		int xAxisChoosedNumber = xAxisNumberCombo.getSelectedIndex();
		AxisChoices yChoice = (AxisChoices) yAxisCombo.getSelectedItem();
		int yAxisChoosedNumber = yAxisNumberCombo.getSelectedIndex();

		int lineLength;
		// for each scalar the selected row or column values are read from the
		// 2D array, which is stored row after row (lineLength values per row)
		for (int scalarInd = 0; scalarInd < scalars.length; scalarInd++) {

			// Each scalar uses its own column count, so arrays of different shapes are indexed
			// correctly.
			lineLength = scalar2DArrays[scalarInd].getColumnCount();
			// Initialized variables
			coordinates = new double[2][];

			switch (xChoice) {

			case INDICES: // rows or columns

				// if it's plotting line
				if (yChoice == AxisChoices.ROW) {
					// Numbering is from 0 to lineLength
					coordinates[0] = new double[lineLength];
					for (int i = 0; i < lineLength; i++)
						coordinates[0][i] = i;
					// [1] line yAxisChoosedNumber are entered
					coordinates[1] = scalar2DArrays[scalarInd].getDoubles(
							lineLength * yAxisChoosedNumber, lineLength);
				}
				// if we plot a column from top to bottom
				if (yChoice == AxisChoices.COLUMN) {
					pointNumber = scalar2DArrays[scalarInd].getRowCount();
					// initializes
					coordinates[0] = new double[pointNumber];
					coordinates[1] = new double[pointNumber];
					for (int i = 0; i < pointNumber; i++) {
						coordinates[0][i] = i;
						// Column c of row i is at offset lineLength * i + c. For a 3x4 array, row
						// 2, column 1 is at 4 * 2 + 1 = 9, so a column gives one point per row.
						coordinates[1][i] = scalar2DArrays[scalarInd].getDouble(lineLength * i + yAxisChoosedNumber);
					}
				}
				break;

			case ROW: // plot from left to right
				// In a 2D array stored row after row, row r starts at offset lineLength * r and
				// spans lineLength values. For a 3x4 array, row 1 is read from offset 4 to offset
				// 7.
				coordinates[0] = scalar2DArrays[scalarInd].getDoubles(lineLength * xAxisChoosedNumber, lineLength);
				coordinates[1] = scalar2DArrays[scalarInd].getDoubles(lineLength * yAxisChoosedNumber, lineLength);
				break;

			case COLUMN: // column selection: values are taken from the 2D
							// array
				pointNumber = scalar2DArrays[scalarInd].getRowCount();
				// initializes
				coordinates[0] = new double[pointNumber];
				coordinates[1] = new double[pointNumber];
				for (int i = 0; i < pointNumber; i++) {
					// Both x and y come from the same row i, so each point pairs the values of the
					// two chosen columns in that row.
					coordinates[0][i] = scalar2DArrays[scalarInd].getDouble(lineLength * i + xAxisChoosedNumber);
					coordinates[1][i] = scalar2DArrays[scalarInd].getDouble(lineLength * i + yAxisChoosedNumber);
				}
				break;
			}
			allCoordinates[0][scalarInd] = coordinates[0];
			allCoordinates[1][scalarInd] = coordinates[1];
		}

		// A null result means no plot is possible; the user has already been warned by a dialog.
		return checkXCoordinates(allCoordinates);
	}

	/*
	 * Check that x values are strictly increasing.
	 * 
	 * @return the given values or null.
	 */
	private double[][][] checkXCoordinates(double[][][] allCoordinates) {

		if (allCoordinates != null && allCoordinates.length > 0) {

			// If all the values are increasing strictly the
			// displayed list of values will be correct
			double previous;
			for (int i = 0; i < allCoordinates[0].length; i++) {
				previous = Double.NaN;
				for (double d : allCoordinates[0][i]) {
					// Every series must have strictly ascending x values. Equal or decreasing
					// values stop the check and yield null.
					if (previous != Double.NaN && d <= previous) {
						JOptionPane
								.showMessageDialog(xAxisCombo,
										"Selected configuration isn't correct -> x values must be strictly ascending.",
										"Warning", JOptionPane.WARNING_MESSAGE);
						return null;
					} else {
						previous = d;
					}
				}
			}

		} else {// allCoordinates null or empty --> null is returned
			return null;
		}

		return allCoordinates;
	}

	/**
	 * {@inheritDoc}
	 * 
	 * Parameter values of scalar selection are updated and the axis choices
	 * are adapted to them.
	 */
	@Override
	public void valueChanged(String[] parameterNames, ImmutableScalar[] scalars) {
		// An equal selection is ignored, so the user's axis choices are kept. A null selection
		// always rebuilds, which leaves the panel disabled.
		if (scalars != null && Arrays.equals(scalars, this.scalars))
			return;
		else {
			this.scalars = scalars;
			this.parameterNames = parameterNames;
			// The combos are rebuilt from the new scalars.
			updateAxisChoices();
		}
	}

	/** ** Getter and setter ** */

	public JButton getChangeViewButton() {
		return changeViewButton;
	}

	public PossibleViews getCurrentView() {
		return currentView;
	}

	public void setCurrentView(PossibleViews currentView) {
		this.currentView = currentView;
	}

	public JComboBox getXAxisCombo() {
		return xAxisCombo;
	}

	public void setXAxisCombo(JComboBox axisCombo) {
		xAxisCombo = axisCombo;
	}

	public JComboBox getXAxisNumberCombo() {
		return xAxisNumberCombo;
	}

	public void setXAxisNumberCombo(JComboBox axisNumberCombo) {
		this.xAxisNumberCombo = axisNumberCombo;
	}

	public JComboBox getYAxisCombo() {
		return yAxisCombo;
	}

	public void setYAxisCombo(JComboBox axisCombo) {
		yAxisCombo = axisCombo;
	}

	public JComboBox getYAxisNumberCombo() {
		return yAxisNumberCombo;
	}

	public void setYAxisNumberCombo(JComboBox axisNumberCombo) {
		this.yAxisNumberCombo = axisNumberCombo;
	}

	public FunctionConfigPanelSelection getSelection() {
		return new FunctionConfigPanelSelection(xAxisCombo.getSelectedItem(), xAxisNumberCombo.getSelectedItem(),
				yAxisCombo.getSelectedItem(), yAxisNumberCombo.getSelectedItem());
	}

	public void setSelection(FunctionConfigPanelSelection selection) {
		xAxisCombo.setSelectedItem(selection.getXAxisChoice());
		xAxisNumberCombo.setSelectedItem(selection.getXAxisNumber());
		yAxisCombo.setSelectedItem(selection.getYAxisChoice());
		yAxisNumberCombo.setSelectedItem(selection.getYAxisNumber());
	}

	/**
	 * Inner class to create a view configuration
	 * 
	 * It will be used to give all the information needed to create a particular
	 * state of the panel (function panel) <code>xAxisChoice</code> value of the
	 * combo contains information about choice for axis (indices, rows,
	 * columns), other elements are optional elements
	 * 
	 * 
	 */
	public class FunctionConfigPanelSelection {
		private Object xAxisChoice;
		private Object xAxisNumber;
		private Object yAxisChoice;
		private Object yAxisNumber;

		/**
		 * At least four values are required: x choice, x number, y choice, y number, in that
		 * order. Fewer throws ArrayIndexOutOfBoundsException.
		 */
		public FunctionConfigPanelSelection(Object... comboContent) {
			xAxisChoice = comboContent[0];
			xAxisNumber = comboContent[1];
			yAxisChoice = comboContent[2];
			yAxisNumber = comboContent[3];
		}

		public Object getXAxisChoice() {
			return xAxisChoice;
		}

		public Object getXAxisNumber() {
			return xAxisNumber;
		}

		public Object getYAxisChoice() {
			return yAxisChoice;
		}

		public Object getYAxisNumber() {
			return yAxisNumber;
		}

	}

	/**
	 * Inner class to save enabled state of the 4 boxes of the panel
	 * 
	 * 
	 */
	public class BoxesEnableState {

		private boolean xAxisChoiceEnabled;
		private boolean xAxisNumberEnabled;
		private boolean yAxisChoiceEnabled;
		private boolean yAxisNumberEnabled;

		/**
		 * At least four flags are required, in the order x choice, x number, y choice, y number.
		 */
		public BoxesEnableState(boolean... comboEnabledArray) {
			this.xAxisChoiceEnabled = comboEnabledArray[0];
			this.xAxisNumberEnabled = comboEnabledArray[1];
			this.yAxisChoiceEnabled = comboEnabledArray[2];
			this.yAxisNumberEnabled = comboEnabledArray[3];
		}

		public void disableBoxes() {
			ScalarAsFunctionConfigurationPanel.this.xAxisCombo.setEnabled(false);
			ScalarAsFunctionConfigurationPanel.this.xAxisNumberCombo.setEnabled(false);
			ScalarAsFunctionConfigurationPanel.this.yAxisCombo.setEnabled(false);
			ScalarAsFunctionConfigurationPanel.this.yAxisNumberCombo.setEnabled(false);
		}

		public void restoreEnableState() {
			ScalarAsFunctionConfigurationPanel.this.xAxisCombo.setEnabled(xAxisChoiceEnabled);
			ScalarAsFunctionConfigurationPanel.this.xAxisNumberCombo.setEnabled(xAxisNumberEnabled);
			ScalarAsFunctionConfigurationPanel.this.yAxisCombo.setEnabled(yAxisChoiceEnabled);
			ScalarAsFunctionConfigurationPanel.this.yAxisNumberCombo.setEnabled(yAxisNumberEnabled);
		}
	}

	/**
	 * Updates boolean value <code>numberOfPointModifAllowed</code>.
	 * 
	 */
	public void updateNumberOfPointModifAllowed() {

		// With no scalars, the previous value of the flag is kept.
		if (scalars != null && scalars.length > 0) {

			numberOfPointModifAllowed = true;

			// For 1D array selections, the flag stays true.
			if (Type.isNumberArray2DType(scalars[0].getType())) {

				// Test all the scalars
				for (ImmutableScalar s : scalars) {

					// Stops at the first scalar that disallows changes, so the flag stays false.
					if (!numberOfPointModifAllowed)
						return;

					Array2D array2D = ((ScalarArray) s).getArray2D();
					double[][] doubleArray2D = array2D.getDoubleArray2D();

					if (doubleArray2D.length > 0 && doubleArray2D[0].length > 0) {

						boolean allRowsOrColsDisplayed = false;
						int xIndex = xAxisNumberCombo.getSelectedIndex();
						int yIndex = yAxisNumberCombo.getSelectedIndex();

						// Point count changes are allowed only when the array has exactly two rows
						// (or two columns) and x and y select both of them, in either order, so
						// all data is shown. For a 2x5 array with rows 0 and 1 selected, it is
						// allowed.
						if (AxisChoices.ROW == xAxisCombo.getSelectedItem()) {
							if (doubleArray2D.length == 2)
								if ((xIndex == 0 && yIndex == 1) || (xIndex == 1 && yIndex == 0))
									allRowsOrColsDisplayed = true;
						} else if (AxisChoices.COLUMN == xAxisCombo.getSelectedItem()) {
							if (doubleArray2D[0].length == 2)
								if ((xIndex == 0 && yIndex == 1) || (xIndex == 1 && yIndex == 0))
									allRowsOrColsDisplayed = true;
						}

						numberOfPointModifAllowed = allRowsOrColsDisplayed;

					} else { // empty 2D array
						// An empty 2D array never allows point count changes.
						numberOfPointModifAllowed = false;
					}
				}

			}
			return;
		}
	}

	/** ******* Enum classes ****************** */

	/**
	 * Possible choices for the axes of the function view
	 */
	public enum AxisChoices {
		INDICES("Indices"), ROW("Row"), COLUMN("Column");

		private String s;

		AxisChoices(String s) {
			this.s = s;
		}

		/**
		 * This text is what the combos display.
		 */
		public String toString() {
			return s;
		}
	}

	/**
	 * Possible views contained in the view factory (included or not modifiable
	 * choices)
	 * 
	 * 
	 */
	public enum PossibleViews {
		FUNCTION("Function View"), SCALAR("Scalar View");

		private String s;

		PossibleViews(String s) {
			this.s = s;
		}

		/**
		 * This text is used as the change-view button label.
		 */
		public String toString() {
			return s;
		}
	}

	/**
	 * Listener of the panel
	 * 
	 */
	public interface ScalarViewChangeListener extends EventListener {
		/**
		 * Handle of the change of the view
		 * 
		 * This method is called when the new view is selected while pushing
		 * button
		 * 
		 * @param viewToBuild
		 *            : the view to change to
		 */
		public void viewToChange(PossibleViews viewToBuild);
	}

	public boolean isNumberOfPointModifAllowed() {
		return numberOfPointModifAllowed;
	}

	public ImmutableScalar[] getScalars() {
		return scalars;
	}

	public void setScalars(ImmutableScalar[] scalars) {
		this.scalars = scalars;
	}

	public String[] getParameterNames() {
		return parameterNames;
	}

}
