/*
 * Prompts for one line of text beside a label and keeps the answer for the caller. The constructor
 * builds an option pane with Accept and Cancel buttons. It feeds the Enter key, window closing and
 * button clicks into the pane's value, then packs and shows itself. A property listener turns that
 * value into inputText and hides the dialog. With bModal true, setVisible blocks until the dialog
 * is hidden, so getInputText can be read as soon as the constructor returns.
 */
package cern.accsoft.gui.beans.edtable;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

/**
 * Dialog for user input
 */
public class HtmlUserInputDialog extends JDialog {

	private static final long serialVersionUID = -4125139768920509161L;

	private JOptionPane jOptionPane;
	/**
	 * Starts as an empty string and stays so if read before the user answers.
	 */
	private String inputText = new String();

	public HtmlUserInputDialog(Frame parent, String title, boolean bModal, String attribName, String defaultText) {
		super(parent, title, bModal);

		// Create text field
		final JTextField jtxfInput = new JTextField(32);
		jtxfInput.setText(defaultText);

		// Create contents
		final Object[] panelContents = { attribName, jtxfInput };
		final Object[] buttonLabels = { "Accept", "Cancel" };
		// The pane's value becomes the clicked label string, which is why Accept is later
		// recognised by comparing with buttonLabels[0].
		jOptionPane = new JOptionPane(panelContents, JOptionPane.QUESTION_MESSAGE, JOptionPane.OK_CANCEL_OPTION, null,
				buttonLabels, buttonLabels[0]);
		setContentPane(jOptionPane);

		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent we) {
				// Closing the window counts as cancelling: CLOSED_OPTION is not equal to the
				// Accept label, so inputText becomes null.
				jOptionPane.setValue(new Integer(JOptionPane.CLOSED_OPTION));
			}
		});

		jtxfInput.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Pressing Enter in the field acts exactly like clicking Accept.
				jOptionPane.setValue(buttonLabels[0]);
			}
		});

		jOptionPane.addPropertyChangeListener(new PropertyChangeListener() {
			@Override
			public void propertyChange(PropertyChangeEvent e) {
				String prop = e.getPropertyName();
				if (isVisible() && (e.getSource() == jOptionPane)
						&& (prop.equals(JOptionPane.VALUE_PROPERTY) || prop.equals(JOptionPane.INPUT_VALUE_PROPERTY))) {
					Object value = jOptionPane.getValue();
					if (value == JOptionPane.UNINITIALIZED_VALUE) {
						return;
					}
					// Resets the value so that choosing the same button again still fires a
					// change; the change fired by this reset is dropped by the check above.
					jOptionPane.setValue(JOptionPane.UNINITIALIZED_VALUE);
					if (value.equals(buttonLabels[0])) {
						inputText = jtxfInput.getText();
						setVisible(false);
					} else {
						inputText = null;
						setVisible(false);
					}
				}
			}
		});

		pack();
		setVisible(true);
		jtxfInput.requestFocus();
	}

	public HtmlUserInputDialog(Frame parent, String title, boolean bModal, String attribName) {
		this(parent, title, bModal, attribName, "");
	}

	/**
	 * Returns the entered text, or null if the dialog was cancelled
	 */
	public String getInputText() {
		return inputText;
	}

}
