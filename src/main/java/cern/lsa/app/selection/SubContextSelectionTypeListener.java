package cern.lsa.app.selection;

import java.util.EventListener;

/**
 * Listener for events when the selected sub-context selection type changes.
 * 
 *
 */
public interface SubContextSelectionTypeListener extends EventListener {
    /**
     * Sub-context selection type change event.
     *
     * @param selectionType the currently selected selection type
     */
    void selectedSubContextSelectionTypeChanged(ContextSelector.SubContextSelectionType selectionType);
}
