package cern.lsa.domain.cern.settings.elena;

import cern.accsoft.commons.value.ImmutableDiscreteFunction;
import cern.lsa.domain.settings.Parameter;

import java.util.Map;

/**
 * Pairs an ELENA cycle structure with one discrete function per parameter.
 */
public interface ElenaCycleSettings {

    ElenaCycleStructure getElenaCycleStructure();

    Map<Parameter, ImmutableDiscreteFunction> getParameterToFunction();
}
