package cern.lsa.app.selection;

import cern.accsoft.commons.domain.Accelerator;

/**
 * Source of the current accelerator selection, which notifies registered listeners when it
 * changes.
 */
public interface AcceleratorSelector {

    /**
     * @return the currently selected accelerator from this selector
     */
    Accelerator getSelectedAccelerator();

    /**
     * Add an AcceleratorSelectionListener to this AcceleratorSelector.
     * 
     * @param listener
     *            the listener to be added to the listeners
     */
    void addAcceleratorSelectionListener(AcceleratorSelectionListener listener);

    /**
     * Remove an AcceleratorSelectionListener from this AcceleratorSelector.
     * 
     * @param listener
     *            the listener to be removed from the listeners
     */
    void removeAcceleratorSelectionListener(AcceleratorSelectionListener listener);

}
