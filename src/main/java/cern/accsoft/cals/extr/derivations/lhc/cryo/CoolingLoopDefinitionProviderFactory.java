/*
 * Hands out one shared VirtualVariablesDefinitionProvider, created lazily on the first request and
 * cached in a static map under a fixed key.
 */
package cern.accsoft.cals.extr.derivations.lhc.cryo;

import cern.accsoft.cals.extr.derivations.commons.VirtualVariablesDefinitionProvider;
import cern.accsoft.cals.extr.derivations.commons.VirtualVariablesDefinitionProviderImpl;

import java.util.LinkedHashMap;
import java.util.Map;

public final class CoolingLoopDefinitionProviderFactory {
	
	private static final String CLASS_BASED_FACTORY = "ClassBasedFactory";
	
	/**
	 * Static cache shared by all callers. Once the entry exists, every call returns the same
	 * instance.
	 */
	private static Map<String, VirtualVariablesDefinitionProvider> factories = new
			LinkedHashMap<String, VirtualVariablesDefinitionProvider>();
	
	/**
	 * Private so that the class is used only through its static method.
	 */
	private CoolingLoopDefinitionProviderFactory(){
		
	}
	
	/**
	 * @return the class-based {@link VirtualVariablesDefinitionProvider}, created on first use.
	 */
	public static VirtualVariablesDefinitionProvider getClassBasedProvider(){
		VirtualVariablesDefinitionProvider factory = factories.get(CLASS_BASED_FACTORY);
		// Only the first call creates and stores the provider; later calls find it under the same
		// key.
		if(factory == null){
			factory = new VirtualVariablesDefinitionProviderImpl();
			factories.put(CLASS_BASED_FACTORY, factory);
		}
		return factory;
	}
	
}
