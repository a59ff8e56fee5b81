/*
 * Turns a selector id that lists entries of the form number(a,b,c) into one selector per entry,
 * each carrying a data filter with the triple and the number as cycle; when no entry matches, the
 * inherited PLS wildcard resolution is used instead.
 */
package cern.japc.ext.subscription;

import cern.japc.ParameterValue;
import cern.japc.Selector;
import cern.japc.SimpleParameterValue;
import cern.japc.ValueType;
import cern.japc.factory.ParameterValueFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Resolve selectors from the list of machine-line-group, built on a specific syntax.
 * 
 * 
 */
public class TgmSLEquipSelectorResolver extends TgmWildcardSelectorResolver {

	private static final Logger LOGGER = LoggerFactory
			.getLogger(TgmSLEquipSelectorResolver.class);

	@Override
	public Selector[] resolve(Selector wildcardSelector) {
		if (wildcardSelector == null) {
			throw new IllegalArgumentException("Selector cannot be null");
		}
		ArrayList<Selector> ret = new ArrayList<Selector>();
		Pattern p = Pattern
				.compile("\\s*(\\d+)\\s*\\((\\d+\\,\\d+\\,\\d+)\\)\\;*\\s*");
		// For "3(1,2,3);4(5,6,7)" find() succeeds twice, giving groups "3"/"1,2,3" then
		// "4"/"5,6,7".
		Matcher m = p.matcher(wildcardSelector.getId());

		while (m.find()) {
			ret.add(createSelector(m.group(1), m.group(2),
					wildcardSelector.isOnChange()));
			LOGGER.info("Matched the current input [{}]", m.group(1));
		}
		// Nothing matched, so the id is treated as a PLS condition by the parent resolver.
		if (ret.size() < 1) {
			LOGGER.info("No match for the input");
			return super.resolve(wildcardSelector);
		}
		return ret.toArray(new Selector[ret.size()]);
	}

	private Selector createSelector(String id, String value, boolean onChange) {

		Map<String, SimpleParameterValue> simpleParams = new HashMap<String, SimpleParameterValue>();
		simpleParams.put("SLEq_data_1",
				createSimpleParameterValue(value, "short[]"));
		// add cycle
		simpleParams.put("SLEq_cycle", createSimpleParameterValue(id, "String"));

		// Names and values are read from the same map, so their iteration orders line up pair by
		// pair.
		ParameterValue dataFilter = ParameterValueFactory.newParameterValue(
				simpleParams.keySet().toArray(new String[0]), simpleParams
						.values().toArray(new SimpleParameterValue[0]));

		// The new selector's id is only the leading number, not the full entry.
		return ParameterValueFactory.newSelector(id, dataFilter, onChange);
	}

	private SimpleParameterValue createSimpleParameterValue(String value,
			String type) {
		SimpleParameterValue ret = ParameterValueFactory
				.newParameterValue(ValueType.valueOf(type));
		ret.setString(value);
		return ret;
	}

}
