package cern.accsoft.gui.beans;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * This class is a simple <code>JPanel</code> with a title bar and a dedicated area to add some buttons.
 *
 */
public class TitledPanel extends JPanel {

	/**
	 * Unique identifier.
	 */
	private static final long serialVersionUID = 2991070344568915082L;

	/**
	 * Component used to display the title of this <code>TitledPanel</code>.
	 */
	private JLabel title;

	/**
	 * This <code>JPanel</code> contains the buttons of this <code>TitledPanel</code>.
	 */
	private JPanel pnlButtons;

	/**
	 * Construct a empty <code>TitledPanel</code>.
	 */
	public TitledPanel() {
		this("");
	}

	/**
	 * Construct a <code>TitledPanel</code> with the given title.
	 * @param aTitle The title
	 */
	public TitledPanel(String aTitle) {
		// initComponent must run before setTitle, which needs the label.
		super();

		initComponent();

		setTitle(aTitle);
	}

	/**
	 * Set the component located in the center of this <code>TitledPanel</code>.
	 * @param aComp The component
	 */
	public void setCentralComponent(JComponent aComp) {
		add(aComp, BorderLayout.CENTER);
	}

	/**
	 * Set the component located in the south area on this <code>TitledPanel</code>.
	 * @param aComp The component
	 */
	public void setSouthComponent(JComponent aComp) {
		add(aComp, BorderLayout.SOUTH);
	}

	/**
	 * Set the title of this <code>TitledPanel</code>.
	 * @param aTitle The new title
	 */
	public void setTitle(String aTitle) {
		title.setText(aTitle);
	}

	/**
	 * Return the title of this <code>TitledPanel</code>.
	 * @return The current title
	 */
	public String getTitle() {
		return title.getText();
	}

	/**
	 * Return the label used by the title pannel.
	 * @return the label
	 */
	public JLabel getTitleLabel() {
		return title;
	}

	/**
	 * Add a new buttons to this <code>TitledPanel</code>.
	 * @param aButton The new button.
	 */
	public void addButton(JButton aButton) {
		// The button panel is created and added to the south only for the first button.
		if (pnlButtons == null) {
			// Zero rows with one column stacks the buttons vertically.
			pnlButtons = new JPanel(new GridLayout(0, 1));
			setSouthComponent(pnlButtons);
		}

		pnlButtons.add(aButton);
	}

	/**
	 * Return the buttons panel of this <code>TitledPanel</code>.
	 * @return The button panel
	 */
	public JPanel getButtonsPanel() {
		return pnlButtons;
	}

	/**
	 * Initialize all GUI components.
	 */
	private void initComponent() {
		// BorderLayout is needed by the NORTH, CENTER and SOUTH positions used by the setters.
		setLayout(new BorderLayout());

		title = new JLabel();
		title.setHorizontalAlignment(JLabel.CENTER);

		add(title, BorderLayout.NORTH);
	}

}
