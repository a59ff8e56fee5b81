package cern.lsa.domain.settings;

import java.util.Map;
import java.util.Set;

/**
 * Represents a setting trim request.
 * 
 */
public interface TrimRequest {

    /**
     * Returns the {@link StandAloneContext} the trim request applies to.
     * 
     * @return the context to be trimmed
     */
    StandAloneContext getContext();

    /**
     * Returns the {@link ContextSettings} of the trim request.
     * 
     * @return the context settings
     */
    ContextSettings getContextSettings();

    /**
     * Returns the collection of {@link Parameter}s implied in the trim request.
     * 
     * @return the parameters implied in the trim request.
     */
    Set<Parameter> getParameters();

    /**
     * Returns the trim request {@link SettingPartEnum}. Only one <code>SettingPart</code> can be requested at a time for
     * trimming.
     * 
     * @return the settings part involved in the trim request.
     */
    SettingPartEnum getSettingPart();

    /**
     * Forces the settings part which represents all the data to trim.
     * 
     * @param settingPart the setting part
     */
    void setSettingPart(SettingPartEnum settingPart);

    /**
     * Returns the child settings part which can be different from the custom setting part. For instance, if one can trim
     * single points in a {@link BeamProcess} the settings part is {@link SettingPartEnum#VALUE} but points when trimming
     * are propagated to the functions of its children beam processes. In order to avoid useless calculations of the
     * children functions, the <code>childSettingPart</code> specifies what should be trimmed (points) instead of what
     * parameters we trim ({@link SettingPartEnum#VALUE} in this example).
     * 
     * @return the children's settings part which defines the parts to extract and to set.
     */
    SettingPartEnum getChildSettingPart();

    /**
     * Returns the used {@link SettingPartEnum} for the specified {@link Parameter}. If the requested {@link Parameter}
     * has no specific custom setting, <code>null</code> is returned.
     * 
     * @param param
     *            the parameter for which the custom setting part is needed
     * @return if the parameter has a custom setting part, returns it, <code>null</code> otherwise
     */
    SettingPartEnum getCustomSettingPart(Parameter param);

    /**
     * Returns the whole customSettingPart map.
     * 
     * @return the customSettingPart map
     */
    Map<Parameter, SettingPartEnum> getCustomSettingPartMap();

    /**
     * If this flag is set, the trimmed value is also forwarded to all children beam processes.
     *
     * @return if the flag is set, then the trimmed value is also forwarded to all children beam processes.
     */
    boolean isPropagateToChildren();

    /**
     * If this flag is set, the setting is considered as new setting to be added to the existing one.
     * 
     * @return if the flag is set, then the setting in the request will be added to the existing setting
     */
    boolean isRelative();

    /**
     * If this flag is set, the context is computed even if an error occurs on the data checkings.
     * 
     * @return if the flag is set, then the context and the settings are calculated even if a checking fail.
     */
    boolean isIgnoreErrors();

    /**
     * If this flag is set, the settings are driven leniently.
     * 
     * @return if the lenient drive is set
     */
    boolean isLenientDrive();

    /**
     * If this flag is set, the trimmed context settings are persisted.
     * 
     * @return if this flag is set, then the trimmed context settings are persisted
     */
    boolean isPersistSettings();

    /**
     * If this flag is set, the trimmed context settings are returned by the trim.
     * 
     * @return if this flag is set, then the trimmed context settings are returned by the trim
     */
    boolean isReturnSettings();

    /**
     * If this flag is set, the settings are applied to the drive parameters.
     * 
     * @return if this flag is set, then the trimmed context settings are applied to the drive parameters.
     */
    boolean isDrive();

    /**
     * If this flag is set, the settings are committed
     * 
     * @return true if the settings have to be committed
     */
    boolean isCommit();

    /**
     * If this flag is set, all parameters are driven even if their setting did not change on the context.
     * 
     * @return if the force drive is set, then all parameters are driven
     */
    boolean isForceDrive();

    /**
     * If this flag is set, the settings are computed even if they already exist and are not dirty
     * 
     * @return if the force processing is set, then the setting is computed even if not dirty
     */
    boolean isForceProcessing();

    /**
     * If this flag is set, the processing of the settings is skipped
     * 
     * @return if the skip processing is set
     */
    boolean isSkipProcessing();

    /**
     * Get attribute of this instance of TrimRequest
     * 
     * @param name
     *            of the attribute to retrieve
     * @return the object of the attribute to retrieve
     */
    Object getAttribute(String name);

    /**
     * Add or update attribute for this instance of TrimRequest
     *
     * @param name
     *            of the attribute to set
     * @param value
     *            of the attribute to set
     */
    void setAttribute(String name, Object value);

    /**
     * Get list of attributes for this instance of TrimRequest
     * 
     * @return a Map of attributes of this instance of TrimRequest, each attribute is a pair: (name, value)
     */
    Map<String, Object> getAttributes();

    /**
     * Returns the {@link TrimRequest} description. The description is typically used to identify the trim.
     *
     * @return the trim request description
     **/
    String getDescription();
}
