/*
 * Contract for a cacheable super cycle picker bound to an accelerator. It notifies
 * SuperCycleSelectionListener instances of selection changes, can select by position and, as an
 * AcceleratorSelectionListener, can receive accelerator changes.
 */
package cern.lsa.app.selection;

import cern.accsoft.commons.domain.Accelerator;
import cern.accsoft.gui.list.CacheableEntity;
import cern.lsa.app.selection.filter.StandAloneContextFilter;
import cern.lsa.app.selection.spi.filter.StandAloneContextFilterImplAll;
import cern.lsa.app.selection.spi.filter.StandAloneContextFilterImplNonResident;
import cern.lsa.app.selection.spi.filter.StandAloneContextFilterImplResident;
import cern.lsa.domain.settings.SuperCycle;

public interface SuperCycleSelector extends CacheableEntity, AcceleratorSelectionListener {
	// constants
	final static StandAloneContextFilter DISPLAY_NON_RESIDENT_ONLY = new StandAloneContextFilterImplNonResident();
	final static StandAloneContextFilter DISPLAY_RESIDENT_ONLY = new StandAloneContextFilterImplResident();
	final static StandAloneContextFilter DISPLAY_ALL = new StandAloneContextFilterImplAll();

	void addSuperCycleSelectionListener(SuperCycleSelectionListener l);

	void removeSuperCycleSelectionListener(SuperCycleSelectionListener l);

	SuperCycle getSelectedSuperCycle();

	/**
	 * Selects by position in the selector's current list.
	 */
	void selectNthSuperCycle(int n);

	Accelerator getAccelerator();

	void setAccelerator(Accelerator accelerator);

	/**
	 * Sets which stand-alone contexts are shown, for example with one of the three filter
	 * constants declared above.
	 */
	void setSelectionFiltering(StandAloneContextFilter filter);
}
