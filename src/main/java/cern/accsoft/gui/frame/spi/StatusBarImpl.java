/*
 * Builds the frame's bottom bar: a fading status line in the centre and, on the right, the task
 * progress component and a toggle button for the message console. It also owns the BottomArea,
 * whose Console tab holds the console, and a ProgressTable that the ProgressMediator fills.
 * Registering a task feeds both the compact bar and the table. Cancellation from the table comes
 * back through progressCancelled to the bar. A double click on the progress bar opens the console
 * area and selects the task table.
 */
package cern.accsoft.gui.frame.spi;

import cern.accsoft.gui.frame.Console;
import cern.accsoft.gui.frame.FrameStatusLine;
import cern.accsoft.gui.frame.Progressable;
import cern.accsoft.gui.frame.StatusBar;
import cern.accsoft.gui.frame.StatusLine;
import cern.accsoft.gui.frame.TaskProgressBar;
import cern.accsoft.gui.frame.spi.comp.BottomArea;
import cern.accsoft.gui.frame.spi.comp.ProgressTable;
import cern.accsoft.gui.frame.spi.decorator.CoolButtonDecorator;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.KeyStroke;

import org.jdesktop.swingx.action.ActionFactory;
import org.jdesktop.swingx.action.BoundAction;
import org.jdesktop.swingx.icon.SortArrowIcon;
import org.slf4j.Logger;

public  class StatusBarImpl extends JPanel implements StatusBar {

    private static final long serialVersionUID = 8426443692100225088L;

    public static final String ACTION_SHOW_CONSOLE = "showConsole";
    
    /**
     * Also returned as the console logger, so the Console type is a Logger; initComponent casts it
     * to JComponent for the Console tab, which throws ClassCastException if it is not one.
     */
    private final Console messageConsole;

    private BottomArea bottomArea;

    private AbstractButton btnConsole;

    private Icon hideConsoleIcon = new SortArrowIcon(false);

    /**
     * Fixed size returned by getPreferredSize regardless of content.
     */
    private Dimension preferredSize = new Dimension(300, 25);

    private ProgressMediator progressManager;

    private ProgressTable progressTable;

    private StatusLineImpl statusLine;

    private ProgressBarCompImpl progressBar;

    /**
     * Creates the status bar for the given console.
     * 
     * @param console
     */
    public StatusBarImpl(Console console) {
	this.messageConsole = console;
	initActions();
	initComponent();

	// Created after initComponent, because the mediator needs the bottomArea and progressTable
	// that method builds; the table then gets the mediator back.
	progressManager = new ProgressMediator(this, bottomArea, progressTable);
	progressTable.setProgressMediator(progressManager);
    }

    public void progressCancelled(Progressable p) {
	progressBar.progressCancelled(p);
    }

    public BottomArea getBottomArea() {
	return bottomArea;
    }

    public void addConsoleButtonListner(ItemListener l) {
	btnConsole.addItemListener(l);
    }

    public void removeConsoleButtonListner(ItemListener l) {
	btnConsole.removeItemListener(l);
    }

    @Override
    public Dimension getPreferredSize() {
	return preferredSize;
    }

    // -------------------------------------------------- ProgressManager Changes
    public void registerProgressable(Progressable p) {
	progressBar.registerProgressable(p);
	progressManager.addProgressable(p);
    }

    public void unregisterProgressable(Progressable p) {
	progressBar.unregisterProgressable(p);
	progressManager.removeProgressable(p);
    }

    public Logger getConsoleLogger() {
	return messageConsole;
    }

    public StatusLine getStatusLine() {
	return statusLine;
    }
    
    public JToggleButton getConsoleButton() {
	// The cast holds because initComponent always creates the button as a JToggleButton.
	return (JToggleButton)btnConsole;
    }

    /**
     * @return The console 
     */
    @Override
    public Console getConsole() {
	return messageConsole;
    }
    
    /**
     * Sets the visibility of the console button.
     * 
     * @param visible
     *            The visibility of the console button.
     */
    @Override
    public void setConsoleButtonVisible(final boolean visible) {
	btnConsole.setVisible(visible);
    }

    @Override
    public TaskProgressBar getTaskProgressBar() {
        return progressBar;
    }

    @Override
    public FrameStatusLine getFrameStatusLine() {
        return statusLine;
    }

    @Override
    public JComponent getComponent() {
        return this;
    }
    
    // ------------------------------------------------------------------------
    // ---------------------------------------------------- Private Methods
    // ------------------------------------------------------------------------

    private void initActions() {
    }

    private final void initComponent() {
	progressTable = new ProgressTable();

	setLayout(new BorderLayout());
	statusLine = new StatusLineImpl();
	add(statusLine, BorderLayout.CENTER);

	bottomArea = new BottomArea();
	// Console sits at tab index 0; the Running tasks tab is later inserted at index 1.
	bottomArea.addTab("Console", 0, (JComponent)messageConsole);

	// creation of the right panel ------------------------------------------
	JPanel rPanel = new JPanel();
	rPanel.setPreferredSize(new Dimension(160, 20));
	FlowLayout layout = new FlowLayout(FlowLayout.RIGHT);
	layout.setVgap(2);
	rPanel.setLayout(layout);

	// The Progressbar.
	progressBar = new ProgressBarCompImpl(this);
	rPanel.add(progressBar);

	// The Console.
	BoundAction showConsoleAction = ActionFactory.createBoundAction(
		ACTION_SHOW_CONSOLE, "Console", null, true);
	Icon showConsoleIcon = new SortArrowIcon(true);
	// Both icon states of the action use the same arrow, and Ctrl+C is bound as accelerator; the
	// item listener below swaps in hideConsoleIcon while the button is selected.
	ActionFactory.decorateAction(showConsoleAction,
		"Show/Hide messages console", "Show/Hide messages console",
		showConsoleIcon, showConsoleIcon, KeyStroke.getKeyStroke(
			new Character('C'), InputEvent.CTRL_MASK));
	btnConsole = new JToggleButton(showConsoleAction);

	btnConsole.addItemListener(new ItemListener() {
	    public void itemStateChanged(ItemEvent e) {
		if (btnConsole.isSelected()) {
		    btnConsole.setIcon(hideConsoleIcon);
		} else {
		    btnConsole.setIcon(showConsoleIcon);
		}
	    }
	});
	// Text set by the action is removed so the 30 by 20 button shows only its icon.
	btnConsole.setText(null);
	btnConsole.setPreferredSize(new Dimension(30, 20));
	CoolButtonDecorator.decorate(btnConsole);
	rPanel.add(btnConsole);

	add(rPanel, BorderLayout.EAST);
    }

    void openProgressTable() {
	// doClick runs only while the console is hidden, so the toggle's action and listeners fire as
	// for a user click; clicking when already open would hide it.
	if (!btnConsole.isSelected()) {
	    btnConsole.doClick();
	}
	progressManager.selectProgressView();
    }
}
