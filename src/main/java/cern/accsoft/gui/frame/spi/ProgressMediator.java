/*
 * Keeps the list of tracked tasks and mirrors it into the progress table, shown under the Running
 * tasks tab of the bottom area. Adds and removes are synchronized on this instance.
 */
package cern.accsoft.gui.frame.spi;

import cern.accsoft.gui.frame.Progressable;
import cern.accsoft.gui.frame.spi.comp.BottomArea;
import cern.accsoft.gui.frame.spi.comp.ProgressTable;

import java.util.ArrayList;
import java.util.Collection;

public class ProgressMediator {

    private static final String PROGRESS_TABLE_TAB = "Running tasks";

    private StatusBarImpl statusBar;

    private ProgressTable table;

    private BottomArea bottomArea;

    private Collection<Progressable> progressables = new ArrayList<Progressable>();

    public ProgressMediator(StatusBarImpl statusBar, BottomArea bottomArea, ProgressTable table) {
	this.statusBar = statusBar;
	this.bottomArea = bottomArea;
	this.table = table;
    }

    public void removeProgressable(final Progressable p) {
	synchronized(this) {
	    // A task not in the list is ignored, so the table is never asked to remove it.
	    if (progressables.contains(p)) {
		removeProgress(p);
	    }
	}
    }

    public void addProgressable(final Progressable p) {
	synchronized (this) {
	    addProgress(p);
	}
    }

    public void progressCancelled(final Progressable p) {
	statusBar.progressCancelled(p);
    }

    /**
     * Selects the table view of the currently running tasks.
     */
    public void selectProgressView() {
	bottomArea.selectTab(PROGRESS_TABLE_TAB);
    }

    // ----------------------------------------------------- Private Methods

    private void removeProgress(final Progressable p) {
	progressables.remove(p);
	table.removeProgressable(p);
    }

    private void addProgress(final Progressable p) {
	// No duplicate check: adding the same task twice stores it twice and passes it to the table
	// twice.
	progressables.add(p);
	table.addProgressable(p);
	// The tab goes in at index 1, after the Console tab, on the first task and again whenever it
	// is missing.
	if (!bottomArea.containsTab(PROGRESS_TABLE_TAB)) {
	    bottomArea.addTab(PROGRESS_TABLE_TAB, 1, table);
	}
    }
}
