/*
 * Offers a titled panel where the user types a number and presses Add to pass it as a delta to a
 * DeltaChangeListener. The enabled flag given at construction is fixed. When it is false, no child
 * components are built, no action is wired, setEnabled does nothing, and the panel stays hidden.
 * Input that does not parse as a double shows "Not a number" in red and is not forwarded.
 */
package cern.lsa.app.viewer;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

public class DeltaChangeConfigurationPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	private boolean deltaChangeConfigurationPanelEnabled = false;
	
	private DeltaChangeListener deltaChangeListener;
	
	private JTextField deltaTextField;
	
	private JButton changeButton;
	
	private JLabel message;
	
	/**
	 * The flag must be stored before initComponents and initActions, because both of them read it.
	 */
	public DeltaChangeConfigurationPanel(DeltaChangeListener deltaChangeListener, boolean enabled) {
		super(new FlowLayout());
		this.deltaChangeListener = deltaChangeListener;
		this.deltaChangeConfigurationPanelEnabled = enabled;
		setBorder(new TitledBorder("Delta change"));
		initComponents();
		initActions();
		// Through the override below, a panel built disabled can be hidden but never shown.
		setVisible(enabled);
	}
	
	/**
	 * When the flag is false, the text field, button and message label stay null.
	 */
	private void initComponents() {
		if (deltaChangeConfigurationPanelEnabled) {
			add(new JLabel("Delta:"));
			
			deltaTextField = new JTextField();
			deltaTextField.setHorizontalAlignment(SwingConstants.RIGHT);
			deltaTextField.setColumns(14);
			add(deltaTextField);
			
			changeButton = new JButton("Add");
			add(changeButton);
			
			message = new JLabel();
			message.setForeground(Color.red);
			add(message);
		}
	}
	
	/**
	 * Initializes the actions
	 */
	private void initActions() {
		// components only exist when the panel is enabled
		if (!deltaChangeConfigurationPanelEnabled) {
			return;
		}
		changeButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				String delta = deltaTextField.getText();
				double deltaValue;
				try {
					// Clearing first means a valid entry removes an earlier "Not a number"
					// message.
					message.setText("");
					deltaValue = Double.parseDouble(delta);
				} catch (NumberFormatException ex) {
					message.setText("Not a number");
					return;
				}
				
				
				// Reached only with a parsed value; for example, "-0.5" passes -0.5 to the
				// listener.
				deltaChangeListener.changeScalarValuesOnDelta(deltaValue);
			}
		});
	}
	
	/**
	 * Does not call super, so the panel's own enabled state is unchanged; only the text field and
	 * the button are toggled.
	 */
	@Override
	public void setEnabled(boolean enabled) {
		if (deltaChangeConfigurationPanelEnabled) {
			deltaTextField.setEnabled(enabled);
			changeButton.setEnabled(enabled);
		}
	}
	
	@Override
	public void setVisible(boolean aFlag) {
		if (deltaChangeConfigurationPanelEnabled || !aFlag) {
			super.setVisible(aFlag);
		}
	}
}
