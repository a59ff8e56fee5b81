/*
 * A parameter decorated with knob factors. Component and optic names come from the KnobFactors
 * object, and toString prefixes the counts to the decorated description, for example "Knob (2
 * components, 3 optics) " followed by the parameter text.
 */
package cern.lsa.domain.settings.spi;

import cern.lsa.domain.settings.Knob;
import cern.lsa.domain.settings.KnobFactors;
import cern.lsa.domain.settings.Parameter;

import java.util.Set;

/**
 * <P>
 * Implementation of {@link Knob}
 * </P>
 * 
 */
public class KnobImpl extends ParameterDecorator implements Knob {

    private static final long serialVersionUID = 1L;

    private final KnobFactors knobFactors;

    /**
     * knobFactors is stored without a null check; the name getters and toString dereference it.
     */
    public KnobImpl(Parameter knobParameter, KnobFactors knobFactors) {
        super(knobParameter);
        this.knobFactors = knobFactors;
    }

    @Override
    public Set<String> getComponentNames() {
        return knobFactors.getComponentNames();
    }

    @Override
    public Set<String> getOpticNames() {
        return knobFactors.getOpticNames();
    }

    @Override
    public KnobFactors getKnobFactors() {
        return knobFactors;
    }

    @Override
    public String toString() {
        return "Knob (" + getComponentNames().size() + " components, " + getOpticNames().size() + " optics) "
                + super.toString();
    }

}
