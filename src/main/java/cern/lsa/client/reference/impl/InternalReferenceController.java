package cern.lsa.client.reference.impl;

import cern.accsoft.commons.util.value.FailSafeValue;
import cern.japc.SimpleParameterValue;
import cern.lsa.domain.settings.DrivableContext;

import java.util.Map;
import java.util.Set;

/**
 * The internal reference controller is supposed to be used by the LSA ReferenceServer application.
 *
 * <p>Compared to the public {@link cern.lsa.client.reference.ReferenceController}, the exceptions in the following
 * API will be thrown directly to allow the LSA server to handle them.</p>
 */
public interface InternalReferenceController {

    /**
     * Get the reference of 1 parameter, corresponding to the given non-multiplexed {@link DrivableContext}.
     *
     * @param parameterName The parameter name without any property extension for map parameter
     *                      ({@code NOT LSA:DEVICE/ANOTHER_PROPERTY_ONLY}).
     *
     * @throws  IllegalArgumentException if either the parameterName is malformed or unknown.
     */
    SimpleParameterValue getReference(String parameterName, DrivableContext nonMuxContext);


    /**
     * Get the references of several parameters, for 1 selector at a time.
     * Any non-simple parameter will be skipped (generating no error).
     * Any parameter for which reference is not found will be skipped (generating no error either).
     *
     * @param parameterNames A set of names of parameters. THe value of entry can refer to a map property.
     * _FUNC is the name of the function property for example.
     * @param nonMuxContext Non-multiplexed LSA context that will be used to retrieve the parameters' references.
     *
     * @return A collection of parameters for which the reference could be retrieved (avoiding all the ones having errors)
     *
     * @throws  RuntimeException (any exception) in case of global error in the call, i.e.: if the reference was not
     * found, or if the context was not found.
     */
    Map<String, FailSafeValue<SimpleParameterValue>> getReferences(Set<String> parameterNames, DrivableContext nonMuxContext);

}
