/*
 * Builds the main log4j control panel. A logger table with search and editing controls sits on
 * top, the AppenderJPanel sits below it in a split pane, and Refresh All and Undo All buttons run
 * along the bottom. All changes go through the Log4jController given to the constructor. The
 * Log4jTableModel supplies the logger rows, and typing in the logger name field switches it
 * between normal mode and search mode. Each button action runs as a later event on the Swing event
 * thread, calls the controller, then marks the affected logger or resets the model and refreshes
 * the appender panel, and it shows an error dialog if anything throws.
 */
package cern.accsoft.commons.core.log4j.gui;

import cern.accsoft.commons.core.log4j.AppenderInfo;
import cern.accsoft.commons.core.log4j.Log4jController;
import cern.accsoft.commons.core.log4j.Log4jGuiController;
import cern.accsoft.commons.core.log4j.LoggerInfo;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.lang.reflect.Field;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.EtchedBorder;

import org.apache.log4j.Level;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Log4jControllerPanel extends JPanel implements Log4jGuiController {
	private static final String INITIAL_TEXT = "Type here to search or select from list above!";

	private static final long serialVersionUID = 2485936196172433312L;

	/**
	 * Background colors for the logger name field: NO_MATCH when a search finds nothing, MATCH
	 * otherwise.
	 */
	private static final Color NO_MATCH = new Color(254, 188, 171);
	private static final Color MATCH = new Color(177, 251, 123);
	private static final Logger LOGGER = LoggerFactory.getLogger(Log4jControllerPanel.class);

	/** A vector with the possible log levels. */
	private static final Vector<String> LEVELS = new Vector<>();

	static {
		// Collects the names of public fields of Level whose declared type is Level, so a field
		// DEBUG adds "DEBUG" and fields of other types are skipped. getFields returns fields in no
		// fixed order, so the combo box order follows what the JVM returns.
		Class<Level> levelClass = Level.class;
		Field[] fields = levelClass.getFields();
		for (Field f : fields) {
			if (f.getType() == Level.class) {
				LEVELS.add(f.getName());
			}
		}
	}

	/**
	 * Kept so that Refresh All and Undo All can refill the appender table.
	 */
	private AppenderJPanel appenderJPanel;
	private JLabel titleLabel = null;
	private JButton addAppenderButton = null;

	/**
	 * setLog4jConfigurator replaces only this field; the table model and the appender panel keep
	 * the controller they were built with.
	 */
	private Log4jController log4jController;

	private JTable table;
	private JTextField loggerNameTextField;
	private JComboBox loggerLevelComboBox;
	private JComboBox appendersComboBox;
	private JButton setLevelButton;

	private JButton removeAppenderButton;
	private JButton refreshButton;

	/**
	 * Created in getTablePanel and shared by the table, the search key listener, the selection
	 * listener and every button action.
	 */
	private Log4jTableModel tableModel;

	private Log4jTableCellRenderer tableRenderer;

	private JButton undoButton;

	public Log4jControllerPanel(Log4jController log4jConfigurator) {
		this.log4jController = log4jConfigurator;
		init();
	}

	@Override
	public Container getGuiContainer() {
		return this;
	}

	protected void init() {
		this.setLayout(new BorderLayout(0, 0));

		appenderJPanel = createAppenderPanel();

		final JSplitPane splitpane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, true, getLoggerPanel(), appenderJPanel);
		// The resize weight of 0.8 gives the logger panel on top 80 percent of any extra height
		// when the panel grows.
		splitpane.setDividerLocation(.8d);
		splitpane.setResizeWeight(.8d);

		this.add(splitpane, BorderLayout.CENTER);
		this.add(createCommonButtonsPanel(), BorderLayout.SOUTH);
	}

	private JPanel getLoggerPanel() {
		final JPanel loggerPanel = new JPanel();
		loggerPanel.setLayout(new BorderLayout());
		loggerPanel.add(getTitleLabel(), BorderLayout.NORTH);
		// The table panel is built before the operations panel, so tableModel already exists by
		// the time the name field can receive key events.
		loggerPanel.add(getTablePanel(), BorderLayout.CENTER);
		loggerPanel.add(getLoggerOperationsPanel(), BorderLayout.SOUTH);
		return loggerPanel;
	}

	private AppenderJPanel createAppenderPanel() {
		return new AppenderJPanel(log4jController, LEVELS);
	}

	private JPanel createCommonButtonsPanel() {
		final JPanel commonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		commonPanel.add(getRefreshButton());
		commonPanel.add(getUndoButton());
		return commonPanel;
	}

	protected JPanel getLoggerOperationsPanel() {
		JPanel loggerOperationsPanel = new JPanel();
		loggerOperationsPanel.setLayout(new FlowLayout(FlowLayout.LEFT));

		// Box layout to have the single elems in line
		Box hbox = Box.createHorizontalBox();
		hbox.add(Box.createHorizontalGlue());

		loggerNameTextField = new JTextField();
		loggerNameTextField.setText(INITIAL_TEXT);
		loggerNameTextField.setPreferredSize(new Dimension(300, 0));
		// The field starts green while it shows the placeholder text.
		loggerNameTextField.setBackground(MATCH);

		JLabel label = new JLabel("Logger name");
		label.setLabelFor(loggerNameTextField);

		loggerNameTextField.addFocusListener(new FocusListener() {
			@Override
			public void focusGained(FocusEvent e) {
				// The placeholder is cleared on focus only if it is unchanged, so typed text is
				// kept; the placeholder comes back on focus loss only if the field is empty.
				if (INITIAL_TEXT.equals(loggerNameTextField.getText())) {
					loggerNameTextField.setText("");
				}
			}

			@Override
			public void focusLost(FocusEvent e) {
				if (loggerNameTextField.getText().length() == 0) {
					loggerNameTextField.setText(INITIAL_TEXT);
				}
			}
		});

		// we use a key-listener, because we want to search to item instantly -
		// even while
		// the user is typing
		loggerNameTextField.addKeyListener(new KeyListener() {

			@Override
			public void keyPressed(KeyEvent e) {
				// IGNORE
			}

			@Override
			public void keyReleased(KeyEvent e) {
				// Enter, whose key char 10 equals VK_ENTER, leaves search mode. Every other
				// released key, including keys with no character such as the arrows, reruns the
				// search with the field's full current text.
				switch (e.getKeyChar()) {
				case KeyEvent.VK_ENTER:
					// reset the pattern to be in normal mode
					tableModel.setNormalMode();

					// make the textfield background green
					loggerNameTextField.setBackground(MATCH);
					break;
				default:
					// put the table into search mode
					int size = tableModel.setSearchMode(loggerNameTextField.getText());

					// The size returned by setSearchMode decides the color: 0 gives NO_MATCH and
					// any other value gives MATCH. Typing a name that matches nothing therefore
					// turns the field red.
					if (size == 0) {
						// add a red background
						loggerNameTextField.setBackground(NO_MATCH);
					} else {
						// add a green background
						loggerNameTextField.setBackground(MATCH);
					}
					break;
				}

				// refresh the table
				tableModel.fireTableDataChanged();
			}

			@Override
			public void keyTyped(KeyEvent e) {
				// IGNORE
			}
		});

		hbox.add(label);
		hbox.add(loggerNameTextField);

		hbox.add(Box.createHorizontalGlue());

		// Uses the same LEVELS strings as the appender panel; a logger's level text can be
		// selected only when it matches one of them.
		loggerLevelComboBox = new JComboBox(LEVELS);
		loggerLevelComboBox.setPreferredSize(new Dimension(75, 0));
		hbox.add(loggerLevelComboBox);

		hbox.add(this.getChangeLevelButton());

		hbox.add(Box.createHorizontalStrut(5));

		// The appender list is read only once, here; appenders that the controller reports later
		// never appear in this combo box.
		List<AppenderInfo> appenders = new LinkedList<>(log4jController.findAppenderInfos());
		appendersComboBox = new JComboBox(appenders.toArray(new AppenderInfo[0]));
		appendersComboBox.setPreferredSize(new Dimension(100, 0));
		hbox.add(appendersComboBox);

		hbox.add(this.getAddAppenderButton());
		hbox.add(this.getRemoveAppenderButton());

		loggerOperationsPanel.add(hbox);
		return loggerOperationsPanel;
	}

	protected Component getUndoButton() {
		// The button is created on the first call and reused afterwards; init makes that first
		// call through createCommonButtonsPanel.
		if (undoButton == null) {
			undoButton = new JButton("Undo All");
			undoButton.setMnemonic('u');
			// invokeLater queues the work as a separate event on the Swing event thread, to run
			// after the click has been handled.
			undoButton.addActionListener(e -> SwingUtilities.invokeLater(() -> {
					try {
						// The controller is undone first, then the model is reset and redrawn,
						// then the appender table is refilled, so both views show the restored
						// state. An exception at any step skips the rest and shows the dialog.
						log4jController.undoAllChanges();

						// reset tha table model to normal mode
						tableModel.setNormalMode();

						// refresh the table's data
						tableModel.fireTableDataChanged();

						// refresh the appender area
						appenderJPanel.refresh();
					} catch (Exception e1) {
						if (LOGGER.isErrorEnabled()) {
							LOGGER.error("Exception", e1);
						}
						JOptionPane.showMessageDialog(Log4jControllerPanel.this, "Exception while undo", "Error",
								JOptionPane.ERROR_MESSAGE);
					}
				}));

		}

		return undoButton;
	}

	protected Component getRefreshButton() {
		if (refreshButton == null) {
			refreshButton = new JButton("Refresh All");
			refreshButton.setMnemonic('f');
			refreshButton.addActionListener(e -> SwingUtilities.invokeLater(() -> refreshAll()));
		}

		return refreshButton;
	}

	@Override
	public void refreshAll() {
		try {
			tableModel.setNormalMode();
			tableModel.fireTableDataChanged();

			// refresh the appender area
			appenderJPanel.refresh();
		} catch (Exception e) {
			if (LOGGER.isErrorEnabled()) {
				LOGGER.error("Exception", e);
			}
			JOptionPane.showMessageDialog(Log4jControllerPanel.this, "Exception while refreshing table", "Error",
					JOptionPane.ERROR_MESSAGE);
		}
	}

	protected Component getChangeLevelButton() {
		if (setLevelButton == null) {
			setLevelButton = new JButton("Set Level");
			setLevelButton.setMnemonic('s');
			setLevelButton.addActionListener(e -> SwingUtilities.invokeLater(() -> {
					try {
						// Both the placeholder and an empty field count as "no logger entered", so
						// in those cases no call is made.
						if (!loggerNameTextField.getText().equals(INITIAL_TEXT)
								&& loggerNameTextField.getText().length() > 0) {
							if (LOGGER.isDebugEnabled()) {
								LOGGER.debug("Changing level of [" + loggerNameTextField.getText() + "] to ["
										+ loggerLevelComboBox.getSelectedItem().toString() + "]");
							}
							log4jController.setLogLevel(loggerNameTextField.getText(),
									loggerLevelComboBox.getSelectedItem().toString());
							// Inside the lambda, this still refers to the panel, so the changed
							// logger is marked in the model and the table is redrawn.
							this.loggerChanged(loggerNameTextField.getText());
						}
					} catch (Exception e1) {
						if (LOGGER.isErrorEnabled()) {
							LOGGER.error("Exception", e1);
						}
						JOptionPane.showMessageDialog(Log4jControllerPanel.this, "Exception while changing level",
								"Error", JOptionPane.ERROR_MESSAGE);
					}
				}));
		}

		return setLevelButton;
	}

	protected Component getTablePanel() {
		table = new JTable();

		tableRenderer = new Log4jTableCellRenderer();
		table.setDefaultRenderer(LoggerInfo.class, tableRenderer);
		// Single selection, so exactly one logger row feeds the name field and level box.
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		tableModel = new Log4jTableModel(log4jController);
		table.setModel(tableModel);

		// An index below 0 means nothing is selected. A selected row fills the name field, resets
		// its color to MATCH and selects the level in the combo box; the level is selected only if
		// its text is in LEVELS.
		table.getSelectionModel().addListSelectionListener(e -> {
				final int index = table.getSelectedRow();
				if (index >= 0) {
					LoggerInfo loggerInfo;
					loggerInfo = (LoggerInfo) tableModel.getValueAt(index, -1);
					loggerNameTextField.setText(loggerInfo.getName());
					loggerNameTextField.setBackground(MATCH);
					loggerLevelComboBox.setSelectedItem(loggerInfo.getLevel().toString());
				}
			});

		// Widens the logger name column, column 0, to a preferred width of 500 pixels.
		table.getColumnModel().getColumn(0).setPreferredWidth(500);

		return new JScrollPane(table);
	}

	protected JLabel getTitleLabel() {
		if (titleLabel == null) {
			titleLabel = new JLabel("Please, select a logger row");
			titleLabel.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
			titleLabel.setHorizontalAlignment(SwingConstants.CENTER);
		}
		return titleLabel;
	}

	protected JButton getAddAppenderButton() {
		if (addAppenderButton == null) {
			addAppenderButton = new JButton("Add appender");
			addAppenderButton.setMnemonic('a');
			addAppenderButton.addActionListener(e -> SwingUtilities.invokeLater(() -> {
					try {
						// The field text is used as the logger name and the selected
						// AppenderInfo's toString as the appender name, and then that logger is
						// marked. Any exception, for example from the controller, is logged and
						// shown in a dialog.
						log4jController.addAppender(loggerNameTextField.getText(),
								appendersComboBox.getSelectedItem().toString());
						loggerChanged(loggerNameTextField.getText());
					} catch (Exception e1) {
						if (LOGGER.isErrorEnabled()) {
							LOGGER.error("Exception", e1);
						}
						JOptionPane.showMessageDialog(Log4jControllerPanel.this, "Exception while adding an appender",
								"Error", JOptionPane.ERROR_MESSAGE);
					}
				}));
		}

		return addAppenderButton;
	}

	protected JButton getRemoveAppenderButton() {
		if (removeAppenderButton == null) {
			removeAppenderButton = new JButton("Remove appender");
			removeAppenderButton.setMnemonic('r');
			removeAppenderButton.addActionListener(e -> SwingUtilities.invokeLater(() -> {
					try {
						// Mirrors Add appender, with the same logger name, appender name and
						// marking, but calls removeAppender.
						log4jController.removeAppender(loggerNameTextField.getText(),
								appendersComboBox.getSelectedItem().toString());
						loggerChanged(loggerNameTextField.getText());
					} catch (Exception e1) {
						if (LOGGER.isErrorEnabled()) {
							LOGGER.error("Exception", e1);
						}
						JOptionPane.showMessageDialog(Log4jControllerPanel.this,
								"Exception while removing an appender", "Error", JOptionPane.ERROR_MESSAGE);
					}
				}));
		}

		return removeAppenderButton;
	}

	public Log4jController getLog4jConfigurator() {
		return log4jController;
	}

	public void setLog4jConfigurator(Log4jController log4jConfigurator) {
		this.log4jController = log4jConfigurator;
	}

	public JTable getTable() {
		return table;
	}

	/**
	 * Replaces only the field. The JTable already in the layout stays there, while the selection
	 * listener reads table.getSelectedRow() from this field.
	 */
	public void setTable(JTable table) {
		this.table = table;
	}

	public JTextField getLoggerNameTextField() {
		return loggerNameTextField;
	}

	public void setLoggerNameTextField(JTextField loggerNameTextField) {
		this.loggerNameTextField = loggerNameTextField;
	}

	public JComboBox getLoggerLevelComboBox() {
		return loggerLevelComboBox;
	}

	public void setLoggerLevelComboBox(JComboBox loggerLevelComboBox) {
		this.loggerLevelComboBox = loggerLevelComboBox;
	}

	public JComboBox getAppendersComboBox() {
		return appendersComboBox;
	}

	public void setAppendersComboBox(JComboBox appendersComboBox) {
		this.appendersComboBox = appendersComboBox;
	}

	public JButton getSetLevelButton() {
		return setLevelButton;
	}

	public void setSetLevelButton(JButton setLevelButton) {
		this.setLevelButton = setLevelButton;
	}

	public Log4jTableModel getTableModel() {
		return tableModel;
	}

	/**
	 * Actions and listeners switch to the new model, but the JTable keeps displaying the model
	 * that getTablePanel set.
	 */
	public void setTableModel(Log4jTableModel tableModel) {
		this.tableModel = tableModel;
	}

	/**
	 * The constructor has already called the lazy getters, so these setters change only the
	 * fields, and the components already laid out stay in place.
	 */
	public void setTitleLabel(JLabel titleLabel) {
		this.titleLabel = titleLabel;
	}

	public void setAddAppenderButton(JButton addAppenderButton) {
		this.addAppenderButton = addAppenderButton;
	}

	public void setRemoveAppenderButton(JButton removeAppenderButton) {
		this.removeAppenderButton = removeAppenderButton;
	}

	public void setRefreshButton(JButton refreshButton) {
		this.refreshButton = refreshButton;
	}

	/**
	 * Marks the name in the model and redraws the table. It then returns focus to the name field
	 * with its text selected, so the next name can be typed over it.
	 */
	protected void loggerChanged(String name) {
		this.tableModel.mark(name);
		this.tableModel.fireTableDataChanged();
		this.loggerNameTextField.requestFocus();
		this.loggerNameTextField.selectAll();
	}
}
