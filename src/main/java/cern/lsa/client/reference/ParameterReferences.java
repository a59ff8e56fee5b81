package cern.lsa.client.reference;

import cern.accsoft.commons.util.Assert;
import cern.accsoft.commons.util.value.FailSafeValue;
import cern.japc.Selector;
import cern.japc.SimpleParameterValue;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

/**
 * Stores parameter and all its references for all supported selectors.
 * References are provided on a best-effort basis, i.e. if a reference was not successfully provided for a
 * given (parameter, selector) pair then it should not be returned by this object.
 *
 * @see ReferenceController#getReferences(String, java.util.Collection)
 */
public class ParameterReferences {

    private final String parameterName;
    private final Map<Selector, FailSafeValue<SimpleParameterValue>> references;

    /**
     * Stores parameter and all its references for all supported selectors.
     *
     * @param parameterName the parameter for which references are stored.
     * @param references    a map where for each selector a reference (or a RBAC exception) is stored.
     */
    public ParameterReferences(String parameterName, Map<Selector, FailSafeValue<SimpleParameterValue>> references) {
        Assert.argHasText(parameterName, "parameterName");
        Assert.argNotNull(references, "references");

        this.parameterName = parameterName;
        // The map is wrapped, not copied, so changes the caller makes to the passed map stay
        // visible through this object.
        this.references = Collections.unmodifiableMap(references);
    }

    /**
     * @return the parameter name for which references are stored in this object.
     */
    public String getParameterName() {
        return parameterName;
    }

    /**
     * @return an unmodifiable map containing for each selector a reference (or a RBAC exception) stored.
     */
    public Map<Selector, FailSafeValue<SimpleParameterValue>> getReferences() {
        return references;
    }

    /**
     * Returns stored reference for the given parameter. If the reference was not available due to a RBAC exception or
     * an exception from the reference source, this will be returned here in the reference value.
     *
     * @param selector the selector you want a reference for.
     * @return the corresponding stored reference for this parameter.
     * @throws IllegalArgumentException in case the selector is unknown.
     */
    public FailSafeValue<SimpleParameterValue> getReference(Selector selector) {
        FailSafeValue<SimpleParameterValue> reference = references.get(selector);
        // Throws IllegalArgumentException-style failure for a selector never stored; callers
        // should check getSelectors first if unsure.
        Assert.notNull(reference, "No reference information for selector: " + selector);

        return reference;
    }

    /**
     * @return set of selectors for which a reference is stored (or exception if reference was not available).
     */
    public Set<Selector> getSelectors() {
        // A view of the wrapped map's keys; it cannot be modified here and follows later changes
        // to the caller's map.
        return references.keySet();
    }
}
