package cern.japc.ext.tgm;

import java.util.EventObject;

/**
 * The event sent for changes on the currently selected beam(s). 
 */
public class BeamChangeEvent extends EventObject {

    private static final long serialVersionUID = -7263185516982702201L;

    /**
     * The selection mode is a single cycle
     */
    public static final int SEL_TYPE_CYCLE = 1;

    /**
     * The selection mode is a beam type (BCD set)
     */
    public static final int SEL_TYPE_BEAM = 2;

    private int selectionMode;

    /**
     * Constructs a beam change event.
     * 
     * @param source the new source (should be the TGM manager)
     * @param selectionMode the new source mode
     */
    public BeamChangeEvent(Object source, int selectionMode) {
        // EventObject rejects a null source, so construction fails without one.
        super(source);
        // The mode is stored as given; values other than SEL_TYPE_CYCLE and SEL_TYPE_BEAM are not
        // rejected.
        this.selectionMode = selectionMode;
    }

    /**
     * Returns the current selection mode (SEL_TYPE_CYCLE or SEL_TYPE_BEAM). 
     *
     * @return the currently selected mode
     */
    public int getSelectionMode() {
        return selectionMode;
    }

}
