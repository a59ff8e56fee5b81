/*
 * Lets users edit an axis's visible limits and switch logarithmic scaling by clicking on a chart's
 * scale areas. processMouseEvent routes each click: a left click near either end of a scale opens
 * a one-field popup through startLimitEditing, and a right click opens a properties menu whose
 * actions toggle logarithmic mode or start limit editing. The shared field editScale names the
 * scale being worked on; it is set when a popup opens and cleared by stopLimitEditing, so
 * commitEdit must run before stopLimitEditing. Limits are turned into text and back by
 * limitToString and stringToLimit, which use date text for time scales.
 */
package cern.jdve.interactor;

import cern.jdve.AxisTransformer;
import cern.jdve.ChartInteractor;
import cern.jdve.Scale;
import cern.jdve.StepsDefinition;
import cern.jdve.scale.DefaultStepsDefinition;
import cern.jdve.scale.LogarithmicStepsDefinition;
import cern.jdve.scale.TimeStepsDefinition;

import java.awt.AWTEvent;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * This interactor enables users to directly modify scale limits within the GUI.
 * Furthermore, the user can change the way the scale is displayed by a popup menu:
 * <ul>
 * <li>Change logarithmic scaling on/off</li>
 * <li>Edit lower scale limit</li>
 * <li>Edit upper scale limit</li>
 * </ul>
 */
public class EditAxisInteractor extends ChartInteractor {

	/**
	 * Keys that link a key stroke in the field's input map to its handler in the action map.
	 */
	private static final String COMMIT_EDIT_ACTION = "commitEdit";
	private static final String CANCEL_EDITING_ACTION = "cancelEditing";
	
	/**
	 * Scale targeted by both popups; null after stopLimitEditing, and commitEdit then does
	 * nothing.
	 */
	protected Scale editScale;

	protected enum EditLimitType {
		EDIT_LIMIT_LOW,
		EDIT_LIMIT_HIGH
	}
	/**
	 * Which end the open field edits; set by startLimitEditing and read by commitEdit.
	 */
	private EditLimitType editLimitType;

	private JTextField editLimitField;
	private JPopupMenu editLimitPopup;
	
	private JPopupMenu scalePropertiesPopup;
	/**
	 * Transformer and steps definition saved per scale when logarithmic mode is switched on, and
	 * removed when it is switched off.
	 */
	private Map<Scale, AxisTransformer> oldAxisTransformer;
	private Map<Scale, StepsDefinition> oldStepsDefinition;
	
	private JCheckBoxMenuItem logarithmicCheckBox;
	
	public EditAxisInteractor() {
		super.enableEvents(AWTEvent.MOUSE_EVENT_MASK);
		
		// generate scale properties popup menu
		scalePropertiesPopup = new JPopupMenu();
		
		// The check box is bound to the action, so its checked state and the action's SELECTED_KEY
		// stay in sync.
		logarithmicCheckBox = new JCheckBoxMenuItem(new ToggleLogarithmicAction());
		scalePropertiesPopup.add(logarithmicCheckBox);
		
		scalePropertiesPopup.addSeparator();
		
		scalePropertiesPopup.add(new JMenuItem(new EditHighLimitAction()));
		scalePropertiesPopup.add(new JMenuItem(new EditLowLimitAction()));
		

		// containers to remember last settings before changing them
		oldAxisTransformer = new HashMap<Scale, AxisTransformer>();
		oldStepsDefinition = new HashMap<Scale, StepsDefinition>();
		
		// generate single value editing text field
		editLimitPopup = new JPopupMenu();
		editLimitField = new JTextField();
		editLimitPopup.add(editLimitField);
		
		// start/stop editing by popup menu listener
		editLimitPopup.addPopupMenuListener(new PopupMenuListener() {
			@Override
			public void popupMenuCanceled(PopupMenuEvent evt) {
				// Dismissing the field by clicking elsewhere still applies the typed value, unlike
				// ESC.
				commitEdit();
				stopLimitEditing();
			}
			@Override
			public void popupMenuWillBecomeInvisible(PopupMenuEvent evt) {
				// inOperation follows popup visibility, so isHandling keeps claiming events while
				// the field is shown.
				setInOperation(false);
			}
			@Override
			public void popupMenuWillBecomeVisible(PopupMenuEvent evt) {
				setInOperation(true);
			}
		});
		
		// register stopping of editing when ESC is pressed
		editLimitField.getInputMap().put(KeyStroke.getKeyStroke("ESCAPE"), CANCEL_EDITING_ACTION);
		// ESC closes the field without commitEdit, which discards the typed text.
		editLimitField.getActionMap().put(CANCEL_EDITING_ACTION, new AbstractAction() {
			private static final long serialVersionUID = 1L;
			@Override
			public void actionPerformed(ActionEvent evt) {
				stopLimitEditing();
			}
		});
		
		// register commitEdit when ENTER is pressed
		editLimitField.getInputMap().put(KeyStroke.getKeyStroke("ENTER"), COMMIT_EDIT_ACTION);
		editLimitField.getActionMap().put(COMMIT_EDIT_ACTION, new AbstractAction() {
			private static final long serialVersionUID = 1L;
			@Override
			public void actionPerformed(ActionEvent evt) {
				// Commit must come first, because stopLimitEditing clears editScale and commitEdit
				// returns early when it is null.
				commitEdit();
				stopLimitEditing();
			}
		});
	}
	
	/**
	 * This method ensures consistent state of scale properties popup menu items.
	 * <p>
	 * If you add own items, ensure that they are properly handled by this method.
	 */
	protected void showScalePropertiesPopup(Scale scale, int x, int y) {
		// remember edited scale
		editScale = scale;
		
		// set enabled/selected
		logarithmicCheckBox.setSelected(editScale.getStepsDefinition() instanceof LogarithmicStepsDefinition);
		
		// Menu appears at the click point, in chart coordinates.
		scalePropertiesPopup.show(getChart(), x, y);
	}
	
	/**
	 * Reads the current visible min or max, writes it into the field, sizes and styles the field
	 * from the scale, centres the popup on the chosen end of the scale, then focuses the field and
	 * selects its text so typing replaces it.
	 */
	protected void startLimitEditing(Scale scale, EditLimitType type) {
		setInOperation(true);
		
		editScale = scale;
		editLimitType = type;
		
		// check which limit to edit
		double editLimit = .0;
		if (editLimitType == EditLimitType.EDIT_LIMIT_LOW)
			editLimit = editScale.getAxis().getVisibleRange().getMin();
		else if (editLimitType == EditLimitType.EDIT_LIMIT_HIGH)
			editLimit = editScale.getAxis().getVisibleRange().getMax();
		
		// set text according to limit to be edited
		editLimitField.setPreferredSize(null);
		editLimitField.setText(limitToString(editLimit));
		
		// set editing field size
		final int MIN_EDIT_WIDTH = 30;
		final int EDIT_WIDTH_INCREASE = 10;
		// Width is the text width plus 10, at least 30, and on a y axis at least the scale's
		// width; e.g. text 15 wide gives 25, raised to 30, then to 60 for a 60-wide y scale.
		Dimension editFieldSize = editLimitField.getPreferredSize();
		int targetEditFieldWidth = editFieldSize.width + EDIT_WIDTH_INCREASE;
		if (targetEditFieldWidth < MIN_EDIT_WIDTH)
			targetEditFieldWidth = MIN_EDIT_WIDTH;
		// additional constraints for y axis
		if (editScale.getAxis().isYAxis() && (targetEditFieldWidth < editScale.getBounds().width))
			targetEditFieldWidth = editScale.getBounds().width;
		editLimitField.setPreferredSize(new Dimension(targetEditFieldWidth, editFieldSize.height));
		
		// set editing colors
		editLimitField.setForeground(editScale.getLabelForeground());
		editLimitPopup.setBorder(BorderFactory.createLineBorder(editScale.getLabelForeground(), 3));
		editLimitField.setBorder(null);
		
		// set editing text field font
		editLimitField.setFont(editScale.getLabelRenderer().getFont());

		// position popup
		Rectangle scaleRect = scale.getBounds();
		// On an x axis the high limit is the right edge; on a y axis the low limit is the bottom
		// edge, since screen y grows downward.
		int endX = scaleRect.x;
		if (scale.getAxis().isXAxis() && (editLimitType == EditLimitType.EDIT_LIMIT_HIGH))
			endX += scaleRect.width;
		int endY = scaleRect.y;
		if (scale.getAxis().isYAxis() && (editLimitType == EditLimitType.EDIT_LIMIT_LOW))
			endY += scaleRect.height;
		
		// The popup is centred horizontally on the end point, and vertically as well for y axes.
		Dimension popupSize = editLimitPopup.getPreferredSize();
		int popupX = endX - popupSize.width / 2;
		int popupY = endY;
		if (scale.getAxis().isYAxis())
			popupY -= popupSize.height / 2;
		
		// Ensure popup occurs only inside area
		popupX = Math.max(0, popupX);
		popupX = Math.min(getChart().getWidth() - popupSize.width, popupX);
		popupY = Math.max(0, popupY);
		popupY = Math.min(getChart().getHeight() - popupSize.height, popupY);
		
		// display editing field
		editLimitPopup.show(getChart(), popupX, popupY);
		// Focus plus select-all lets the user type a replacement straight away.
		editLimitField.requestFocus();
		editLimitField.selectAll();
	}

	
	/**
	 * Parses the field text and sets the chosen visible limit; any exception, such as bad number
	 * or date text, leaves the axis unchanged.
	 */
	protected void commitEdit() {
		if (editScale == null)
			return;

		try {
			double newLimit = stringToLimit(editLimitField.getText());
			
			// A logarithmic scale cannot show zero or negative values, so input such as 0 or -5 is
			// ignored.
			if ((editScale.getStepsDefinition() instanceof LogarithmicStepsDefinition) && (newLimit <= .0))
				return;
			
			// set limit according to correct limit type
			if (editLimitType == EditLimitType.EDIT_LIMIT_LOW)
				editScale.getAxis().setVisibleMin(newLimit);
			else if (editLimitType == EditLimitType.EDIT_LIMIT_HIGH)
				editScale.getAxis().setVisibleMax(newLimit);		
		}
		catch (Exception e) {
			; // do not react e.g. on time parsing errors
		}
	}
	
	protected void stopLimitEditing() {
		// Hiding the popup also fires popupMenuWillBecomeInvisible, which clears inOperation
		// again.
		setInOperation(false);
		editScale = null;
		editLimitPopup.setVisible(false);
	}
	
	/**
	 * For time scales the value is turned into a millisecond offset by the scale's time unit,
	 * added to the start time and shown to the minute, so seconds are not shown; other scales use
	 * the scale's own label text.
	 */
	protected String limitToString(double editLimit) {
		// special handling of time dimension
		if (editScale.getStepsDefinition() instanceof TimeStepsDefinition) {
			TimeStepsDefinition steps = (TimeStepsDefinition)editScale.getStepsDefinition();
			
			long timestamp = steps.getStartTime().getTime()
							+ Math.round(steps.getTimeValueUnit().toMilliseconds(editLimit));
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			return formatter.format(new Date(timestamp));
		}
		
		return editScale.computeLabel(editLimit);
	}
	
	/**
	 * Time text is tried as date plus minutes first, then as a date alone (midnight), both strict
	 * so that e.g. month 13 is rejected; the timestamp minus the start time is converted back into
	 * the scale's unit. Other text goes to Double.parseDouble; commitEdit catches the failures of
	 * both paths.
	 */
	protected double stringToLimit(String editLimit) throws ParseException, NumberFormatException {
		// special handling of time dimension
		if (editScale.getStepsDefinition() instanceof TimeStepsDefinition) {
			long timestamp;
			try {
				SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
				formatter.setLenient(false);
				timestamp = formatter.parse(editLimit).getTime();
			}
			catch (ParseException e1) {
				SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
				formatter.setLenient(false);
				timestamp = formatter.parse(editLimit).getTime();
			}
			
			TimeStepsDefinition steps = (TimeStepsDefinition)editScale.getStepsDefinition();
			double limit = steps.getTimeValueUnit().fromMilliseconds(
					timestamp - steps.getStartTime().getTime());
			return limit;
		}
		
		return Double.parseDouble(editLimit);
	}

	@Override
	public int getType() {
		return 1001;
	}

	@Override
	public void processMouseEvent(MouseEvent evt) {
		// Only completed clicks are used; presses, releases and drags are ignored.
		if (evt.getID() == MouseEvent.MOUSE_CLICKED) {
			int x = evt.getX();
			int y = evt.getY();
			
			Scale xScale = getChart().getXScale();
			Rectangle xScaleRect = xScale.getBounds();
			if (xScaleRect.contains(x, y)) {
				if (evt.getButton() == MouseEvent.BUTTON1) {
					// Only the outer fifths of the x scale start editing; e.g. with x=100 and
					// width 500, clicks below 200 edit low, above 500 edit high, and the middle
					// does nothing.
					if (x < xScaleRect.x + xScaleRect.width * 0.2)
						startLimitEditing(xScale, EditLimitType.EDIT_LIMIT_LOW);
					else if (x > xScaleRect.x + xScaleRect.width * 0.8)
						startLimitEditing(xScale, EditLimitType.EDIT_LIMIT_HIGH);
				}
				else if (evt.getButton() == MouseEvent.BUTTON3) {
					showScalePropertiesPopup(xScale, x, y);
				}
			}
			// Each y scale is checked in turn with no early exit; the top fifth edits the high
			// limit because screen y grows downward.
			for (int i = 0; i < getChart().getYAxisCount(); i++) {
				Scale scale = getChart().getYScale(i);
				
				Rectangle scaleRect = scale.getBounds();
				if (scaleRect.contains(x, y)) {
					if (evt.getButton() == MouseEvent.BUTTON1) {
						if (y < scaleRect.y + scaleRect.height * 0.2)
							startLimitEditing(scale, EditLimitType.EDIT_LIMIT_HIGH);
						else if (y > scaleRect.y + scaleRect.height * 0.8)
							startLimitEditing(scale, EditLimitType.EDIT_LIMIT_LOW);
					}
					else if (evt.getButton() == MouseEvent.BUTTON3) {
						showScalePropertiesPopup(scale, x, y);
					}
				}
			}
		}
	}

	@Override
	public boolean isHandling(int x, int y) {
		// While a popup is open every event is claimed, so clicks elsewhere reach the popup
		// handling.
		if (isInOperation())
			return true;
		if (isEnabled()) {
			Rectangle chartRect = getChart().getArea().getBounds();
			Rectangle plotRect  = getChart().getArea().getPlotRect();
			if (plotRect != null)
				return chartRect.contains(x, y) && ! plotRect.contains(x, y);
		}
		return false;
	}
	
	private class ToggleLogarithmicAction extends AbstractAction {
		// own implementation of logarithmic scaling toggling
		// in order to enable calling setLogarithmic with base
		
		private static final long serialVersionUID = 1L;
		public ToggleLogarithmicAction() {
			super("Logarithmic", null);
			putValue(Action.SELECTED_KEY, false);
		}
		@Override
		public void actionPerformed(ActionEvent evt) {
			// The check box has already flipped SELECTED_KEY when this runs, so the value is the
			// requested new state.
			boolean showLogarithmic = (Boolean) getValue(Action.SELECTED_KEY);
			if (showLogarithmic) { // enable logarithmic
				// Both limits must be positive before switching, since log scaling needs positive
				// values.
				if ((editScale.getAxis().getVisibleRange().getMin() <= .0) ||
					(editScale.getAxis().getVisibleRange().getMax() <= .0)) {
					JOptionPane.showMessageDialog(
							getChart(),
							"Cannot apply logarithmic scaling to scales with limits <= 0\nPlease specify positive limits before.",
							"Logarithmic rescaling failed",
							JOptionPane.ERROR_MESSAGE
					);
				} else {
					// keep old values
					oldAxisTransformer.put(editScale, editScale.getAxis().getTransformer());
					oldStepsDefinition.put(editScale, editScale.getStepsDefinition());
					
					// apply logarithmic scaling
					editScale.setLogarithmic(10.0);
				}
			}
			else { // disable logarithmic
				// reset steps definition and transformer; a scale that was logarithmic before has
				// nothing saved and goes back to the linear defaults
				StepsDefinition stepsDefinition = oldStepsDefinition.remove(editScale);
				editScale.setStepsDefinition(stepsDefinition != null ? stepsDefinition : new DefaultStepsDefinition());
				editScale.getAxis().setTransformer(oldAxisTransformer.remove(editScale));
			}
		}
	};

	private class EditLowLimitAction extends AbstractAction {
		private static final long serialVersionUID = 1L;

		public EditLowLimitAction() {
			super("Edit low limit", null);
		}
		
		@Override
		public void actionPerformed(ActionEvent evt) {
			// editScale was set by showScalePropertiesPopup before this menu was shown.
			startLimitEditing(editScale, EditLimitType.EDIT_LIMIT_LOW);
		}
		
	};

	private class EditHighLimitAction extends AbstractAction {
		private static final long serialVersionUID = 1L;

		public EditHighLimitAction() {
			super("Edit high limit", null);
		}
		
		@Override
		public void actionPerformed(ActionEvent evt) {
			startLimitEditing(editScale, EditLimitType.EDIT_LIMIT_HIGH);
		}
		
	};

}
