/*
 * Callback that receives the newly selected super cycle from a selector.
 */
package cern.lsa.app.selection;

import cern.lsa.domain.settings.SuperCycle;

import java.util.EventListener;

public interface SuperCycleSelectionListener extends EventListener {
	void selectedSuperCycleChanged(SuperCycle superCycle);
}
