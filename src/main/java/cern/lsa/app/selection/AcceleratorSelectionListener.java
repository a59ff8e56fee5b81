/*
 * Callback interface that receives the newly selected accelerator whenever the accelerator
 * selection changes.
 */
package cern.lsa.app.selection;

import cern.accsoft.commons.domain.Accelerator;

import java.util.EventListener;

public interface AcceleratorSelectionListener extends EventListener {

    /**
     * Callback
     * 
     * @param accelerator
     *            the new accelerator
     */
    public void selectedAcceleratorChanged(Accelerator accelerator);

}
