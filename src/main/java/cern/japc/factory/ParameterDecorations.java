/*
 * Wraps created parameters: one method adds a decorator that ignores set operations when that mode
 * is on, the other narrows a map parameter to one field taken from a ParameterUrl.
 */
package cern.japc.factory;

import cern.japc.spi.IgnoreSetParameterDecorator;
import cern.japc.spi.ParameterUrl;
import cern.japc.spi.adaptation.FieldFilteringParameterAdapter;
import cern.japc.transaction.TransactionalParameter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Applies various decorations if needed.
 */
class ParameterDecorations {

	/**
	 * Logs under the ParameterFactory category, not this class.
	 */
	private static final Logger LOGGER = LoggerFactory.getLogger(ParameterFactory.class);
	
	private final boolean areSetsIgnored;
	
	ParameterDecorations() {
		// Boolean.getBoolean is true only when the system property equals "true", ignoring case;
		// unset or other values leave sets active.
		this(Boolean.getBoolean("japc.parameter.ignore.set"));
	}
	
	ParameterDecorations(boolean areSetsIgnored) {
		this.areSetsIgnored = areSetsIgnored;
		if (areSetsIgnored) {
			LOGGER.warn("All set operations will be ignored on JAPC parameters");
		}
	}
		
	/**
	 * Returns the same parameter unchanged when sets are not ignored.
	 */
	TransactionalParameter applyIgnoreSetParameterDecoratorIfNecessary(TransactionalParameter parameter) {
		return areSetsIgnored ? new IgnoreSetParameterDecorator(parameter) : parameter;
	}
		
	TransactionalParameter applyFieldFilteringParameterAdapter(ParameterUrl simpleParameterUrl, TransactionalParameter mapParameter) {
		String fieldName = simpleParameterUrl.getFieldName();
		// The adapter gets the parameter name and field name from the URL, while the underlying
		// map parameter is passed in whole.
		return new FieldFilteringParameterAdapter(mapParameter, simpleParameterUrl.getParameterName(), fieldName);
	}

}
