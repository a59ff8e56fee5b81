package cern.lsa.domain.settings.type;

/**
 * Descriptors for incorporation rules. Tells the name of a rule and whether
 * it can be parametrized
 * 
 */
public interface IncorporationRuleDescriptor {

	/**
	 * Returns the rule name
	 * @return the rule name
	 */
	String getRuleName();

	/**
	 * Returns whether this rule takes a parameter
	 * 
	 * @return true if the rule is parametrized
	 */
	boolean isParametrized();

}
