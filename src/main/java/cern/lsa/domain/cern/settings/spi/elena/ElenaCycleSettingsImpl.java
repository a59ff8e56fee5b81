/*
 * Bundles an ELENA cycle structure with a map from parameter to immutable discrete function.
 * Instances come only from the nested Builder, which requires a structure and merges any number of
 * function maps.
 */
package cern.lsa.domain.cern.settings.spi.elena;

import cern.accsoft.commons.util.Assert;
import cern.accsoft.commons.value.ImmutableDiscreteFunction;
import cern.lsa.domain.cern.settings.elena.ElenaCycleSettings;
import cern.lsa.domain.cern.settings.elena.ElenaCycleStructure;
import cern.lsa.domain.settings.Parameter;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Represents a complete elena cycle, namely it's structure (see
 * {@link ElenaCycleStructure}) and it's associated functions
 *
 */
public class ElenaCycleSettingsImpl implements ElenaCycleSettings, Serializable {

    private static final long serialVersionUID = 1L;

    private final ElenaCycleStructure elenaCycleStructure;

    /**
     * This is the builder's own HashMap, handed over without a copy. Maps added to the same
     * builder later also appear in objects it has already built.
     */
    private final Map<Parameter, ImmutableDiscreteFunction> parameterToFunction;

    private ElenaCycleSettingsImpl(ElenaCycleStructure elenaCycleStructure,
            Map<Parameter, ImmutableDiscreteFunction> parameterToFunction) {
        this.elenaCycleStructure = elenaCycleStructure;
        this.parameterToFunction = parameterToFunction;
    }

    @Override
    public ElenaCycleStructure getElenaCycleStructure() {
        return elenaCycleStructure;
    }

    @Override
    public Map<Parameter, ImmutableDiscreteFunction> getParameterToFunction() {
        return parameterToFunction;
    }

    public static class Builder {

        private ElenaCycleStructure _elenaCycleStructure;
        private Map<Parameter, ImmutableDiscreteFunction> _parameterToFunction = new HashMap<>();

        /**
         * Replaces any earlier structure; null is accepted here but rejected by build.
         */
        public Builder elenaCycleStructure(ElenaCycleStructure elenaCycleStructure) {
            _elenaCycleStructure = elenaCycleStructure;
            return this;
        }

        /**
         * putAll lets later maps override earlier ones: adding {p→f1} and then {p→f2} leaves p
         * mapped to f2.
         */
        public Builder addParameterToFunction(Map<Parameter, ImmutableDiscreteFunction> parameterToFunction) {
            Assert.notNull(parameterToFunction, "parameter functions");
            _parameterToFunction.putAll(parameterToFunction);
            return this;
        }

        public ElenaCycleSettingsImpl build() {
            // build fails without a structure, while an empty function map is allowed.
            Assert.notNull(_elenaCycleStructure, "ELENA cycle structure");
            return new ElenaCycleSettingsImpl(_elenaCycleStructure, _parameterToFunction);
        }

    }

}
