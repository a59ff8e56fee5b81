package cern.lsa.domain.settings.factory;

import cern.accsoft.commons.util.Assert;
import cern.accsoft.commons.value.ImmutableDiscreteFunction;
import cern.accsoft.commons.value.ImmutableDiscreteFunctionsArray;
import cern.accsoft.commons.value.ImmutableScalar;
import cern.accsoft.commons.value.ImmutableValue;
import cern.lsa.domain.settings.BeamProcess;
import cern.lsa.domain.settings.ContextSettings;
import cern.lsa.domain.settings.DrivableContext;
import cern.lsa.domain.settings.Parameter;
import cern.lsa.domain.settings.Setting;
import cern.lsa.domain.settings.SettingPartEnum;
import cern.lsa.domain.settings.StandAloneContext;
import cern.lsa.domain.settings.TrimRequest;
import cern.lsa.domain.settings.spi.TrimRequestImpl;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Builds a {@link TrimRequest}: the context, the new values (collected into the request's {@link ContextSettings})
 * and the flags of the trim. Flags not set keep the defaults that {@link TrimRequestImpl} reads for absent ones.
 * The request properties are kept under the keys of {@link TrimRequestImpl}, so subclasses add theirs the same way.
 */
public class TrimRequestBuilder {

    /**
     * Keyed by the TrimRequestImpl constants. CONTEXT_SETTINGS is written only by
     * validateBeforeBuild.
     */
    private final Map<String, Object> requestAttributes = new HashMap<>();

    /**
     * Free-form attributes from setAttribute and copyProperties, kept apart from the fixed request
     * properties.
     */
    private final Map<String, Object> customRequestAttributes = new HashMap<>();

    /**
     * setContextSettings replaces this object rather than changing it, so anything added before
     * that call is dropped.
     */
    private ContextSettingsBuilder contextSettingsBuilder = new ContextSettingsBuilder();

    /**
     * Copies the context settings, parameters, flags and custom attributes of the given request into this builder.
     */
    protected void copyProperties(TrimRequest request) {
        // Must come first, because it replaces the context settings builder. The rest of the steps
        // only write attributes.
        setContextSettings(request.getContextSettings());
        setParameters(request.getParameters());
        setSettingPart(request.getSettingPart());
        setChildSettingPart(request.getChildSettingPart());
        setCustomSettingPartMap(request.getCustomSettingPartMap());
        setPropagateToChildren(request.isPropagateToChildren());
        setRelative(request.isRelative());
        setIgnoreErrors(request.isIgnoreErrors());
        setLenientDrive(request.isLenientDrive());
        setPersistSettings(request.isPersistSettings());
        setReturnSettings(request.isReturnSettings());
        setDrive(request.isDrive());
        // Written directly because this builder has no commit setter.
        setRequestAttribute(TrimRequestImpl.COMMIT, request.isCommit());
        setForceDrive(request.isForceDrive());
        setForceProcessing(request.isForceProcessing());
        setSkipProcessing(request.isSkipProcessing());
        setDescription(request.getDescription());
        // Merged, so custom attributes set earlier under other names stay.
        customRequestAttributes.putAll(request.getAttributes());
    }

    protected void setRequestAttribute(String name, Object value) {
        requestAttributes.put(name, value);
    }

    protected Object getRequestAttribute(String name) {
        return requestAttributes.get(name);
    }

    /** the context of the trim; throws if none was set, directly or through the context settings */
    protected StandAloneContext getContext() {
        // Fails through the inner builder when neither setContext, setContextSettings nor an added
        // value has set a context.
        return contextSettingsBuilder.getContext();
    }

    /** the context settings of the request; set by {@link #validateBeforeBuild()} */
    protected ContextSettings getContextSettings() {
        return (ContextSettings) requestAttributes.get(TrimRequestImpl.CONTEXT_SETTINGS);
    }

    /** the parameters set to trim; empty when none were set (the request then trims all its settings) */
    @SuppressWarnings("unchecked")
    protected Set<Parameter> getParameters() {
        Set<Parameter> parameters = (Set<Parameter>) requestAttributes.get(TrimRequestImpl.PARAMETERS);
        // The empty fallback is immutable, so callers must not add to it.
        return parameters == null ? Collections.<Parameter> emptySet() : parameters;
    }

    public TrimRequestBuilder setAttribute(String attrName, Object attrValue) {
        customRequestAttributes.put(attrName, attrValue);
        return this;
    }

    public TrimRequestBuilder setContext(StandAloneContext context) {
        // A context different from the current one clears every value added so far.
        contextSettingsBuilder.context(context);
        return this;
    }

    /** Starts from the given context settings (and their context); values added afterwards join them. */
    public TrimRequestBuilder setContextSettings(ContextSettings contextSettings) {
        Assert.argNotNull(contextSettings, "contextSettings");
        // Drops the context and values held before. An earlier setContext has no effect after
        // this.
        contextSettingsBuilder = new ContextSettingsBuilder(contextSettings);
        return this;
    }

    public TrimRequestBuilder setParameters(Collection<? extends Parameter> parameters) {
        // Copied into a HashSet, so duplicates go and order is lost. A null collection throws
        // NullPointerException here.
        setRequestAttribute(TrimRequestImpl.PARAMETERS, new HashSet<Parameter>(parameters));
        return this;
    }

    public TrimRequestBuilder setSettingPart(SettingPartEnum settingPart) {
        Assert.argNotNull(settingPart, "setting part");
        setRequestAttribute(TrimRequestImpl.SETTING_PART, settingPart);
        return this;
    }

    public TrimRequestBuilder setChildSettingPart(SettingPartEnum settingPart) {
        Assert.argNotNull(settingPart, "child setting part");
        setRequestAttribute(TrimRequestImpl.CHILD_SETTING_PART, settingPart);
        return this;
    }

    public TrimRequestBuilder setCustomSettingPartMap(Map<Parameter, SettingPartEnum> customSettingPartMap) {
        // Copied, so addCustomSettingPart changes this copy and never the caller's map. A null map
        // throws NullPointerException.
        setRequestAttribute(TrimRequestImpl.CUSTOM_SETTING_PART_MAP, new HashMap<>(customSettingPartMap));
        return this;
    }

    @SuppressWarnings("unchecked")
    public TrimRequestBuilder addCustomSettingPart(Parameter parameter, SettingPartEnum settingPart) {
        // The map held in the attributes is changed in place, not replaced.
        Map<Parameter, SettingPartEnum> map = (Map<Parameter, SettingPartEnum>) getRequestAttribute(
                TrimRequestImpl.CUSTOM_SETTING_PART_MAP);
        if (map == null) {
            map = new HashMap<>();
            // Stored before the put below, so the entry is visible through the attribute.
            setRequestAttribute(TrimRequestImpl.CUSTOM_SETTING_PART_MAP, map);
        }
        map.put(parameter, settingPart);
        return this;
    }

    public TrimRequestBuilder setDescription(String description) {
        setRequestAttribute(TrimRequestImpl.DESCRIPTION, description);
        return this;
    }

    public TrimRequestBuilder setDrive(boolean drive) {
        setRequestAttribute(TrimRequestImpl.DRIVE, drive);
        return this;
    }

    public TrimRequestBuilder setForceDrive(boolean forceDrive) {
        setRequestAttribute(TrimRequestImpl.FORCE_DRIVE, forceDrive);
        return this;
    }

    public TrimRequestBuilder setForceProcessing(boolean forceProcessing) {
        setRequestAttribute(TrimRequestImpl.FORCE_PROCESSING, forceProcessing);
        return this;
    }

    public TrimRequestBuilder setSkipProcessing(boolean skipProcessing) {
        setRequestAttribute(TrimRequestImpl.SKIP_PROCESSING, skipProcessing);
        return this;
    }

    public TrimRequestBuilder setIgnoreErrors(boolean ignoreErrors) {
        setRequestAttribute(TrimRequestImpl.IGNORE_ERRORS, ignoreErrors);
        return this;
    }

    public TrimRequestBuilder setLenientDrive(boolean lenientDrive) {
        setRequestAttribute(TrimRequestImpl.LENIENT_DRIVE, lenientDrive);
        return this;
    }

    public TrimRequestBuilder setPersistSettings(boolean persistSettings) {
        setRequestAttribute(TrimRequestImpl.PERSIST_SETTINGS, persistSettings);
        return this;
    }

    public TrimRequestBuilder setPropagateToChildren(boolean propagateToChildren) {
        setRequestAttribute(TrimRequestImpl.PROPAGATE_TO_CHILDREN, propagateToChildren);
        return this;
    }

    public TrimRequestBuilder setRelative(boolean relative) {
        setRequestAttribute(TrimRequestImpl.RELATIVE, relative);
        return this;
    }

    public TrimRequestBuilder setReturnSettings(boolean returnSettings) {
        setRequestAttribute(TrimRequestImpl.RETURN_SETTINGS, returnSettings);
        return this;
    }

    /** Adds the function, cut into the beam processes of the context it spans. */
    public TrimRequestBuilder addFunction(Parameter parameter, ImmutableDiscreteFunction function) {
        contextSettingsBuilder.addFunction(parameter, function);
        return this;
    }

    public TrimRequestBuilder addFunctionsArray(Parameter parameter, ImmutableDiscreteFunctionsArray functionsArray) {
        contextSettingsBuilder.addFunctionsArray(parameter, functionsArray);
        return this;
    }

    /** Adds the scalar to each beam process of the given drivable context that the parameter belongs to. */
    public TrimRequestBuilder addScalar(Parameter parameter, DrivableContext ctx, ImmutableScalar scalar) {
        contextSettingsBuilder.addScalar(parameter, ctx, scalar);
        return this;
    }

    public TrimRequestBuilder addSetting(Setting setting) {
        contextSettingsBuilder.addSetting(setting);
        return this;
    }

    public TrimRequestBuilder addValue(Parameter parameter, BeamProcess beamProcess, ImmutableValue value) {
        contextSettingsBuilder.addValue(parameter, beamProcess, value);
        return this;
    }

    /**
     * Checks that a context was given and builds the context settings of the request from the values added.
     * Subclasses add their own checks after this one.
     */
    protected void validateBeforeBuild() {
        // Called first so that a missing context fails before the context settings are cloned.
        getContext();
        // Each call builds the context settings again from the same settings, so a repeated build
        // replaces the earlier value.
        setRequestAttribute(TrimRequestImpl.CONTEXT_SETTINGS, contextSettingsBuilder.build());
    }

    protected Map<String, Object> buildRequestAttributes() {
        // Shallow copy. The parameter set and the custom setting part map stay shared with a
        // request already built, so a later addCustomSettingPart also changes it.
        return new HashMap<>(requestAttributes);
    }

    protected Map<String, Object> buildCustomRequestAttributes() {
        return new HashMap<>(customRequestAttributes);
    }

    public TrimRequest build() {
        validateBeforeBuild();
        // Both attribute maps are copies taken now. Later top-level setters do not reach this
        // request.
        return new TrimRequestImpl(buildRequestAttributes(), buildCustomRequestAttributes());
    }
}
