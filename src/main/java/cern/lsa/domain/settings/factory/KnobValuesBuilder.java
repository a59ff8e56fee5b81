package cern.lsa.domain.settings.factory;

import cern.accsoft.commons.util.value.Pair;
import cern.lsa.domain.settings.KnobValues;
import cern.lsa.domain.settings.spi.KnobValuesImpl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * <p>Builder of the immutable {@link cern.lsa.domain.settings.KnobValues}.</p>
 * <p> It has to be used bottom-up : create all the individual values, and then
 * use the builder to set-up the matrix in once.</p>
 */
@Deprecated
public class KnobValuesBuilder {

    /**
     * Component and optic names are tracked separately so that build can require every combination
     * to have a value.
     */
    private final Set<String> components = new HashSet<>();
    private final Set<String> optics = new HashSet<>();
    private final Map<Pair<String, String>, Double> values = new HashMap<>();


    /**
     * Add a value.
     *
     * @param component gear's (magnet) name
     * @param optic     optic name
     * @param value     scaling factor
     * @return builder for adding the next value.
     */
    public KnobValuesBuilder addValue(String component, String optic, double value) {
        components.add(component);
        optics.add(optic);
        // Adding the same component/optic pair again overwrites the earlier value.
        values.put(new Pair<>(component, optic), value);
        return this;
    }

    /**
     * Add all values from another {@link KnobValues}
     *
     * @param otherKnobValues other (existing) KnobValues
     * @return builder with added values
     */
    public KnobValuesBuilder addValues(KnobValues otherKnobValues) {
        for (String component : otherKnobValues.getComponentNames()) {
            for (String optic : otherKnobValues.getOpticNames()) {
                // Only cells that are present are copied. Missing cells of the other values remain
                // missing and make build fail unless added here.
                if (otherKnobValues.containsValue(component, optic)) {
                    addValue(component, optic, otherKnobValues.getValue(component, optic));
                }
            }
        }
        return this;
    }

    /**
     * Create the KnobValues
     *
     * @return new immutable KnobValues
     */
    public KnobValues build() {
        checkData();
        return new KnobValuesImpl(components, optics, values);
    }

    /**
     * Checks the integrity of the matrix, so if there is every gear/optic.
     */
    private void checkData() {
        // Example: components {Q1, Q2} and optics {O1, O2} need all four pairs, and three values
        // throw. An empty builder passes.
        for (String component : components) {
            for (String optic : optics) {
                if (!values.containsKey(new Pair<>(component, optic))) {
                    throw new IllegalArgumentException("There is no value for the component " + component
                            + " and the optic " + optic);
                }
            }
        }
    }

}
