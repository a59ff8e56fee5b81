/*
 * Holds an immutable lookup of knob factors keyed by (component, optic) pair. The component and
 * optic name sets are derived from the factors when the object is constructed. The static helpers
 * that build the map and name sets are also used by KnobFactorsBuilder, which does the
 * completeness check before calling the constructor. Queries either look up one pair or filter the
 * stored factors by one name.
 */
package cern.lsa.domain.settings.spi;

import cern.accsoft.commons.util.Assert;
import cern.accsoft.commons.util.Filters;
import cern.accsoft.commons.util.Mappers;
import cern.accsoft.commons.util.value.Pair;
import cern.lsa.domain.settings.KnobFactor;
import cern.lsa.domain.settings.KnobFactors;

import java.io.Serializable;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * <P>
 * Implementation of {@link KnobFactors}
 * </P>
 * 
 */
public class KnobFactorsImpl implements KnobFactors, Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Maps a factor to its component name. extractComponents uses it to collect the name set.
     */
    private static final Mappers.Mapper<KnobFactor, String> COMPONENTS = new Mappers.Mapper<KnobFactor, String>() {
        @Override
        public String map(KnobFactor factor) {
            return factor.getComponentName();
        }
    };
    /**
     * Maps a factor to its optic name. extractOptics uses it to collect the name set.
     */
    private static final Mappers.Mapper<KnobFactor, String> OPTICS = new Mappers.Mapper<KnobFactor, String>() {
        @Override
        public String map(KnobFactor factor) {
            return factor.getOpticName();
        }
    };
    /**
     * Builds the lookup key for buildFactorsMap from the same two names that
     * KnobFactorsBuilder.createKey uses.
     */
    private static final Mappers.Mapper<KnobFactor, Pair<String, String>> COMPONENT_OPTIC_PAIR =
            new Mappers.Mapper<KnobFactor, Pair<String, String>>() {
                @Override
                public Pair<String, String> map(KnobFactor knobFactor) {
                    return new Pair<String, String>(knobFactor.getComponentName(), knobFactor.getOpticName());
                }
            };
    private final Set<String> components;
    private final Set<String> optics;
    private final Map<Pair<String, String>, KnobFactor> factors;

    /**
     * The constructor itself does not check that every component-optic combination has a factor;
     * KnobFactorsBuilder.build does that before calling it.
     */
    public KnobFactorsImpl(Set<KnobFactor> factors) {
        this.components = extractComponents(factors);
        this.optics = extractOptics(factors);
        this.factors = buildFactorsMap(factors);
    }

    public static Map<Pair<String, String>, KnobFactor> buildFactorsMap(Set<KnobFactor> factors) {
        final Map<Pair<String, String>, KnobFactor> factorsMap = Mappers.map(factors).by(COMPONENT_OPTIC_PAIR);
        // Wrapped unmodifiable, so neither this class nor the builder's copy source can be changed
        // through the returned map.
        return Collections.unmodifiableMap(factorsMap);
    }

    public static Set<String> extractComponents(Collection<KnobFactor> factors) {
        // A HashSet collects distinct component names across all factors.
        final Set<String> components = Mappers.map(factors).to(new HashSet<String>()).of(COMPONENTS);
        return Collections.unmodifiableSet(components);
    }

    public static Set<String> extractOptics(Collection<KnobFactor> factors) {
        final Set<String> optics = Mappers.map(factors).to(new HashSet<String>()).of(OPTICS);
        return Collections.unmodifiableSet(optics);
    }

    @Override
    public Set<String> getComponentNames() {
        return components;
    }

    @Override
    public Set<String> getOpticNames() {
        return optics;
    }

    @Override
    public double getFactor(String componentName, String opticName) {
        // Looks up with a new pair made from the same two names as the stored keys.
        final KnobFactor factor = factors.get(new Pair<String, String>(componentName, opticName));
        // A missing combination throws IllegalArgumentException instead of returning a default.
        // Callers can check with containsFactor first.
        if (factor == null) {
            throw new IllegalArgumentException("No factor defined for component '" + componentName + "' and optic '"
                    + opticName + "'");
        }
        return factor.getFactor();
    }

    @Override
    public boolean containsFactor(String componentName, String opticName) {
        return factors.containsKey(new Pair<String, String>(componentName, opticName));
    }

    @Override
    public Set<KnobFactor> getFactors() {
        // Builds a fresh unmodifiable copy on each call.
        return Collections.unmodifiableSet(new HashSet<KnobFactor>(factors.values()));
    }

    @Override
    public Set<KnobFactor> getFactorsForComponent(final String componentName) {
        // An unknown component is rejected up front instead of yielding an empty set.
        Assert.isTrue(components.contains(componentName), "Unknown component: " + componentName);
        final Set<KnobFactor> factorsForComponent = Filters.filter(factors.values())
                .to(new HashSet<KnobFactor>()).having(component(componentName));
        return Collections.unmodifiableSet(factorsForComponent);
    }

    private static Filters.Filter<KnobFactor> component(final String componentName) {
        return new Filters.Filter<KnobFactor>() {

            @Override
            public boolean accepts(KnobFactor knobFactor) {
                // Exact, case-sensitive comparison with the stored component name.
                return knobFactor.getComponentName().equals(componentName);
            }
        };
    }

    @Override
    public Set<KnobFactor> getFactorsForOptic(final String opticName) {
        // An unknown optic is rejected up front instead of yielding an empty set.
        Assert.isTrue(optics.contains(opticName), "Unknown optic: " + opticName);
        final Set<KnobFactor> factorsForOptic = Filters.filter(factors.values())
                .to(new HashSet<KnobFactor>()).having(optic(opticName));
        return Collections.unmodifiableSet(factorsForOptic);
    }

    private static Filters.Filter<KnobFactor> optic(final String opticName) {
        return new Filters.Filter<KnobFactor>() {

            @Override
            public boolean accepts(KnobFactor knobFactor) {
                return knobFactor.getOpticName().equals(opticName);
            }
        };
    }
}
