/*
 * Contract for a named device that exposes its parameters by property name as read-only, writable
 * or transactional views, and lists all its property names and the writable ones.
 */
package cern.japc.device;

import cern.accsoft.commons.util.Named;
import cern.japc.ImmutableParameter;
import cern.japc.Parameter;
import cern.japc.transaction.TransactionalParameter;

import java.util.Set;

/**
 * Definition of a JAPC device
 *
 */
public interface JapcDevice extends Named {
    Set<String> getPropertyNames();

    Set<String> getWritablePropertyNames();

    ImmutableParameter getImmutableParameter(String propertyName);

    Parameter getParameter(String propertyName);

    TransactionalParameter getTransactionalParameter(String propertyName);
}
