package cern.jdve.event;

import cern.jdve.Axis;
import java.util.EventObject;

/**
 * Tells that an axis changed: 1 range, 2 visible range, 4 end of adjusting, 5 reversed, 6 transformer.
 */
public class AxisEvent extends EventObject {
    private static final long serialVersionUID = 1L;
    /**
     * Kept as given; the constructor does not check it against the listed codes.
     */
    private final int type;

    public AxisEvent(Axis axis, int type) {
        super(axis);
        this.type = type;
    }

    public Axis getAxis() {
        return (Axis) getSource();
    }

    public int getType() {
        return type;
    }
}
