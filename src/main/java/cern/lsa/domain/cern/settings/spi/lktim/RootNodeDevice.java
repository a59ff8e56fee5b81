/*
 * Presents the root node as a fixed device: the enabled, permitted and time reads return constants
 * and ignore the context settings, while each of the three setters throws
 * UnsupportedOperationException. It holds no state of its own beyond the name passed to the
 * superclass.
 */
package cern.lsa.domain.cern.settings.spi.lktim;

import cern.lsa.domain.settings.ContextSettings;
import cern.lsa.domain.settings.Parameter;

import java.util.Collections;
import java.util.List;

/**
 * The root node device: always enabled and permitted, always at time zero, and it can't be trimmed.
 * 
 */
public final class RootNodeDevice extends AbstractLktimDevice {
    /**
     * Prefix for every setter's exception message; getName() is appended so the message names the
     * device.
     */
    private static final String NOT_TRIM_ROOT_NODE_MSG = "Can't trim Root node: ";

    private static final long serialVersionUID = 1L;

    /**
     * Constructor
     * 
     * @param deviceName
     *            the name of the root node event device
     */
    public RootNodeDevice(String deviceName) {
        super(deviceName);
    }

    @Override
    public List<Parameter> getParameters() {
        // An empty list means this device offers no parameters to trim.
        return Collections.emptyList();
    }

    @Override
    public boolean isEnabled(ContextSettings ctxSettings) {
        return true;
    }

    @Override
    public void setEnabled(ContextSettings ctxSettings, boolean enabled) {
        throw new UnsupportedOperationException(NOT_TRIM_ROOT_NODE_MSG + getName());
    }

    @Override
    public boolean isPermitted(ContextSettings ctxSettings) {
        return true;
    }

    @Override
    public void setPermitted(ContextSettings ctxSettings, boolean permitted) {
        throw new UnsupportedOperationException(NOT_TRIM_ROOT_NODE_MSG + getName());
    }

    @Override
    public double getTime(ContextSettings ctxSettings) {
        // The root node always sits at time zero, whatever context is given.
        return 0.0;
    }

    @Override
    public void setTime(ContextSettings ctxSettings, double time) {
        throw new UnsupportedOperationException(NOT_TRIM_ROOT_NODE_MSG + getName());
    }
}
