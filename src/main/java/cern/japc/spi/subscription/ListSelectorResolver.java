package cern.japc.spi.subscription;

import cern.japc.ParameterValue;
import cern.japc.Selector;
import cern.japc.spi.SelectorImpl;

import java.util.HashSet;
import java.util.Set;

/**
 * Implementation of {@code WildcardSelectorResolver} that supports a list of selectors separated by
 * {@link #SELECTOR_SEPARATOR}.
 */
public class ListSelectorResolver implements WildcardSelectorResolver {

	/**
	 * Separator that is allowed in selectors
	 */
	public static final String SELECTOR_SEPARATOR = "|";

	/**
	 * split() takes a regular expression, and a bare "|" would match the empty string between
	 * every character, so it is escaped.
	 */
	private static final String REGEXP = "\\" + SELECTOR_SEPARATOR;

	@Override
	public Selector[] resolve(Selector wildcardSelector) {
		// A null selector passes through unchanged as a one-element array holding null.
		if (wildcardSelector == null || wildcardSelector.getId() == null
				|| !wildcardSelector.getId().contains(SELECTOR_SEPARATOR)) {
			// if selector not contain SELECTOR_SEPARATOR -- return this selector
			// Same if no selector at all!
			return new Selector[] { wildcardSelector };
		}
		// selector contains separator. Parse selectors and create one selector per name
		final ParameterValue dataFilter = wildcardSelector.getDataFilter();
		final boolean onChange = wildcardSelector.isOnChange();

		final String[] parts = wildcardSelector.getId().split(REGEXP);
		// A set drops duplicates, so "A|A" yields one selector; HashSet iteration order means the
		// result order need not follow the input order.
		final Set<String> selectorNames = new HashSet<String>();
		for (String part : parts) {
			part = part.trim();
			// Empty pieces from "A||B" or a leading or trailing separator are skipped; an id made
			// only of separators yields an empty array.
			if (!"".equals(part)) {
				selectorNames.add(part);
			}
		}
		
		final SelectorImpl[] selectors = new SelectorImpl[selectorNames.size()];
		int i = 0;	
		for (String selectorName : selectorNames) {
			selectors[i] = new SelectorImpl(selectorName);
			selectors[i].setDataFilter(dataFilter);
			selectors[i].setOnChange(onChange);
			i++;
		}

		return selectors;
	}

}
