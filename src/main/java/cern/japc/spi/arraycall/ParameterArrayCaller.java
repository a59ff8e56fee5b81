package cern.japc.spi.arraycall;

import cern.japc.FailSafeParameterValue;
import cern.japc.ImmutableParameter;
import cern.japc.ParameterException;
import cern.japc.ParameterValueListener;
import cern.japc.Selector;

/**
 * Interface for calling array requests to a parameter array.
 * 
 */
public interface ParameterArrayCaller {
    /**
     * Stores parameter to me later array-called.
     * @param parameter Parameter to store.
     */
    void registerParameter(ImmutableParameter parameter);
    
    /**
     * Gets value from parameter array.
     * 
     * @param parameter Parameter which value is to be read.
     * @param selector Selector of the parameter.
     * @return Read value.
     */
    FailSafeParameterValue getValue(ImmutableParameter parameter, Selector selector);
    
    /**
     * Starts a subscription.
     * @param parameter parameter
     * @param selector parameter selector 
     * @param listener parameter value listener
     * @throws ParameterException if any exception ocures
     */
    void startSubscription(ImmutableParameter parameter, Selector selector, ParameterValueListener listener) throws ParameterException;
    
    /**
     * Stops specified subscription.
     * @param parameter parameter
     * @param selector parameter selector
     * @param listener parameter value listener on which the subscription was registered 
     */
    void stopSubscription(ImmutableParameter parameter, Selector selector, ParameterValueListener listener);
    
}
