package cern.lsa.domain.settings;

import java.util.Set;

/**
 * An incorporation request contains:
 * <ul>
 * <li>the reference for the trim request
 * <li>the trim description
 * <li>the set of incorporation settings
 * </ul>
 * 
 */
public interface IncorporationRequest extends TrimRequest {

    /**
     * Gets the set of the incorporation settings that compose the generation request
     * 
     * @return the set of incorporation settings (might be empty but never null)
     */
    public Set<IncorporationSetting> getIncorporationSettings();

    /**
     * Indicates whether the incorporated setting of a given parameter is to be updated to the trimmed value.
     * The trimmed value of the parameter will be retrieved by subclasses.
     * 
     * @param parameter parameter to check for incorporation
     * @return boolean true if parameter's incorporation setting is to be updated
     */
    public boolean shouldIncorporate(Parameter parameter);
}
