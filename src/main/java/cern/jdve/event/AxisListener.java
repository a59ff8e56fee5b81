package cern.jdve.event;

import java.util.EventListener;

/**
 * Listens to changes of an axis.
 */
public interface AxisListener extends EventListener {
    /**
     * Called with an event whose source is the axis that changed.
     */
    void axisChanged(AxisEvent evt);
}
