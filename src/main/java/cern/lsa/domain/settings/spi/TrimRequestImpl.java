package cern.lsa.domain.settings.spi;

import cern.accsoft.commons.util.Assert;
import cern.accsoft.commons.util.CollectionUtils;
import cern.accsoft.commons.util.Nameds;
import cern.lsa.domain.commons.spi.AbstractPropertiesHolder;
import cern.lsa.domain.settings.ContextSettings;
import cern.lsa.domain.settings.Parameter;
import cern.lsa.domain.settings.SettingPartEnum;
import cern.lsa.domain.settings.StandAloneContext;
import cern.lsa.domain.settings.TrimRequest;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Implementation of {@link TrimRequest}.
 */
public class TrimRequestImpl extends AbstractPropertiesHolder implements TrimRequest {

    private static final long serialVersionUID = 1L;

    /** Parameter for the indicating that this request is a generation */
    public static final String IS_GENERATION = "TrimRequestImpl.isGeneration";

    /** Parameter describing the setting part */
    public static final String SETTING_PART = "TrimRequestImpl.settingPart";

    /** Parameter describing the setting part for the children settings */
    public static final String CHILD_SETTING_PART = "TrimRequestImpl.childSettingPart";

    /** Property holding custom setting parts per parameter. */
    public static final String CUSTOM_SETTING_PART_MAP = "TrimRequestImpl.customSettingPartMap";

    /** Parameter describing the context settings */
    public static final String CONTEXT_SETTINGS = "TrimRequestImpl.ctxSettings";

    /** Parameter describing for which parameters to trim are the change made */
    public static final String PARAMETERS = "TrimRequestImpl.parameters";

    /** Indicates whether errors should be ignored. */
    public static final String IGNORE_ERRORS = "TrimRequestImpl.ignoreErrors";

    /** Indicates whether the drive is lenient. */
    public static final String LENIENT_DRIVE = "TrimRequestImpl.lenientDrive";

    /**
     * Indicates that, when propagation of changes is needed, you should also
     * include all the children of the context in the propagation phase
     */
    public static final String PROPAGATE_TO_CHILDREN = "TrimRequestImpl.propagateToChildren";

    /** Indicates that this trim request is in relative fashion */
    public static final String RELATIVE = "TrimRequestImpl.relative";

    /** Indicates whether the settings of this trim request must be persisted */
    public static final String PERSIST_SETTINGS = "TrimRequestImpl.persistSettings";

    /** Indicates whether the updated settings must be returned */
    public static final String RETURN_SETTINGS = "TrimRequestImpl.returnSettings";

    /** Indicates whether the parameters must be driven */
    public static final String DRIVE = "TrimRequestImpl.drive";

    /** The description property */
    public static final String DESCRIPTION = "TrimRequestImpl.description";

    /** A property to force the driving */
    public static final String FORCE_DRIVE = "TrimRequestImpl.forceDrive";

    /** Indicates whether or not we would like to skip processing at all */
    public static final String SKIP_PROCESSING = "TrimRequestImpl.skipProcessing";

    /** Indicates whether or not we would like to force processing. */
    public static final String FORCE_PROCESSING = "TrimRequestImpl.forceProcessing";

    /** Indicates whether or not we would like to skip driving source parameters. */
    public static final String SKIP_DRIVING_SOURCE_PARAMETERS = "TrimRequestImpl.skipDrivingSourceParameters";

    public static final String COMMIT = "TrimRequestImpl.commit";

    private final Map<String, Object> customAttributes;

    /**
     * The properties map feeds every getter below; it must contain a ContextSettings under
     * CONTEXT_SETTINGS or construction fails. The custom attributes map is kept by reference, so
     * later writes through setAttribute are visible to whoever passed it in, and a null map makes
     * every attribute call throw.
     */
    public TrimRequestImpl(Map<String, Object> propertiesMap, Map<String, Object> customAttributes) {
        super(propertiesMap);
        this.customAttributes = customAttributes;
        Assert.notNull(getContextSettings(), "ContextSettings must be specified");
    }

    @Override
    public StandAloneContext getContext() {
        // Relies on the constructor check that ContextSettings is present.
        return getContextSettings().getContext();
    }

    @Override
    public String getDescription() {
        // Returns an empty string, never null, when no description was set.
        return (String) super.getProperty(DESCRIPTION, "");
    }

    @Override
    public SettingPartEnum getSettingPart() {
        // Defaults to VALUE when no part was set; the setter rejects null so the stored value
        // stays a SettingPartEnum.
        return (SettingPartEnum) super.getProperty(SETTING_PART, SettingPartEnum.VALUE);
    }

    @Override
    public void setSettingPart(SettingPartEnum settingPart) {
        Assert.argNotNull(settingPart, "setting part");
        super.setProperty(SETTING_PART, settingPart);
    }

    @Override
    public SettingPartEnum getChildSettingPart() {
        // Children default to TARGET, unlike the VALUE default for the request's own part.
        return (SettingPartEnum) super.getProperty(CHILD_SETTING_PART, SettingPartEnum.TARGET);
    }

    @Override
    public SettingPartEnum getCustomSettingPart(Parameter parameter) {
        // Returns null for a parameter with no custom part, so callers must fall back to
        // getSettingPart themselves.
        return getCustomSettingPartMap().get(parameter);
    }

    @Override
    public Map<Parameter, SettingPartEnum> getCustomSettingPartMap() {
        @SuppressWarnings("unchecked")
        Map<Parameter, SettingPartEnum> customSettingPartsMap = (Map<Parameter, SettingPartEnum>) super
                .getProperty(CUSTOM_SETTING_PART_MAP);
        // Created lazily and stored back, so changes to the returned map are kept in the request
        // and later calls return the same instance.
        if (customSettingPartsMap == null) {
            customSettingPartsMap = new HashMap<>();
            super.setProperty(CUSTOM_SETTING_PART_MAP, customSettingPartsMap);
        }
        return customSettingPartsMap;
    }

    @Override
    public boolean isDrive() {
        // Drive, commit, propagation, persistence and returning settings default to true; all
        // other flags default to false.
        return getBoolean(DRIVE, true);
    }

    @Override
    public boolean isCommit() {
        return getBoolean(COMMIT, true);
    }

    @Override
    public boolean isIgnoreErrors() {
        return getBoolean(IGNORE_ERRORS, false);
    }

    @Override
    public boolean isLenientDrive() {
        return getBoolean(LENIENT_DRIVE, false);
    }

    @Override
    public boolean isPropagateToChildren() {
        return getBoolean(PROPAGATE_TO_CHILDREN, true);
    }

    @Override
    public boolean isRelative() {
        return getBoolean(RELATIVE, false);
    }

    @Override
    public boolean isPersistSettings() {
        return getBoolean(PERSIST_SETTINGS, true);
    }

    @Override
    public boolean isReturnSettings() {
        return getBoolean(RETURN_SETTINGS, true);
    }

    @Override
    public boolean isForceDrive() {
        return getBoolean(FORCE_DRIVE, false);
    }

    @Override
    public Object getAttribute(String attrName) {
        return customAttributes.get(attrName);
    }

    @Override
    public void setAttribute(String attrName, Object attrValue) {
        customAttributes.put(attrName, attrValue);
    }

    @Override
    public Map<String, Object> getAttributes() {
        // A copy, so changes to the returned map do not reach the request; use setAttribute to
        // change attributes.
        return new HashMap<>(customAttributes);
    }

    @Override
    public final ContextSettings getContextSettings() {
        return (ContextSettings) super.getProperty(CONTEXT_SETTINGS);
    }

    @Override
    public Set<Parameter> getParameters() {
        @SuppressWarnings("unchecked")
        Set<Parameter> params = (Set<Parameter>) super.getProperty(PARAMETERS);
        // A null or empty PARAMETERS set means all parameters of the context settings, so an empty
        // set cannot be used to request no parameters.
        if (CollectionUtils.isEmpty(params)) {
            // Cannot be null after construction because getContextSettings is final and checked in
            // the constructor; kept as a guard.
            if (this.getContextSettings() == null) {
                return Collections.emptySet();
            }
            // Copied so callers can change the result without touching the context settings.
            return new HashSet<>(this.getContextSettings().getParameters());
        }
        // The stored set itself is returned, not a copy.
        return params;
    }

    @Override
    public boolean isForceProcessing() {
        return getBoolean(FORCE_PROCESSING, false);
    }

    @Override
    public boolean isSkipProcessing() {
        return getBoolean(SKIP_PROCESSING, false);
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder("TrimRequest[ ");
        builder.append(getGeneralTrimDescription(new StringBuilder()));
        builder.append(" ]");
        return builder.toString();
    }

    /**
     * The prefix is copied, not changed; subclasses can extend the text with their own fields.
     */
    protected String getGeneralTrimDescription(StringBuilder prefix) {
        StringBuilder builder = new StringBuilder(prefix);
        builder.append("ctx=").append(getContext().getName());
        builder.append(", settingPart=").append(getSettingPart());
        builder.append(", relative=").append(isRelative());
        builder.append(", drive=").append(isDrive());
        builder.append(", commit=").append(isCommit());
        builder.append(", lenientDrive=").append(isLenientDrive());
        builder.append(", params=").append(Nameds.getNames(getParameters()));
        return builder.toString();
    }
}
