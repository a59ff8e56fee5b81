package cern.japc.factory;

import cern.japc.ParameterCharacteristics;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The constants below cover all four flag combinations with no extra information, and they are
 * shared by every caller.
 */
public class ParameterCharacteristicsImpl implements ParameterCharacteristics, Serializable {
    
	/**
	 * Changing this value makes previously serialized instances fail to deserialize.
	 */
	private static final long serialVersionUID = -3854892729325484433L;
	
	/**
	 * The constants pass this flag so that their shared maps become read-only.
	 */
	private static final boolean NO_ALLOC = true;

	/**
	 * Normal parameter instance
	 */
	public static final ParameterCharacteristics CHARACHTERISTICS_N = new ParameterCharacteristicsImpl(false,
																									   false,
																									   null, // Don't need any special map
																									   NO_ALLOC);
	
	/**
	 * Reliable parameter instance
	 */
	public static final ParameterCharacteristics CHARACHTERISTICS_R = new ParameterCharacteristicsImpl(true,
																									   false,
																									   null, // Don't need any special map
																									   NO_ALLOC);
	
	/**
	 * Wildcard parameter instance
	 */
	public static final ParameterCharacteristics CHARACHTERISTICS_W = new ParameterCharacteristicsImpl(false,
																									   true,
																									   null, // Don't need any special map
																									   NO_ALLOC);
	
	/**
	 * Reliable wildcard parameter instance
	 */
	public static final ParameterCharacteristics CHARACHTERISTICS_RW = new ParameterCharacteristicsImpl(true,
																									    true,
																									    null, // Don't need any special map
																									    NO_ALLOC);	
	
	 
	private final boolean reliableParameter;
	private final boolean wildcardSubscriptionParameter;
	private final Map<String,Object> additionalInformation;
		
	/**
	 * Protected constructor.
	 * 
	 * The {@link ParameterCharacteristicsFactory} is responsible for constructing instances if needed. 
	 * @param reliableParameter
	 * @param wildcardSubscriptionParameter
	 */
	protected ParameterCharacteristicsImpl(boolean reliableParameter,
		    							   boolean wildcardSubscriptionParameter) {
		this(reliableParameter,wildcardSubscriptionParameter,null, false);
	}

	
	protected ParameterCharacteristicsImpl(boolean reliableParameter,
		    							   boolean wildcardSubscriptionParameter,
		    							   Map<String, Object> additionalInformation, 
		    							   boolean noAlloc) {
			this.reliableParameter = reliableParameter;
			this.wildcardSubscriptionParameter = wildcardSubscriptionParameter;
			
			Map<String, Object> ai;
			// A new HashMap is always built, so null becomes an empty map and the argument map is
			// never kept itself.
			if (additionalInformation == null) {
				ai = new HashMap<String,Object>();
			} else {
				ai = new HashMap<String,Object>(additionalInformation);
			}
			
			// The map is wrapped read-only only when noAlloc is set. Otherwise
			// getAdditionalInformation() exposes the live map to changes by callers.
			if (noAlloc)
			    this.additionalInformation =  Collections.unmodifiableMap(ai);
			else
			    this.additionalInformation = ai;
	}
	
	@Override
	public boolean isReliableParameter() {
		return this.reliableParameter;
	}

	@Override
	public boolean isWildcardSubscriptionParameter() {
		return this.wildcardSubscriptionParameter;
	}

	/**
	 * Additional information is undefined in nature and can be specified based on implementation needs
	 * @return a {@link Map} with additional information associated to this parameter
	 */
	@Override
	public Map<String, Object> getAdditionalInformation() {
		return this.additionalInformation;
	}
	
	@Override
	public String toString() {
	    
	    StringBuffer sb = new StringBuffer("[ ");
	    if(reliableParameter) sb.append("RELIABLE ");
	    if(wildcardSubscriptionParameter) sb.append("WILDCARD ");
	    // Extra information is printed on a new line only when present, e.g. "[ RELIABLE WILDCARD
	    // ]" without it.
	    if(additionalInformation.size()>0) sb.append("\n"+ additionalInformation);
	    sb.append("]");
	    return sb.toString();
	}

}
