package cern.lsa.app.selection;

import cern.accsoft.commons.domain.zones.AcceleratorZone;

import java.util.EventListener;
import java.util.Set;

/**
 * The <code>AcceleratorZoneSelectorListener</code> interface is to be implemented by listeners accepting
 * events that result from the selection in an {@link AcceleratorZoneSelector}.
 *
 * @see AcceleratorZoneSelector
 */
public interface AcceleratorZoneSelectorListener extends EventListener {

    /**
     * This method is fired when selection happens in the associated {@link AcceleratorZoneSelector}.
     * 
     * @param selection
     *            the selected {@link AcceleratorZone}s
     */
    void selectedAcceleratorZonesChanged(Set<AcceleratorZone> selection);
}
