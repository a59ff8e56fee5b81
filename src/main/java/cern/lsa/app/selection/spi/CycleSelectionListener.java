/*
 * Listener notified with the array of cycles selected after each change.
 */
package cern.lsa.app.selection.spi;

import cern.lsa.domain.settings.Cycle;

import java.util.EventListener;

public interface CycleSelectionListener extends EventListener {
	
	void selectedCyclesChanged(final Cycle[] selectedCycles);

}
