package cern.jdve.event;

import cern.jdve.ChartInteractor;
import java.awt.event.MouseEvent;

/**
 * Sent when a cursor moved, with the value it now stands at.
 */
public class CursorInteractionEvent extends ChartInteractionEvent {
    private static final long serialVersionUID = 1L;
    private final double currentValue;

    public CursorInteractionEvent(ChartInteractor source, MouseEvent mouseEvent, double currentValue) {
        // No display points are attached; the cursor position travels only in currentValue.
        super(source, mouseEvent);
        this.currentValue = currentValue;
    }

    public double getCurrentValue() {
        return currentValue;
    }
}
