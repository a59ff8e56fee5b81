/*
 * Read-only view of knob factors keyed by component and optic name, with single lookups, presence
 * checks and per-component or per-optic subsets.
 */
package cern.lsa.domain.settings;

import java.util.Set;

public interface KnobFactors {

    Set<String> getComponentNames();

    Set<String> getOpticNames();

    double getFactor(String cName, String oName);

    boolean containsFactor(String cName, String oName);

    Set<KnobFactor> getFactors();

    Set<KnobFactor> getFactorsForComponent(String cName);

    Set<KnobFactor> getFactorsForOptic(String oName);

}
