/*
 * Forwards each value or exception event to every listener in a fixed list, built once at
 * construction by wrapping each given listener in a ThreadedParameterValueListener. Calls go out
 * in the given collection's iteration order.
 */
package cern.japc.spi.util;

import cern.japc.AcquiredParameterValue;
import cern.japc.ParameterException;
import cern.japc.ParameterValueListener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * This class handles multicast of {@link ParameterValueListener} events.
 * 
 */
public class FanoutParameterValueListener implements ParameterValueListener {
    
    private final Collection<ParameterValueListener> listeners;

    public FanoutParameterValueListener(Collection<ParameterValueListener> listeners) {
        
        // The list is a copy, so later changes to the passed collection are not seen. A null
        // collection throws NullPointerException here.
        List<ParameterValueListener> list = new ArrayList<ParameterValueListener>(listeners.size());
        for (ParameterValueListener pvl : listeners) {
            list.add(new ThreadedParameterValueListener(pvl));
        }
        this.listeners = list;
    }
    
    @Override
    public void exceptionOccured(String parameterName, String description, ParameterException exception) {
        // With no listeners, the event goes nowhere.
        for (ParameterValueListener pvl : this.listeners) {
            pvl.exceptionOccured(parameterName, description, exception);

        }
    }
    
    @Override
    public void valueReceived(String parameterName, AcquiredParameterValue value) {
        for (ParameterValueListener pvl : this.listeners) {
            // Every wrapper receives the same value instance.
            pvl.valueReceived(parameterName, value);
        }
    }
}
