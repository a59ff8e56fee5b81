package cern.lsa.app.selection;

import cern.lsa.app.selection.filter.StandAloneContextFilter;
import cern.lsa.app.selection.spi.filter.StandAloneContextFilterImplNonResident;
import cern.lsa.app.selection.spi.filter.StandAloneContextFilterImplResident;
import cern.lsa.domain.settings.ContextFamily;
import cern.lsa.domain.settings.StandAloneContext;

/**
 * Selector of a stand-alone context and, depending on the mode, its cycles or beam processes.
 */
public interface ContextSelector {

    /**
     * the available selection modes
     */
    public static enum ContextSelectionMode {
        /**
         * Which kinds of sub-selection the selector offers.
         */
        PARTICLE_TRANSFERS, CYCLES, BEAMPROCESSES;
    }

    /**
     * Enumeration to define the selection type for subcontexts
     */
    public enum SubContextSelectionType {
        /**
         * NONE means the selection has no cycle or beam process subselection.
         */
        CYCLE_SELECTION, BEAMPROCESS_SELECTION, NONE;
    };

    /**
     * Shared filter instances, so they can be passed by any caller.
     */
    public static final StandAloneContextFilter FILTER_NON_RESIDENT_ONLY = new StandAloneContextFilterImplNonResident();
    public static final StandAloneContextFilter FILTER_RESIDENT_CONTEXTS_ONLY = new StandAloneContextFilterImplResident();

    /**
     * @return the currently selected contextfamily from this context selector
     */
    ContextFamily getContextFamily();

    /**
     * returns the type of selection mode for subcontexts of a standalonecontext (e.g. cycles of a supercycle or
     * beamprocess of a cycle)
     * 
     * @return the selection type of the selector
     */
    SubContextSelectionType getSubContextSelectionType();

    /**
     * returns the currently selected standalone context by this selector
     * 
     * @return the selected standalone context
     */
    StandAloneContext getStandAloneContext();

    /**
     * Returns the list of all standalone contexts visible to the selector (potentially filtered by available filter
     * rules)
     * 
     * @return array of all standalone contexts visible to the selector (potentially filtered by available filter rules)
     */
    StandAloneContext[] getAllStandAloneContexts();

    /**
     * Add an ContextSelectionListener to this ContextSelector.
     * 
     * @param listener
     *            the listener to be added to the listeners
     */
    void addContextSelectionListener(ContextSelectionListener listener);

    /**
     * Remove an ContextSelectionListener from this ContextSelector.
     * 
     * @param listener
     *            the listener to be removed from the listeners
     */
    void removeContextSelectionListener(ContextSelectionListener listener);

    /**
     * Packed contextselection of this context selector. This allows to query all necessary information in a single
     * object.
     * 
     * @return Packed contextselection of this context selector
     */
    ContextSelection getContextSelection();

    /**
     * Selects a context programmatically.
     */
    void setSelectedStandAloneContext(StandAloneContext standAloneContext);

    /**
     * Restores a whole selection, including subcontexts.
     */
    void setSelectedContextSelection(ContextSelection selection);

    /**
     * Replaces the active filters.
     */
    void setContextFilter(StandAloneContextFilter... contextFilters);

    /**
     * manually refreshes the context data cached in the selector
     */
    void refresh();
}
