/*
 * Contract for a component that lets the user pick one hyper cycle, tells registered listeners
 * when the pick changes, and can be cached and refreshed. The three filter constants are shared
 * instances for showing resident, non-resident or all stand-alone contexts.
 */
package cern.lsa.app.selection;

import cern.accsoft.gui.list.CacheableEntity;
import cern.lsa.app.selection.filter.StandAloneContextFilter;
import cern.lsa.app.selection.spi.filter.StandAloneContextFilterImplAll;
import cern.lsa.app.selection.spi.filter.StandAloneContextFilterImplNonResident;
import cern.lsa.app.selection.spi.filter.StandAloneContextFilterImplResident;
import cern.lsa.domain.settings.HyperCycle;

public interface HyperCycleSelector extends CacheableEntity, Refreshable {

	// constants
	static final StandAloneContextFilter DISPLAY_NON_RESIDENT_ONLY = new StandAloneContextFilterImplNonResident();
	static final StandAloneContextFilter DISPLAY_RESIDENT_ONLY = new StandAloneContextFilterImplResident();
	static final StandAloneContextFilter DISPLAY_ALL = new StandAloneContextFilterImplAll();

	void addHyperCycleSelectionListener(HyperCycleSelectionListener l);

	void removeHyperCycleSelectionListener(HyperCycleSelectionListener l);

	HyperCycle getSelectedHyperCycle();

	/**
	 * Selects the hyper cycle at zero-based position n in the selector's current order.
	 */
	void selectNthHyperCycle(int n);

}
