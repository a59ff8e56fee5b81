package cern.japc.factory;

import cern.japc.ParameterCharacteristics;

import java.util.Map;

/**
 * A ParameterCharacteristicsFactory can be used to create {@link ParameterCharacteristics}.
 *
 */
public class ParameterCharacteristicsFactory {

	/**
	 * Returns ParameterCharacteristics that specify a normal parameter.
	 * @return ParameterCharacteristics
	 */
	public static ParameterCharacteristics getNormalCharacteristics() {
		// This returns a shared constant whose additional-information map is unmodifiable. Putting
		// entries into it throws UnsupportedOperationException.
		return ParameterCharacteristicsImpl.CHARACHTERISTICS_N;
	}
	
	/**
	 * Returns ParameterCharacteristics that specify a reliable parameter.
	 * @return ParameterCharacteristics
	 */
	public static ParameterCharacteristics getReliableCharacteristics() {
		return ParameterCharacteristicsImpl.CHARACHTERISTICS_R;
	}
	
	/**
	 * Returns ParameterCharacteristics that specify a wildcard parameter.
	 * @return ParameterCharacteristics
	 */	
	public static ParameterCharacteristics getWildcardCharacteristics() {
		return ParameterCharacteristicsImpl.CHARACHTERISTICS_W;
	}
	
	/**
	 * Returns ParameterCharacteristics that specify a reliable wildcard parameter.
	 * @return ParameterCharacteristics
	 */
	public static ParameterCharacteristics getWildcardReliableCharacteristics() {
		return ParameterCharacteristicsImpl.CHARACHTERISTICS_RW;
	}	
	
	/**
	 * Returns ParameterCharacteristics with the specified attributes.
	 * @param reliableParameter <code>true</code> if this parameter is reliable.
	 * @param wildcardSubscriptionParameter <code>true</code> if this parameter supports wildcard subscription parameters.
	 * @param additionalInformation Any additional information characterising a parameter.
	 * @return ParameterCharacteristics
	 * @see cern.japc.ValueHeader
	 */
	public static ParameterCharacteristics getParameterCharacteristics(boolean reliableParameter,
		    																				   boolean wildcardSubscriptionParameter,
		    																				   Map<String, Object> additionalInformation) {
	    
		// Passing false gives this instance its own modifiable copy of the map. A null map becomes
		// empty, and later changes to the caller's map do not affect the result.
		return new ParameterCharacteristicsImpl(reliableParameter,
												wildcardSubscriptionParameter, 
												additionalInformation,
												false);
	}

  
}
