/*
 * Lazily creates one LookupFunctionProviderClassBased and returns that same cached instance on
 * every later call to getClassBasedProvider.
 */
package cern.accsoft.cals.extr.derivations.lhc.cryo;

import cern.accsoft.cals.extr.derivations.lhc.cryo.spi.LookupFunctionProviderClassBased;

import java.util.LinkedHashMap;
import java.util.Map;

public final class LookupFunctionProviderFactory {

	private static final String CLASS_BASED_FACTORY = "ClassBasedFactory";

	/**
	 * Cache keyed by CLASS_BASED_FACTORY; holds at most the one class-based provider.
	 */
	private static Map<String, LookupFunctionProvider> factories = new LinkedHashMap<String, LookupFunctionProvider>();

	private LookupFunctionProviderFactory() {

	}

	public static LookupFunctionProvider getClassBasedProvider() {
		LookupFunctionProvider factory = factories.get(CLASS_BASED_FACTORY);
		// Created only on the first call.
		if (factory == null) {
			factory = new LookupFunctionProviderClassBased();
			factories.put(CLASS_BASED_FACTORY, factory);
		}
		return factory;
	}

}
