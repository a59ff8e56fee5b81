package cern.accsoft.gui.frame.util;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * A Dialog for basic settings. Add SettingPanels to get specific settings. Each tab has to implement the
 * SettingsSource-interface to set and get the Settings tab-specific.
 * 
 * 
 */
public class SettingsDialog {

    private JDialog dialog;

    private JTabbedPane tabbedPane;

    private Map<String, Settings> settingsMap;

    private String title;

    private Window parent;

    /**
     * Constructor.
     * 
     * @param parent
     *            The parent of the dialog.
     * @param title
     *            The title of the dialog.
     */
    public SettingsDialog(final Window parent, final String title) {
	this.parent = parent;
	this.title = title;
	initComponents();
    }

    /**
     * Adds a new SettingsSources as a tab to the dialog under the specified name. Note, that the settingsSource-object
     * has to be a Component!
     * 
     * @param name
     *            The name of the Tab.
     * @param settingsSource
     *            The SettingsSource of the tab.
     */
    public void addSettingsSource(final String name, final SettingsSource settingsSource) {
	// Tabs are later cast back from Component to SettingsSource in readSettings, so both types are
	// required here.
	if (settingsSource instanceof Component) {
	    this.tabbedPane.addTab(name, (Component) settingsSource);
	} else {
	    throw new IllegalArgumentException("The SettingsSource must be a Component!");
	}
    }

    /**
     * Returns a map with SettingsMaps of the different tabs.
     * 
     * @return A map with SettingsMaps for every tab.
     */
    public Map<String, Settings> getSettingsMap() {
	// Null until OK is pressed with at least one tab.
	return this.settingsMap;
    }

    /**
     * Returns the Settings from the specified tab or null if tabname unknown.
     * 
     * @param name
     *            The name of the tab.
     * @return The Settings-object or null.
     */
    public Settings getSettings(final String name) {
	Settings settings = null;

	if (this.settingsMap != null) {
	    settings = this.settingsMap.get(name);
	}

	return settings;
    }

    /**
     * Sets the visible state of the dialog.
     * 
     * @param visible
     *            true to show the dialog, false to hide them.
     */
    public void setVisible(final boolean visible) {
	// Packs once on each hidden-to-visible transition so tabs added before showing are measured.
	if (!this.dialog.isVisible() && visible) {
	    // pack the dialog only when it is about to be shown
	    this.dialog.pack();
	}

	// The dialog is modal, so showing it blocks the caller until OK or Cancel hides it.
	this.dialog.setVisible(visible);

    }

    private final void initComponents() {
	// Any parent that is not a JFrame is cast to JDialog; another Window type throws
	// ClassCastException, while null goes to the JDialog constructor.
	if (this.parent instanceof JFrame) {
	    this.dialog = new JDialog((JFrame) this.parent, true);
	} else {
	    this.dialog = new JDialog((JDialog) this.parent, true);
	}

	this.dialog.setTitle(this.title);
	// Positioned before any content is added and before pack, so it is centred on the parent using
	// the dialog's still-empty size.
	this.dialog.setLocationRelativeTo(this.parent);

	Container contentPane = this.dialog.getContentPane();
	contentPane.setLayout(new BorderLayout());

	this.tabbedPane = new JTabbedPane();
	contentPane.add(this.tabbedPane, BorderLayout.CENTER);

	JPanel pnlButtons = new JPanel();

	JButton btnOK = new JButton("OK");
	btnOK.setPreferredSize(new Dimension(100, 24));
	btnOK.addActionListener(new ActionListener() {

	    @Override
	    public void actionPerformed(final ActionEvent evt) {
		// Settings are read before hiding and disposing, while the tab components are still live.
		readSettings();
		setVisible(false);
		SettingsDialog.this.dialog.dispose();
	    }
	});
	pnlButtons.add(btnOK);

	JButton btnCancel = new JButton("Cancel");
	btnCancel.setPreferredSize(new Dimension(100, 24));
	btnCancel.addActionListener(new ActionListener() {

	    @Override
	    public void actionPerformed(final ActionEvent evt) {
		// Cancel leaves settingsMap as it was, so a previous OK's results remain readable.
		setVisible(false);
		SettingsDialog.this.dialog.dispose();
	    }
	});
	pnlButtons.add(btnCancel);

	contentPane.add(pnlButtons, BorderLayout.SOUTH);

    }

    private void readSettings() {

	int tabCount = this.tabbedPane.getTabCount();

	if (tabCount > 0) {
	    // A fresh map per OK; tabs with duplicate titles overwrite each other, the later tab
	    // winning.
	    this.settingsMap = new HashMap<String, Settings>();
	    for (int i = 0; i < tabCount; i++) {
		String ssName = this.tabbedPane.getTitleAt(i);
		SettingsSource ss = (SettingsSource) this.tabbedPane.getComponentAt(i);
		this.settingsMap.put(ssName, ss.getSettings());
	    }
	}

    }

}
