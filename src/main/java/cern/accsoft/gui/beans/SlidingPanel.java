package cern.accsoft.gui.beans;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;

/**
 * A SlidingPanel is a list of JButton.
 * When an item of this list is selected, a panel is displayed just below to allow to the user to set details about
 * the action corresponding to the selected item.
 */
public class SlidingPanel extends JPanel {

	private static final long serialVersionUID = -8357106817898001325L;

	/**
	 * Each addPanel uses two rows: the button at position and its panel at position + 1.
	 */
	private int position = 0;

	private ArrayList<ButtonPlusPanel> buttonPlusPanels;
	
	public SlidingPanel() {
		super();

		buttonPlusPanels = new ArrayList<ButtonPlusPanel>();

		setLayout(new GridBagLayout());
		setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
		setOpaque(true);
	}

	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		
		for (ButtonPlusPanel buttonPlusPanel : buttonPlusPanels) {
			buttonPlusPanel.setEnabled(enabled);
		}
		
	}

	/**
	 * @param title the title.
	 * @param panel the panel.
	 * @return button.
	 */
	public JButton addPanel(String title, JPanel panel) {

		JButton button = new JButton(title);
		if (panel == null) {
			panel = new JPanel();
		}
		// The list order matches the row order; expand(int) uses indexes into this list.
		buttonPlusPanels.add(new ButtonPlusPanel(button, panel));

		button.setMargin(new Insets(0,0,0,0));
		button.setFocusPainted(false);
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				expand(((JButton) e.getSource()).getText());
			}
		});

		add(button, new GridBagConstraints(0, position, 0, 1, 0.0, 0.0, GridBagConstraints.CENTER,
		    GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

		// The panel is named after its button's row index as a string, for example "0", "2", "4".
		panel.setName(String.valueOf(position));

		position++;
		panel.setVisible(false);

		add(panel, new GridBagConstraints(0, position, 0, 1, 0.5, 0.5, GridBagConstraints.CENTER,
		    GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

		position++;
		// Each addition expands the first panel again, so after init only the first one is open.
		expand(0);

		return button;
	}

	/**
	 * 
	 * @param index an index integer.
	 */
	private void expand(int index) {

		// Negative indexes fall back to 0.
		if ((index < 0) || (index > buttonPlusPanels.size())) {
			index = 0;
		}

		for (int i = 0; i < buttonPlusPanels.size(); i++) {
			buttonPlusPanels.get(i).panel.setVisible(i == index);
		}
	}

	/**
	 * 
	 * 
	 * @param title the title.
	 */
	public void expand(String title) {

		// Titles match without regard to case, and every panel whose button text matches is shown.
		// A null, empty or unmatched title opens the first panel.
		if (title != null && !title.equals("")) {
			boolean found = false;
			for (int i = 0; i < buttonPlusPanels.size(); i++) {
				if (!found) {
					found = buttonPlusPanels.get(i).button.getText().equalsIgnoreCase(title);
				}
				buttonPlusPanels.get(i).panel.setVisible(buttonPlusPanels.get(i).button.getText().equalsIgnoreCase(title));
			}
			if (!found) {
				expand(0);
			}
		} else {
			expand(0);
		}
	}


	/**
	 * 
	 * @param buttonTitle the button title.
	 * @return panel.
	 */
	public JPanel getButtonPanel(String buttonTitle) {

		// A null or blank title, after trimming, returns null.
		if (buttonTitle != null && !buttonTitle.trim().equals("")) {
			for (int i = 0; i < buttonPlusPanels.size(); i++) {
				if (buttonPlusPanels.get(i).button.getText().equalsIgnoreCase(buttonTitle)) {
					return buttonPlusPanels.get(i).panel;
				}
			}
		}
		return null;
	}

	/**
	 * 
	 * @return button panel.
	 */
	public JPanel getFirstButtonPanel() {

		if (buttonPlusPanels.size() > 0) {
			return buttonPlusPanels.get(0).panel;
		}
		return null;
	}

	/**
	 * 
	 * @param index the index integer.
	 * @return the panel.
	 */
	public JPanel getButtonPanel(int index) {

		if (index >= 0 && index < buttonPlusPanels.size()) {
			return buttonPlusPanels.get(index).panel;
		} else {
			return null;
		}
	}

	//Button + its corresponding panel
	class ButtonPlusPanel{
		JButton button;
		JPanel panel;

		ButtonPlusPanel(JButton button, JPanel panel) {
			this.button = button;
			this.panel = panel;
		}
		
		/**
		 * Enabling also reaches the panel, which for a SlidingButtonPanel passes the state on to
		 * its items.
		 */
		public void setEnabled(boolean enabled) {
			button.setEnabled(enabled);
			panel.setEnabled(enabled);						
		}	
	}
}
