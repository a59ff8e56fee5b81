/*
 * Builds knob values for one optic from a map of component name to value, adding each entry to a
 * builder under that optic name.
 */
package cern.lsa.domain.settings;

import cern.lsa.domain.settings.factory.KnobValuesBuilder;

import java.util.Map;

public class Knobs {

    public static KnobValues createKnobValuesForOptic(String oName, Map<String, Double> knobValuesMap) {

        KnobValuesBuilder builder = new KnobValuesBuilder();

        for (Map.Entry<String, Double> entry : knobValuesMap.entrySet()) {
            builder.addValue(entry.getKey(), oName, entry.getValue());
        }
        return builder.build();
    }

}
