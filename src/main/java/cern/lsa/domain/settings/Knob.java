package cern.lsa.domain.settings;

import java.util.Set;

/**
 * A knob is composed of independent components (magnet families, optics or power converters) and scaling factors between these independent components.
 * In case of absence of component name they can be defined through magnets. A knob is an adapter of {@link Parameter}.
 * 
 */
public interface Knob extends Parameter {

    /**
     * Return the set of name of the independent components (magnet names or circuit names) the knob rules.
     * 
     * @return Unmodifiable Set of name of the independent components the knob rules. Set is empty, not null.
     */
    Set<String> getComponentNames();

    /**
     * Return the set of name of the optic names of the optics the knob rules.
     * 
     * @return Unmodifiable Set of name of the optics the knob rules. Set is empty, not null.
     */
    Set<String> getOpticNames();

    /**
     * @return gets knob factors to be applied to the independent control device within the context of the cycle.
     */
    KnobFactors getKnobFactors();

}
