/*
 * Shows the appenders reported by the Log4jController in a four-column table and lets the user set
 * a level for the selected one. The table model stores one AppenderInfo per row and returns that
 * same object for every column. The renderer, registered for AppenderInfo.class, turns the object
 * into the text for each column. fillInTable fetches the appenders, sorts them by name and writes
 * them into the rows, both at construction and on each refresh call. Selecting a row copies its
 * name and level into the controls below, and the Set level button sends a changed level to the
 * controller and refills the table.
 */
package cern.accsoft.commons.core.log4j.gui;

import cern.accsoft.commons.core.log4j.AppenderInfo;
import cern.accsoft.commons.core.log4j.Log4jComponentInfo;
import cern.accsoft.commons.core.log4j.Log4jController;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;

import org.apache.log4j.Level;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class AppenderJPanel extends JPanel {
	private static final long serialVersionUID = 7081972946657046986L;

	/**
	 * Keeps the appenders in its own list rather than in the DefaultTableModel cell data, so reads
	 * and writes ignore the column argument. The row count still comes from the size given to the
	 * constructor.
	 */
	private static final class AppenderTableModel extends DefaultTableModel {
		private static final long serialVersionUID = 5232020071883058750L;
		final List<AppenderInfo> list = new LinkedList<>();

		public AppenderTableModel(final Vector<String> columnNames, final int size) {
			super(columnNames, size);
		}

		@Override
		public void setValueAt(Object value, int row, int ignoredColumn) {
			// Inserts at index row, which shifts any entry already there one place on. It then
			// notifies all four columns of the row, because every column renders from this one
			// object.
			list.add(row, (AppenderInfo) value);
			fireTableCellUpdated(row, NAME_COLUMN);
			fireTableCellUpdated(row, LEVEL_COLUMN);
			fireTableCellUpdated(row, CLAZZ_COLUMN);
			fireTableCellUpdated(row, LAYOUT_COLUMN);
		}

		@Override
		public Object getValueAt(int row, int ignoredColumn) {
			return list.get(row);
		}

		/**
		 * Every column reports AppenderInfo, so the JTable uses the AppenderInfo renderer
		 * registered below for all of them.
		 */
		@Override
		public Class<?> getColumnClass(int columnIndex) {
			return AppenderInfo.class;
		}
	}

	/**
	 * Picks the cell text from the AppenderInfo by column index; an index outside 0..3 gets an
	 * empty string.
	 */
	private static final class AppenderTableCellRenderer extends DefaultTableCellRenderer {
		private static final long serialVersionUID = 1L;

		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
				int row, int column) {
			AppenderInfo appenderInfo = (AppenderInfo) value;
			final String textForCell;
			switch (column) {
			case NAME_COLUMN:
				textForCell = appenderInfo.getName();
				break;
			case LEVEL_COLUMN:
				textForCell = appenderInfo.getLevel().toString();
				break;
			case CLAZZ_COLUMN:
				textForCell = appenderInfo.getClassName();
				break;
			case LAYOUT_COLUMN:
				textForCell = appenderInfo.getLayout();
				break;
			default:
				textForCell = "";
				break;
			}

			final JLabel component = (JLabel) super.getTableCellRendererComponent(table, value,
	                isSelected, hasFocus, row, column);
			component.setText(textForCell);
	        // The foreground is set on every call because the same label is reused for all cells;
	        // without the black branch, the blue of a changed row would carry over to later cells.
	        final Color color = appenderInfo.isChanged() ? Color.BLUE : Color.BLACK;
	        component.setForeground(color);
	        return component;
		}
	}

	private static final Logger LOGGER = LoggerFactory.getLogger(AppenderJPanel.class);

	private static final Vector<String> COLUMN_NAMES = new Vector<>(
			Arrays.asList("Appender name", "Level", "Appender type", "Layout type"));

	/**
	 * These indexes must match the order of COLUMN_NAMES: 0 is "Appender name" and 3 is "Layout
	 * type".
	 */
	private static final int NAME_COLUMN = 0;
	private static final int LEVEL_COLUMN = 1;
	private static final int CLAZZ_COLUMN = 2;
	private static final int LAYOUT_COLUMN = 3;

	private static final String INITIAL_TEXT = "Select an appender from the list above!";
	private static final int APPENDER_NAME_WIDTH = 200;
	private static final int CONTROLS_HEIGHT = 27;

	private final Log4jController controller;
	/**
	 * These are the names offered in the level combo box; a row's level is selected there only if
	 * its text equals one of them.
	 */
	private final Vector<String> levels;

	private JComboBox levelCombobox;
	private JTextField appenderNameTextField;
	private JTable table;

	public AppenderJPanel(Log4jController controller, final Vector<String> levels) {
		this.controller = controller;
		this.levels = levels;
		// initGUI must run first, because fillInTable writes into the table that initGUI creates.
		initGUI();
		fillInTable();
	}

	public void refresh() {
		fillInTable();
	}

	@SuppressWarnings("unchecked")
	private void initGUI() {
		BorderLayout thisLayout = new BorderLayout();
		this.setLayout(thisLayout);

		JLabel titleLabel = new JLabel();
		titleLabel.setText("Configure the appenders: ");
		titleLabel.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
		titleLabel.setHorizontalAlignment(SwingConstants.CENTER);

		add(titleLabel, BorderLayout.NORTH);

		table = new JTable();
		// Fixes the row count to the number of appenders known at construction; later refills
		// write into those same rows.
		table.setModel(new AppenderTableModel(COLUMN_NAMES, controller.findAppenderInfos().size()));
		table.getSelectionModel().addListSelectionListener(e -> {
				int index = table.getSelectedRow();
				// -1 means no row is selected, and in that case the controls keep their current
				// text.
				if (index == -1) {
					return;
				}
				AppenderInfo appenderInfo = (AppenderInfo) table.getModel().getValueAt(index, -1);
				appenderNameTextField.setText(appenderInfo.getName());
				levelCombobox.setSelectedItem(appenderInfo.getLevel().toString());
			});

		table.setDefaultRenderer(AppenderInfo.class, new AppenderTableCellRenderer());
		final JScrollPane jScrollPane = new JScrollPane(table);
		add(jScrollPane, BorderLayout.CENTER);

		final JPanel operationPanel = new JPanel();

		final FlowLayout operationPanelLayout = new FlowLayout(FlowLayout.LEFT, 0, 5);
		operationPanel.setLayout(operationPanelLayout);

		JLabel appenderNameLabel = new JLabel();
		appenderNameLabel.setText("Appender Name: ");
		operationPanel.add(appenderNameLabel);

		appenderNameTextField = new JTextField();
		appenderNameTextField.setText(INITIAL_TEXT);
		appenderNameTextField.setPreferredSize(new Dimension(APPENDER_NAME_WIDTH, CONTROLS_HEIGHT));
		// The field is disabled, so it only displays the name; the appender to change is always
		// taken from the selected table row.
		appenderNameTextField.setEnabled(false);
		operationPanel.add(appenderNameTextField);

		final JPanel levelSeparator = new JPanel();
		levelSeparator.setSize(5, 0);
		operationPanel.add(levelSeparator);

		ComboBoxModel levelComboboxModel = new DefaultComboBoxModel(levels);
		levelCombobox = new JComboBox();
		levelCombobox.setPreferredSize(new Dimension(75, CONTROLS_HEIGHT));
		levelCombobox.setModel(levelComboboxModel);
		operationPanel.add(levelCombobox);

		JButton setLevelButton = new JButton();
		setLevelButton.setText("Set level");
		setLevelButton.setMnemonic('e');
		setLevelButton.addActionListener(ignored -> changeAppenderLevel());
		operationPanel.add(setLevelButton);

		final JPanel undoSeparator = new JPanel();
		undoSeparator.setSize(5, 0);
		operationPanel.add(undoSeparator);

		add(operationPanel, BorderLayout.SOUTH);
	}

	protected void changeAppenderLevel() {
		final int index = table.getSelectedRow();
		// Without a selected row there is no appender to change, so the click does nothing.
		if (index == -1) {
			return;
		}
		AppenderInfo appenderInfo = (AppenderInfo) table.getModel().getValueAt(index, -1);
		String appenderName = appenderInfo.getName();
		Level previousLevel = appenderInfo.getLevel();

		// The combo box text is turned into a Level. If it equals the row's current level, neither
		// the controller nor fillInTable is called. Example: a row at INFO with DEBUG chosen leads
		// to setAppenderLevel(name, DEBUG.toInt()) and then a refill.
		final Level newLevel = Level.toLevel(levelCombobox.getSelectedItem().toString());
		if (!newLevel.equals(previousLevel)) {
			controller.setAppenderLevel(appenderName, newLevel.toInt());
			fillInTable();
		}
	}

	private void fillInTable() {
		// Sorting happens on a local LinkedList copy. Name order keeps rows stable across refills:
		// appenders FILE and CONSOLE land in rows 0 and 1 as CONSOLE, then FILE.
		List<AppenderInfo> sortedAppenders = new LinkedList<>(controller.findAppenderInfos());
		sortedAppenders.sort(Comparator.comparing(Log4jComponentInfo::getName));
		try {
			for (int i = 0; i < sortedAppenders.size(); i++) {
				AppenderInfo appender = sortedAppenders.get(i);
				// Column 0 is passed only because JTable needs one; the model ignores it.
				table.setValueAt(appender, i, 0);
			}
		} catch (ArrayIndexOutOfBoundsException e) {
			LOGGER.error("Has a new appender been created? The current implementation does not allow for appenders "
					+ "to be created or removed.", e);
		}
	}
}
