package cern.lsa.app.selection;

import cern.lsa.domain.settings.ContextFamily;

/**
 * Source of the current context family selection.
 */
public interface ContextFamilySelector {

    /**
     * Name of the system property that can carry the context family.
     */
    String SYSTEM_PROPERTY_CONTEXT_FAMILY = "contextfamily";
    /**
     * Action key used for the context family selection action.
     */
    String SELECT_CONTEXT_FAMILY_ACTION = "select.contextFamily";

    /**
     * @return the currently selected contextfamily from this selector
     */
    ContextFamily getSelectedContextFamily();

    /**
     * Add an ContextFamilySelectionListener to this ContextFamilySelector.
     * 
     * @param listener
     *            the listener to be added to the listeners
     */
    void addContextFamilySelectionListener(ContextFamilySelectionListener listener);

    /**
     * Remove an ContextFamilySelectionListener from this ContextFamilySelector.
     * 
     * @param listener
     *            the listener to be removed from the listeners
     */
    void removeContextFamilySelectionListener(ContextFamilySelectionListener listener);

    /**
     * Changes the selected context family.
     */
    void setSelectedContextFamily(ContextFamily contextFamily);
}
