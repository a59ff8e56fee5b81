package cern.lsa.client.reference;

import cern.accsoft.commons.util.value.FailSafeValue;
import cern.japc.Selector;
import cern.japc.SimpleParameterValue;

import java.util.Collection;
import java.util.Map;

/**
 * Provides LSA reference for simple and map parameters, for single or maps of parameters or for different selectors.
 *
 * <p>This public API returns the reference if there was an exception of inconsistent description also,
 * while the internal API used by the server application will throw exceptions instead.</p>
 */
public interface ReferenceController {

    /**
     * Get the reference of 1 parameter, corresponding to the given selector.
     * Returns {@code null} if the selector is a multiplexed one.
     *
     * @param parameterShortName The parameter name without any property extension for map parameter
     *                           ({@code NOT LSA:DEVICE/ANOTHER_PROPERTY_ONLY}).
     *
     * @throws  IllegalArgumentException if either the parameterName is malformed or unknown or if
     *              the reference that we try to get is not found.
     */
    SimpleParameterValue getReference(String parameterShortName, Selector selector);


    /**
     * Get the references of 1 parameter, for several selectors.
     * The references are provided on a best-effort basis, i.e. if not successful for a given
     * selector/parameter, no reference will be retrieved.
     *
     * @param parameterShortName The parameter name without any property extension for map parameter
     *                           ({@code NOT LSA:DEVICE/ANOTHER_PROPERTY_ONLY}).
     * @param selectors The list of selectors for which reference is requested (cannot be null or empty).
     *
     * @return the {@link ParameterReferences} holding the {@link cern.accsoft.commons.util.value.FailSafeValue}d
     * simple parameter values per selector.
     *
     * @throws  IllegalArgumentException if either the parameterName is malformed or unknown.
     */
    ParameterReferences getReferences(String parameterShortName, Collection<Selector> selectors);

    /**
     * Get the references of several parameters, for 1 selector at a time.
     * Any non-simple parameter will be skipped (generating no error).
     * Any parameter for which reference is not found will be skipped (generating no error either).
     *
     * @param parameterNames A collection of names of parameters. The value of entry can refer to a map property.
     * _FUNC is the name of the function property for example.
     * @param selector the selector
     * @return Map of found parameters ({@link cern.accsoft.commons.util.value.FailSafeValue }) for the parameters
     * LSA recognised as non-mux parameters (entries having no value or explaining their error if such occurred).
     *
     * @throws  IllegalArgumentException if the set of parameter names is null or empty.
     */
    Map<String, FailSafeValue<SimpleParameterValue>> getReferences(Collection<String> parameterNames, Selector selector);

    /**
     * Register for reference changes on the specified (parameter, selector) pair. Reference changes are
     * coming from the LSA reference update notifications.
     *
     * <p>Calling this method multiple times (for the same (parameter, selector) pair), shall add multiple
     * reference listeners and ALL of them will be notified on any reference update.</p>
     *
     * <p>If the reference retrieval or unmarshalling fails at the notification time, the reference listener
     * will be notified with a {@link cern.accsoft.commons.util.value.FailSafeValue}d simple parameter value.</p>
     *
     * @param parameterShortName The parameter name without any property extension for map parameter
     *                           ({@code NOT LSA:DEVICE/ANOTHER_PROPERTY_ONLY}).
     * @param selector The selector representing the context for rbac.
     * @param referenceListener The listener informed on reference updates.
     */
    void addReferenceListener(String parameterShortName, Selector selector, ReferenceListener referenceListener);

    /**
     * Will remove all reference listeners registered for the (parameter, selector) pair.
     *
     * @param parameterShortName The parameter name without any property extension for map parameter
     *                           ({@code NOT LSA:DEVICE/ANOTHER_PROPERTY_ONLY}).
     * @param selector The selector representing the context for rbac.
     */
    void removeReferenceListener(String parameterShortName, Selector selector);


}
