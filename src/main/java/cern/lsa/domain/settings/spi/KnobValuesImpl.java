/*
 * Holds a read-only table of double values keyed by a (component name, optic name) pair, together
 * with the sets of component names and optic names. Each lookup builds a Pair from the two names,
 * component first. getValue throws when the pair has no entry, while containsValue only reports
 * whether it has one. The two filter methods check that the name is known, scan every entry, and
 * copy the entries matching that name into a new KnobValues through KnobValuesBuilder.
 */
package cern.lsa.domain.settings.spi;

import cern.accsoft.commons.util.Assert;
import cern.accsoft.commons.util.value.Pair;
import cern.lsa.domain.settings.KnobValues;
import cern.lsa.domain.settings.factory.KnobValuesBuilder;

import java.io.Serializable;
import java.util.Collections;
import java.util.Map;
import java.util.Set;

public class KnobValuesImpl implements KnobValues, Serializable {

	private static final long serialVersionUID = 1L;
	private final Set<String> components;
	private final Set<String> optics;
	private final Map<Pair<String, String>, Double> values;

	/**
	 * Contructor
	 * 
	 * @param components
	 *            the names of the components
	 * @param optics
	 *            the names of the optics
	 * @param values
	 *            the values mapping, identified by the component/optic
	 *            couplings (i.e. "key element 1 is the component name, key
	 *            element 2 the optic name)
	 */
	public KnobValuesImpl(Set<String> components, Set<String> optics, Map<Pair<String, String>, Double> values) {
		// The unmodifiable wrappers are views over the caller's collections rather than copies, so
		// later changes to the passed sets or map show through here; a null argument throws
		// NullPointerException.
		this.components = Collections.unmodifiableSet(components);
		this.optics = Collections.unmodifiableSet(optics);
		this.values = Collections.unmodifiableMap(values);
	}

	/**
	 * @see cern.lsa.domain.settings.KnobValues#getComponentNames()
	 */
	@Override
	public Set<String> getComponentNames() {
		return components;
	}

	/**
	 * @see cern.lsa.domain.settings.KnobValues#getOpticNames()
	 */
	@Override
	public Set<String> getOpticNames() {
		return optics;
	}

	/**
	 * @see cern.lsa.domain.settings.KnobValues#getValue(java.lang.String,
	 *      java.lang.String)
	 */
	@Override
	public double getValue(String componentName, String opticName) {
		Double value = values.get(new Pair<>(componentName, opticName));
		// A missing pair is an error here rather than a default such as 0, so callers that are
		// unsure should ask containsValue first.
		if (value == null) {
			throw new IllegalArgumentException("No value defined for component '" + componentName + "' and optic '"
					+ opticName + "'");
		}
		return value;
	}

	/**
	 * @see cern.lsa.domain.settings.KnobValues#containsValue(java.lang.String,
	 *      java.lang.String)
	 */
	@Override
	public boolean containsValue(String componentName, String opticName) {
		return values.containsKey(new Pair<>(componentName, opticName));
	}

	/**
	 * @see cern.lsa.domain.settings.KnobValues#getKnobValuesForComponent(java.lang.String)
	 */
	@Override
	public KnobValues getKnobValuesForComponent(String componentName) {
		// A name outside the component set fails the assertion before any entry is scanned.
		Assert.isTrue(components.contains(componentName));

		KnobValuesBuilder builder = new KnobValuesBuilder();
		for (Map.Entry<Pair<String, String>, Double> knobValue : values.entrySet()) {
			// Example: with entries (Q1,inj)=1.5, (Q1,col)=2.0 and (Q2,inj)=0.3, asking for Q1
			// keeps the first two entries and drops the third.
			if (knobValue.getKey().getFirst().equals(componentName)) {
				builder.addValue(componentName, knobValue.getKey().getSecond(), knobValue.getValue().doubleValue());
			}
		}

		return builder.build();
	}

	/**
	 * @see cern.lsa.domain.settings.KnobValues#getKnobValuesForOptic(java.lang.String)
	 */
	@Override
	public KnobValues getKnobValuesForOptic(String opticName) {
		// This mirrors getKnobValuesForComponent but matches on the second key element, so asking
		// for inj in the example above keeps (Q1,inj) and (Q2,inj).
		Assert.isTrue(optics.contains(opticName));

		KnobValuesBuilder builder = new KnobValuesBuilder();

		for (Map.Entry<Pair<String, String>, Double> knobValue : values.entrySet()) {
			if (knobValue.getKey().getSecond().equals(opticName)) {
				builder.addValue(knobValue.getKey().getFirst(), opticName, knobValue.getValue().doubleValue());
			}
		}

		return builder.build();
	}

}
