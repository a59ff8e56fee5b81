/*
 * Collects knob factors in a map keyed by (component, optic) and builds a KnobFactorsImpl from
 * them. addFactor rejects a key already present, updateFactor requires one, addOrUpdateFactor
 * overwrites, and removeFactor ignores a missing key. build checks that the factors cover every
 * combination of the components and optics they mention. For example, factors for (A, x) and (B,
 * y) fail because (A, y) and (B, x) are missing.
 */
package cern.lsa.domain.settings.spi;

import cern.accsoft.commons.util.Assert;
import cern.accsoft.commons.util.value.Pair;
import cern.lsa.domain.settings.KnobFactor;
import cern.lsa.domain.settings.KnobFactors;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * <P>
 * Builder for {@link KnobFactors}. A factor must be defined for every combination of component and optic.
 * </P>
 * 
 */
public class KnobFactorsBuilder {

    /**
     * Keyed by (componentName, opticName) pairs built by createKey, so each combination holds at
     * most one factor.
     */
    private final Map<Pair<String, String>, KnobFactor> factors = new HashMap<Pair<String, String>, KnobFactor>();

    public KnobFactorsBuilder() {
    }

    public KnobFactorsBuilder(KnobFactors knobFactors) {
        // Starts from an existing set of factors. The map from buildFactorsMap is copied into this
        // mutable map, so the builder can still change it.
        factors.putAll(KnobFactorsImpl.buildFactorsMap(knobFactors.getFactors()));

    }

    public KnobFactorsBuilder addFactor(String componentName, String opticName, double factor) {
        return addFactor(new KnobFactor(componentName, opticName, factor));
    }

    public KnobFactorsBuilder addFactor(KnobFactor knobFactor) {
        final Pair<String, String> key = createKey(knobFactor);
        // Duplicates fail here rather than silently replacing an existing factor.
        Assert.isTrue(!factors.containsKey(key), "Factor is already defined for " + key);
        factors.put(key, knobFactor);
        return this;
    }

    public KnobFactorsBuilder updateFactor(String componentName, String opticName, double factor) {
        return updateFactor(new KnobFactor(componentName, opticName, factor));
    }

    public KnobFactorsBuilder updateFactor(KnobFactor knobFactor) {
        final Pair<String, String> key = createKey(knobFactor);
        // Update only replaces an existing factor and never adds a new combination.
        Assert.isTrue(factors.containsKey(key), "Factor is not defined for " + key);
        factors.put(key, knobFactor);
        return this;
    }

    public KnobFactorsBuilder addOrUpdateFactor(String componentName, String opticName, double factor) {
        return addOrUpdateFactor(new KnobFactor(componentName, opticName, factor));
    }

    public KnobFactorsBuilder addOrUpdateFactor(KnobFactor knobFactor) {
        final Pair<String, String> key = createKey(knobFactor);
        factors.put(key, knobFactor);
        return this;
    }

    public KnobFactorsBuilder removeFactor(String componentName, String opticName) {
        // Removing a combination that is not present is not an error. Removing one can make build
        // fail its completeness check.
        factors.remove(createKey(componentName, opticName));
        return this;
    }

    public KnobFactorsBuilder clear() {
        factors.clear();
        return this;
    }

    public KnobFactors build() {
        checkData();
        // Values are copied into a new set, so later builder changes do not reach the built
        // object.
        return new KnobFactorsImpl(new HashSet<KnobFactor>(factors.values()));
    }

    private void checkData() {
        // An empty builder fails first.
        Assert.notEmpty(factors, "At least one factor should be defined");
        final Set<String> components = KnobFactorsImpl.extractComponents(factors.values());
        final Set<String> optics = KnobFactorsImpl.extractOptics(factors.values());
        // Checks the full cross product. Two components and three optics need all six pairs; any
        // gap throws IllegalArgumentException naming the missing pair.
        for (final String component : components) {
            for (final String optic : optics) {
                final Pair<String, String> key = createKey(component, optic);
                if (!factors.containsKey(key)) {
                    throw new IllegalArgumentException("There is no factor defined for " + key);
                }
            }
        }
    }

    private static Pair<String, String> createKey(KnobFactor knobFactor) {
        return createKey(knobFactor.getComponentName(), knobFactor.getOpticName());
    }

    private static Pair<String, String> createKey(String componentName, String opticName) {
        return new Pair<String, String>(componentName, opticName);
    }

}
