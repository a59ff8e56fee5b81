package cern.jdve.event;

import java.util.EventListener;

/**
 * Listens to the interactions an interactor reports.
 */
public interface ChartInteractionListener extends EventListener {
    /**
     * Called with each event an interactor reports; isAdjusting tells partial steps apart.
     */
    void interactionPerformed(ChartInteractionEvent evt);
}
