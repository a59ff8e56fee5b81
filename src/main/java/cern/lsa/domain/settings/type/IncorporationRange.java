package cern.lsa.domain.settings.type;

/**
 * An incorporation range for segmented types. Defines the boundaries for the incorporation of a specific parameter type with specific incorporation rules
 * 
 */
public interface IncorporationRange {

    /**
     * Start time of the incorporation range
     * 
     * @return start time
     */
    int getStartTime();

    /**
     * End time of the incorporation range
     * 
     * @return end time
     */
    int getEndTime();

    /**
     * Get the name of the backward incorporation rule
     * 
     * @return name of the rule
     */
    String getBackwardIncorporationRule();

    /**
     * Get the parameter of the backward incorporation rule.
     * 
     * @return parameter of the rule
     */
    String getBackwardIncorporationRuleParameter();

    /**
     * Returns the name of the forward incorporation rule
     * 
     * @return the name of the rule
     */
    String getForwardIncorporationRule();

    /**
     * Get the parameter of the forward incorporation rule.
     * 
     * @return parameter of the rule
     */
    String getForwardIncorporationRuleParameter();

    /**
     * Get parameter type name for segments
     * 
     * @return name of the parameter
     */
    String getParameterTypeName();

    /**
     * Set the name of the beam process type for segments
     * 
     * @param beamProcessTypeName the name of the beam process type
     */
    void setBeamProcessTypeName(String beamProcessTypeName);

    /**
     * Get the name of the beam process of this parameter
     * 
     * @return name of the beam process
     */
    String getBeamProcessTypeName();

    /**
     * 
     * @return clones the object
     */
    public Object clone();

    /**
     * @return parameter group this beam process in range belongs to
     */
    String getParameterGroupName();

}
