package cern.accsoft.gui.beans;

import cern.accsoft.commons.util.Cleanable;
import cern.accsoft.commons.util.StringUtils;
import cern.accsoft.gui.frame.MessageManager;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.URL;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

/**
 * A simple Java bean with "save to" and "save as" fonctionnality +tooltips
 */
public class SaveAsToolBar extends JToolBar implements ClipboardOwner, Cleanable {

	private static final long serialVersionUID = -8979827070505818094L;

	/**
	 * An atomic boolean to avoid double calls of the cleanup method
	 */
	private AtomicBoolean cleaning = new AtomicBoolean(false);

	private static final String FS = System.getProperty("file.separator");

	private static final String DEFAULT_PREFIX_LABEL = " File: ";

	private static final String NULL_STRING = "";
	private static final String SAVING_STRING = "Saving data to file...";
	private static final String TF_INIT_STRING = "The file path will be shown here after a file save action...";

	private JButton saveButton;
	private JButton saveAsButton;
	private JButton showSavedFileInBrowserButton;
	private JTextField textFileTextField;
	private JLabel prefixLabel;

	private String textToSave;
	private String filePath;
	/**
	 * These two flags record the enabled state that the buttons should return to when
	 * setEnabled(true) is called on the whole toolbar.
	 */
	private boolean showSavedFileInBrowserButtonState;
	private boolean saveButtonState;

	/**
	 * The constructor
	 */
	public SaveAsToolBar() {
		this.showSavedFileInBrowserButtonState = false;
		this.saveButtonState = false;

		// Init the general looknfeel
		setBorder(BorderFactory.createEtchedBorder());

		setFloatable(false);

		// Init the prefix label
		prefixLabel = new JLabel(DEFAULT_PREFIX_LABEL);
		add(prefixLabel);

		// Init the save button
		saveButton = new JButton(getImage(SaveAsToolBar.class, "resources/save.gif"));
		saveButton.setToolTipText("Save the given test to a predefined file name");

		// Init the state of the button
		saveButton.setEnabled(this.saveButtonState);
		saveButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent actionEvent) {
				doSave();
			}
		});
		add(saveButton);

		// Init the save as button
		saveAsButton = new JButton(getImage(SaveAsToolBar.class, "resources/saveas.gif"));
		saveAsButton.setToolTipText("Save the given test to a USER defined file name");

		// Init the state of the button
		saveAsButton.setEnabled(this.saveButtonState);
		saveAsButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent actionEvent) {
				// Clearing the path forces doSave to open the file chooser even when init supplied
				// a path.
				filePath = null;
				doSave();
			}
		});
		add(saveAsButton);

		textFileTextField = new JTextField(TF_INIT_STRING);
		textFileTextField.setEditable(false);
		textFileTextField.setEnabled(false);
		add(textFileTextField);

		// Show saved file button
		showSavedFileInBrowserButton = new JButton(getImage(SaveAsToolBar.class, "resources/www.gif"));
		showSavedFileInBrowserButton.setEnabled(this.showSavedFileInBrowserButtonState);
		showSavedFileInBrowserButton.setToolTipText("Open the last saved file in the default viewer");
		showSavedFileInBrowserButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent actionEvent) {
				try {
					// The text field holds either the last saved path or TF_INIT_STRING, but this
					// button is only enabled after a successful write, so it opens a real path.
					BrowserLauncher.openURL(pathToUrlString(textFileTextField.getText()));
				} catch (IOException ex) {
					MessageManager.error("Error while opening file: " + textFileTextField.getText(), ex,
							showSavedFileInBrowserButton);
				}
			}
		});
		add(showSavedFileInBrowserButton);
	}

	public void hideSaveAsButton() {
		saveAsButton.setVisible(false);
	}

	/**
	 * Init the toolbar with both its text to save (not fixed) and its file path to save to
	 * 
	 * @param textToSaveArg
	 *            the string to save
	 * @param filePathArg
	 *            the file to save string to
	 */
	public void init(String textToSaveArg, String filePathArg) {
		this.textToSave = textToSaveArg;
		this.filePath = filePathArg;

		// Reset the file field and disable the show button
		textFileTextField.setText(TF_INIT_STRING);
		textFileTextField.setToolTipText(TF_INIT_STRING);
		showSavedFileInBrowserButton.setEnabled(false);
		this.showSavedFileInBrowserButtonState = showSavedFileInBrowserButton.isEnabled();

		// now setup the save and save as buttons
		boolean isValidPath = false;

		if (filePath == null) { // The path is null
			saveButton.setEnabled(true);
			saveAsButton.setEnabled(true);
		} else {
			// Check the existence of the path
			if (filePath != null && filePathArg.lastIndexOf(FS) != -1) {
				String rootDirectory = filePathArg.substring(0, filePathArg.lastIndexOf(FS));

				File file = new File(rootDirectory);
				if (!file.exists()) {
					file.mkdirs();
				}

				isValidPath = file.exists();
			}

			saveButton.setEnabled(isValidPath);
			saveAsButton.setEnabled(isValidPath);

		}

		this.saveButtonState = saveButton.isEnabled();
	}

	/**
	 * Opens up a file selection dialog and returns the chosen file.
	 * 
	 * @return The path to the file chosen by the user, or null if none was chosen.
	 */
	private String chooseFile() {
		final JFileChooser jFileChooser = new JFileChooser(System.getProperty("user.home"));

		jFileChooser.setDialogTitle("File selector");

		// Choosing a directory, or cancelling, yields null, which doSave reports as no file
		// selected.
		int retVal = jFileChooser.showSaveDialog(SwingUtilities.getWindowAncestor(this));

		if (retVal == JFileChooser.APPROVE_OPTION) {
			File file = new File(jFileChooser.getSelectedFile().getPath());
			if (!file.isDirectory()) {
				return file.getPath();
			} else {
				return null;
			}
		}

		return null;
	}

	/**
	 * Process the data and store it to the given path
	 */
	public void doSave() {

		if (!StringUtils.hasLength(filePath)) {
			// if no file path is given as property, try to use file chooser to get a file path from
			// the user.
			filePath = chooseFile();
		}

		if (StringUtils.hasLength(filePath)) {
			if (StringUtils.hasLength(this.textToSave)) {
				MessageManager.info(SAVING_STRING, this);

				// copy the path to the clipboard
				getToolkit().getSystemClipboard().setContents(new StringSelection(filePath), this);

				// show the path to the file field
				textFileTextField.setText(filePath);
				textFileTextField.setToolTipText(filePath);

				// save data to file
				BufferedWriter out = null;
				try {
					out = new BufferedWriter(new FileWriter(filePath));
					out.write(this.textToSave);

					// clean up
					out.close();

					// enable opening the file now that it has been written OK
					showSavedFileInBrowserButton.setEnabled(true);

					MessageManager.info(SAVING_STRING + " done OK !", this);

				} catch (IOException e) {
					showSavedFileInBrowserButton.setEnabled(false); // Disable opening the file since it was not
					// written successfully
					MessageManager.error(SAVING_STRING + " failed !", e, SaveAsToolBar.this);
				}

				// This second close releases the writer when the write threw. After a successful
				// write, closing it again has no further effect.
				try {
					if (out != null) {
						out.close();
					}
				} catch (IOException e) {
					// nothing to do
				}
			} else {
				MessageManager.error(" There are no text to save !", null, SaveAsToolBar.this);
			}
		} else {
			// nothing selected by the user
			MessageManager.error(" No file to save to selected", null, SaveAsToolBar.this);
		}

		// The stored state is refreshed so that a later setEnabled(true) restores the result of
		// this save.
		this.showSavedFileInBrowserButtonState = showSavedFileInBrowserButton.isEnabled();
	}

	/**
	 * Set the prefix label string of the tool bar
	 * 
	 * @param prefix
	 *            the new prefix label
	 */
	public void setToolbarPrefixLabel(String prefix) {
		if (prefix == null) {
			prefixLabel.setText(DEFAULT_PREFIX_LABEL);
		} else {
			prefixLabel.setText(prefix);
		}
	}

	/**
	 * @see JComponent#setEnabled(boolean)
	 */
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		// A button is enabled only when the toolbar is enabled and init or doSave last left that
		// button enabled.
		saveButton.setEnabled(enabled && this.saveButtonState);
		saveAsButton.setEnabled(enabled && this.saveButtonState);
		showSavedFileInBrowserButton.setEnabled(enabled && this.showSavedFileInBrowserButtonState);
		textFileTextField.setEnabled(enabled);
	}

	/**
	 * @see ClipboardOwner#lostOwnership(java.awt.datatransfer.Clipboard, java.awt.datatransfer.Transferable)
	 */
	@Override
	public void lostOwnership(Clipboard clipboard, Transferable contents) {
	}

	public boolean isCleaning() {
		return cleaning.get();
	}

	@Override
	public void cleanup() {
		// compareAndSet makes cleanup run only once. After it runs, the component fields are null
		// and any other method on this toolbar throws NullPointerException.
		if (cleaning.compareAndSet(false, true)) {
			textFileTextField = null;
			prefixLabel = null;
			textToSave = null;
			filePath = null;
			saveButton = null;
			saveAsButton = null;
			showSavedFileInBrowserButton = null;
		}
	}

	/**
	 * Creates and returns an ImageIcon from an image
	 */
	private ImageIcon getImage(final Class<SaveAsToolBar> objectClass, final String imagePath) {
		ImageIcon imageIcon = null;

		// The path is resolved relative to this class's package, and a missing resource gives a
		// button with no icon.
		URL imageURL = objectClass.getResource(imagePath);

		if (imageURL != null) {
			imageIcon = new ImageIcon(imageURL);
		}

		return imageIcon;
	}

	/**
	 * Convert the file path to a file URL to be opened with a browser
	 */
	private String pathToUrlString(String filePathArg) {
		String filePathLocal = filePathArg;

		if (StringUtils.hasLength(filePathLocal)) {
			filePathLocal = filePathLocal.replace('\\', '/').replace(" ", "%20");

			return "file:///" + filePathLocal;
		}

		return NULL_STRING;
	}

}
