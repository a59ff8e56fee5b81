package cern.lsa.app.selection;

import cern.accsoft.commons.domain.zones.AcceleratorZone;

import java.util.Set;

/**
 * The <code>AcceleratorZoneSelector</code> interface can be used to select one or multiple
 * {@link AcceleratorZone}s. It can be that no {@link AcceleratorZone} is selected.
 */
public interface AcceleratorZoneSelector {

    /**
     * Add an {@link AcceleratorZoneSelectorListener} that is fired on selected accelerator zones changed
     * 
     * @param listener
     *            the listener to add
     */
    void addAcceleratorZoneSelectorListener(AcceleratorZoneSelectorListener listener);
    
    /**
     * Remove an {@link AcceleratorZoneSelectorListener} that is fired on selected accelerator zones changed
     * 
     * @param listener
     *            the listener to remove
     */
    void removeAcceleratorZoneSelectorListener(AcceleratorZoneSelectorListener listener);
    
    /**
     * @return a {@link Set} of the selected accelerator zones.
     */
    Set<AcceleratorZone> getSelectedAcceleratorZones();
}
