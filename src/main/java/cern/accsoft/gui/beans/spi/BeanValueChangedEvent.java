package cern.accsoft.gui.beans.spi;

import java.util.EventObject;

/**
 * Event telling a {@link BeanValueChangedListener} that a nested subbean changed the value of its bean.
 */
public class BeanValueChangedEvent extends EventObject {

    private static final long serialVersionUID = 1L;

    /**
     * EventObject rejects a null source with IllegalArgumentException.
     */
    public BeanValueChangedEvent(Object source) {
        super(source);
    }
}
