package cern.japc.ext.tgm;

import java.util.EventListener;

/**
 * The listener for changes on the currently selected Basic Cycle
 * Destination(s) (BCD).
 * 
 * @see EventListener
 */
public interface BeamChangeListener extends EventListener {

    /**
     * A set of basic cycle destinations changed and is currently not selected.
     * This event applies to changes in any of the BCDs in the set of basic
     * cycle destinations.
     * 
     * @param event passed in to indicate the source of the event.
     */
    public void bcdSetChanged(BeamChangeEvent event);

    /**
     * A basic cycle destination or set of cycle destinations was promoted for
     * selection and the selection has changed. This may be because a former
     * selection was changed or a MTP break (selection mode = switch to cycle)
     * occurred.
     * 
     * @param event passed in to indicate the source of the event.
     */
    public void activeBcdChanged(BeamChangeEvent event);

    /**
     * The selection mode of the TGM manager changed, from a selected basic
     * cycle destination to a selected cycle or vice versa.
     * 
     * @param event passed in to indicate the source of the event.
     */
    public void selectionModeChanged(BeamChangeEvent event);

}
