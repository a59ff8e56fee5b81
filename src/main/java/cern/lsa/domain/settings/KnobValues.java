/*
 * Deprecated view of values keyed by component and optic name; filtering by component or optic
 * returns another instance of this interface.
 */
package cern.lsa.domain.settings;

import java.util.Set;

@Deprecated
public interface KnobValues {

    @Deprecated
    Set<String> getComponentNames();

    @Deprecated
    Set<String> getOpticNames();

    @Deprecated
    double getValue(String cName, String oName);

    @Deprecated
    boolean containsValue(String cName, String oName);

    @Deprecated
    KnobValues getKnobValuesForComponent(String cName);

    @Deprecated
    KnobValues getKnobValuesForOptic(String oName);
}
