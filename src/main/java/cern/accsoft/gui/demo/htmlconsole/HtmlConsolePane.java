package cern.accsoft.gui.demo.htmlconsole;

import cern.accsoft.gui.frame.MessageManager;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;

import org.apache.log4j.Level;

/**
 * The main window in the HTML-based console demo, with the interactive controls.
 *  
 */
class HtmlConsolePane extends JPanel {

	private static final long serialVersionUID = 1L;

	/**
	 * Entries are matched to TEMPLATES by position: the combobox index picks the template, so both
	 * arrays must keep the same length and order.
	 */
	private static final String[] TEMPLATE_NAMES = { "Plain text message",
			"Acii-art text message", "Basic HTML message",
			"Yet another HTML message, with links", "Very long message",
			"A fancy HTML table", };

	/**
	 * Each entry exercises a different rendering case: whitespace and a line break, inline HTML, a
	 * link, a line longer than the console width, and a table.
	 */
	private static final String[] TEMPLATES = {
			"This is a plain text message",
			"This message contains         multiple spaces\nAnd also a line break",
			"Message with some <b>words in bold</b>, to <i>highlight</i> something",
			"This message has some <span style=\"background-color:yellow\">highlighted text in yellow</span>"
					+ ", and a <a href=\"http://wiki.example\">link to the wikis</a>",
			"A very looooooooooooooooooooooooooooooooooooooooooooooooooooooooooooooooooooooooooooooooooooooooooooooooooooooooooooooooooooooooooooooooooooooong message that requires the scroll to kick in",
			"A table to show detailed information about some parameter: <table border=\"0\" width=\"500\" style=\"background:#EEEEEE;\">\n"
					+ "<tr style=\"background:#BBBBBB;><th align=\"center\" colspan=\"2\"><b>Big heading</b></th></tr>\n"
					+ "<tr style=\"background:#CCCCCC;>\n"
					+ "<th align=\"center\"><b>Heading</b></th>\n"
					+ "<th align=\"center\"><b>Another Heading</b></th>\n"
					+ "</tr>\n"
					+ "<tr>\n"
					+ "<td align=\"left\">row 1, cell 1</td>\n"
					+ "<td align=\"left\">row 1, cell 2</td>\n"
					+ "</tr>\n"
					+ "<tr>\n"
					+ "<td>row 2, cell 1</td>\n"
					+ "<td>row 2, cell 2</td>\n"
					+ "</tr>\n"
					+ "</table>" };

	/** Tests all the supported levels (the other ones are not supported by the Console) */
	private static final Level[] SUPPORTED_LOG_LEVELS = new Level[] {
			Level.DEBUG, Level.INFO, Level.WARN, Level.ERROR };

	/**
	 * Holds TEMPLATE_NAMES; its selected index is used directly as an index into TEMPLATES.
	 */
	private final JComboBox templatesCombobox;
	private final JTextArea textArea;

	/** Pane initialized: it is OK to add messages to the console */
	private boolean initialized = false;

	public HtmlConsolePane() {
		this.templatesCombobox = new JComboBox(TEMPLATE_NAMES);
		this.textArea = new JTextArea("Write your log message here...");
	}

	/**
	 * Must be called explicitly, so we can add messages to the console before
	 * making the window visible
	 */
	public void init() {
		this.setLayout(new BorderLayout());

		// The paste button reads this same combobox and text area through the outer instance, not
		// through its parameters.
		add(createTemplatesPanel(this.templatesCombobox, createPasteButton()),
				java.awt.BorderLayout.NORTH);
		add(this.textArea, java.awt.BorderLayout.CENTER);
		add(createLogLevelsPanel(), java.awt.BorderLayout.SOUTH);
		
		// Set last, after all children are added, because setVisible refuses to run until this
		// flag is true.
		this.initialized = true;
	}

	/**
	 * Creates a button that prints the text in the JTextArea under the log
	 * level chosen in the given JComboBox
	 * 
	 * @param combobox
	 *            the combobox containing the log level to use
	 * @param textArea
	 *            the text area containing the message to print
	 * @return the {@link JButton} with the appropriate action
	 */
	private JButton createPrintButton(final JComboBox combobox,
			final JTextArea textArea) {
		JButton button = new JButton("Print in the console");
		button.addActionListener(new ActionListener() {

			public void actionPerformed(final ActionEvent evt) {
				// Only the four levels in SUPPORTED_LOG_LEVELS can be selected, so the default
				// branch is reached only if that array gains a level with no case here.
				switch (((Level) combobox.getSelectedItem()).toInt()) {
				case org.apache.log4j.Priority.DEBUG_INT:
					// Passing this passes the anonymous listener, not the pane, as the source of
					// the message.
					MessageManager.debug(textArea.getText(), null, this);
					break;
				case org.apache.log4j.Priority.INFO_INT:
					MessageManager.info(textArea.getText(), this);
					break;
				case org.apache.log4j.Priority.WARN_INT:
					MessageManager.warn(textArea.getText(), null, this);
					break;
				case org.apache.log4j.Priority.ERROR_INT:
					// ERROR is the only level sent with an exception, so the console shows how an
					// attached throwable is rendered.
					MessageManager.error(textArea.getText(),
							new IllegalStateException("Just testing"), this);
					break;
				default:
					throw new IllegalArgumentException();
				}
			}
		});

		return button;
	}

	/**
	 * Creates a {@link JPanel} that displays the templates
	 * 
	 * @param combobox
	 *            the {@link JComboBox} with the templates
	 * @param button
	 *            the {@link JButton} to paste a template into the
	 *            {@link JTextArea}
	 * @return the {@link JPanel} to display
	 */
	private JPanel createTemplatesPanel(final JComboBox combobox,
			final JButton button) {
		JPanel panel = new JPanel();
		panel
				.add(new JLabel(
						"1. Write your log message below, or choose from these templates: "));
		panel.add(combobox);
		panel.add(button);
		return panel;
	}

	/**
	 * @return the {@link javax.swing.JButton} used to paste the template into
	 *         the {@link javax.swing.JTextArea}
	 */
	private JButton createPasteButton() {
		JButton button = new JButton("Paste into the text area");
		button.addActionListener(new ActionListener() {

			public void actionPerformed(final ActionEvent evt) {
				// getSelectedIndex() returns -1 when nothing is selected, which would throw here;
				// the combobox built from a non-empty array starts with the first entry selected.
				HtmlConsolePane.this.textArea
						.setText(TEMPLATES[HtmlConsolePane.this.templatesCombobox
								.getSelectedIndex()]);
			}
		});
		return button;
	}

	/**
	 * @return a panel with a combobox to choose the log level and a button to display the message
	 */
	private JPanel createLogLevelsPanel() {
		JPanel panel = new JPanel();
		panel
				.add(new JLabel(
						"2. Now choose the log level and see how it looks in the console: "));
		// Only levels the console supports are offered, which keeps the print button's switch
		// exhaustive.
		JComboBox logLevelsCombobox = new JComboBox(SUPPORTED_LOG_LEVELS);
		panel.add(logLevelsCombobox);
		JButton showFormattedButton = createPrintButton(logLevelsCombobox, this.textArea);
		panel.add(showFormattedButton);
		return panel;
	}

	/**
	 * It can be used by repeatedly calling this method with true and false
	 * @see java.awt.Component#setVisible(boolean)
	 */
	@Override
	public void setVisible(boolean aFlag) {
		// Guards against showing the pane before init(): without it the pane would appear empty
		// and console messages added earlier would fail.
		if (!this.initialized) {
			throw new IllegalStateException("Not initialized: did you call the init() method?");
		}
		// Can be called any number of times with true or false once init() has run.
		super.setVisible(aFlag);
	}

}
