/*
 * Extends TrimRequestBuilder to build requests that copy settings from source contexts to
 * destination contexts. The copy-specific options are not fields: they are stored as named request
 * attributes in the parent's attribute store and read back under the same keys during validation.
 * The overridden setters and add methods only narrow the return type, so chained calls keep this
 * builder type. build runs validateBeforeBuild, which adds checks for the settings source, for
 * non-empty source and destination contexts, and for the destination-parameter rule. It then
 * creates a CopySettingsRequestImpl from the attributes built by the parent.
 */
package cern.lsa.domain.settings.factory;

import cern.accsoft.commons.util.Assert;
import cern.accsoft.commons.value.ImmutableDiscreteFunction;
import cern.accsoft.commons.value.ImmutableDiscreteFunctionsArray;
import cern.accsoft.commons.value.ImmutableScalar;
import cern.accsoft.commons.value.ImmutableValue;
import cern.lsa.domain.settings.BeamProcess;
import cern.lsa.domain.settings.Context;
import cern.lsa.domain.settings.ContextSettings;
import cern.lsa.domain.settings.CopySettingsRequest;
import cern.lsa.domain.settings.DrivableContext;
import cern.lsa.domain.settings.Parameter;
import cern.lsa.domain.settings.Setting;
import cern.lsa.domain.settings.SettingPartEnum;
import cern.lsa.domain.settings.SettingsSource;
import cern.lsa.domain.settings.StandAloneContext;
import cern.lsa.domain.settings.TrimRequest;
import cern.lsa.domain.settings.spi.CopySettingsRequestImpl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Map;

public class CopySettingsRequestBuilder extends TrimRequestBuilder {

    public CopySettingsRequestBuilder() {
    }

    /**
     * Copies both the trim options and the four copy-specific attributes from the given request.
     */
    public CopySettingsRequestBuilder(CopySettingsRequest originalRequest) {
        copyProperties(originalRequest);
    }

    /**
     * The argument's static type is TrimRequest, so overload resolution picks the parent's
     * copyProperties and the copy-specific attributes stay unset until their setters are called.
     */
    public CopySettingsRequestBuilder(TrimRequest originalRequest) {
        copyProperties(originalRequest);
    }

    /**
     * @deprecated Use CopySettingsRequestBuilder() constructor
     */
    @Deprecated
    public static CopySettingsRequestBuilder newInstance() {
        return new CopySettingsRequestBuilder();
    }

    /**
     * The parent's properties are copied first, then the copy attributes; the context setters
     * reject null, so the original request must return non-null source and destination contexts.
     */
    private void copyProperties(CopySettingsRequest request) {
        super.copyProperties(request);
        setSettingsSource(request.getSettingsSource());
        setSourceContexts(request.getSourceContexts());
        setDestinationContexts(request.getDestinationContexts());
        setDestinationParameters(request.getDestinationParameters());
    }

    /**
     * Indicates the source for the settings when copying.
     * @param settingsSource the settings source
     */
    public CopySettingsRequestBuilder setSettingsSource(SettingsSource settingsSource) {
        // Stored under the key that validateBeforeBuild reads, which is where a missing source is
        // reported.
        setRequestAttribute("CopySettingsRequestImpl.settingsSource", settingsSource);
        return this;
    }

    /**
     * The source contexts to get the settings from.
     * @param sourceContexts the source contexts list to get the settings from
     */
    public CopySettingsRequestBuilder setSourceContexts(Collection<? extends Context> sourceContexts) {
        Assert.argNotNull(sourceContexts, "sourceContexts");
        // Copied into a new ArrayList, so later changes to the caller's collection do not alter
        // the request.
        setRequestAttribute("CopySettingsRequestImpl.sourceContexts", new ArrayList<>(sourceContexts));
        return this;
    }

    /**
     * The destination contexts to copy the settings to.
     * @param destinationContexts the destination contexts to copy the settings to
     */
    public CopySettingsRequestBuilder setDestinationContexts(Collection<? extends Context> destinationContexts) {
        Assert.argNotNull(destinationContexts, "destinationContexts");
        setRequestAttribute("CopySettingsRequestImpl.destinationContexts", new ArrayList<>(destinationContexts));
        return this;
    }

    /**
     * The destination parameters to copy the settings to. This list is optional. When it is set, only a single
     * source context and parameter may be used.
     * @param destinationParameters the destination parameters to copy the settings to
     */
    public CopySettingsRequestBuilder setDestinationParameters(Collection<? extends Parameter> destinationParameters) {
        // Null is stored as null and counts as not set; a non-null collection is copied into a
        // HashSet, which drops duplicate parameters.
        setRequestAttribute("CopySettingsRequestImpl.destinationParameters",
                destinationParameters == null ? null : new HashSet<>(destinationParameters));
        return this;
    }

    /**
     * Each override from here to addValue delegates to the parent and casts the result, so chained
     * calls keep returning CopySettingsRequestBuilder.
     */
    @Override
    public CopySettingsRequestBuilder setAttribute(String attrName, Object attrValue) {
        return (CopySettingsRequestBuilder) super.setAttribute(attrName, attrValue);
    }

    @Override
    public CopySettingsRequestBuilder setChildSettingPart(SettingPartEnum settingPart) {
        return (CopySettingsRequestBuilder) super.setChildSettingPart(settingPart);
    }

    @Override
    public CopySettingsRequestBuilder setContextSettings(ContextSettings contextSettings) {
        return (CopySettingsRequestBuilder) super.setContextSettings(contextSettings);
    }

    @Override
    public CopySettingsRequestBuilder setCustomSettingPartMap(Map<Parameter, SettingPartEnum> customSettingPartMap) {
        return (CopySettingsRequestBuilder) super.setCustomSettingPartMap(customSettingPartMap);
    }

    @Override
    public CopySettingsRequestBuilder setDescription(String description) {
        return (CopySettingsRequestBuilder) super.setDescription(description);
    }

    @Override
    public CopySettingsRequestBuilder setDrive(boolean drive) {
        return (CopySettingsRequestBuilder) super.setDrive(drive);
    }

    @Override
    public CopySettingsRequestBuilder setForceDrive(boolean forceDrive) {
        return (CopySettingsRequestBuilder) super.setForceDrive(forceDrive);
    }

    @Override
    public CopySettingsRequestBuilder setForceProcessing(boolean forceProcessing) {
        return(CopySettingsRequestBuilder) super.setForceProcessing(forceProcessing);
    }

    @Override
    public CopySettingsRequestBuilder setIgnoreErrors(boolean ignoreErrors) {
        return (CopySettingsRequestBuilder) super.setIgnoreErrors(ignoreErrors);
    }

    @Override
    public CopySettingsRequestBuilder setLenientDrive(boolean lenientDrive) {
        return (CopySettingsRequestBuilder) super.setLenientDrive(lenientDrive);
    }

    @Override
    public CopySettingsRequestBuilder setParameters(Collection<? extends Parameter> parameters) {
        return (CopySettingsRequestBuilder) super.setParameters(parameters);
    }

    @Override
    public CopySettingsRequestBuilder setPersistSettings(boolean persistSettings) {
        return (CopySettingsRequestBuilder) super.setPersistSettings(persistSettings);
    }

    @Override
    public CopySettingsRequestBuilder setPropagateToChildren(boolean propagateToChildren) {
        return (CopySettingsRequestBuilder) super.setPropagateToChildren(propagateToChildren);
    }

    @Override
    public CopySettingsRequestBuilder setRelative(boolean relative) {
        return (CopySettingsRequestBuilder) super.setRelative(relative);
    }

    @Override
    public CopySettingsRequestBuilder setReturnSettings(boolean returnSettings) {
        return (CopySettingsRequestBuilder) super.setReturnSettings(returnSettings);
    }

    @Override
    public CopySettingsRequestBuilder setSettingPart(SettingPartEnum settingPart) {
        return (CopySettingsRequestBuilder) super.setSettingPart(settingPart);
    }

    @Override
    public CopySettingsRequestBuilder setSkipProcessing(boolean skipProcessing) {
        return (CopySettingsRequestBuilder) super.setSkipProcessing(skipProcessing);
    }

    @Override
    public CopySettingsRequestBuilder setContext(StandAloneContext context) {
        return (CopySettingsRequestBuilder) super.setContext(context);
    }

    @Override
    public CopySettingsRequestBuilder addCustomSettingPart(Parameter parameter, SettingPartEnum settingPart) {
        return (CopySettingsRequestBuilder) super.addCustomSettingPart(parameter, settingPart);
    }

    @Override
    public CopySettingsRequestBuilder addFunction(Parameter parameter, ImmutableDiscreteFunction function) {
        return (CopySettingsRequestBuilder) super.addFunction(parameter, function);
    }

    @Override
    public CopySettingsRequestBuilder addFunctionsArray(Parameter parameter, ImmutableDiscreteFunctionsArray functionsArray) {
        return (CopySettingsRequestBuilder) super.addFunctionsArray(parameter, functionsArray);
    }

    @Override
    public CopySettingsRequestBuilder addScalar(Parameter parameter, DrivableContext ctx, ImmutableScalar scalar) {
        return (CopySettingsRequestBuilder) super.addScalar(parameter, ctx, scalar);
    }

    @Override
    public CopySettingsRequestBuilder addSetting(Setting setting) {
        return (CopySettingsRequestBuilder) super.addSetting(setting);
    }

    @Override
    public CopySettingsRequestBuilder addValue(Parameter parameter, BeamProcess beamProcess, ImmutableValue value) {
        return (CopySettingsRequestBuilder) super.addValue(parameter, beamProcess, value);
    }

    @Override
    protected void validateBeforeBuild() {
        // The parent's checks run first, so its failures are reported before the copy-specific
        // ones.
        super.validateBeforeBuild();
        Assert.notNull(getRequestAttribute("CopySettingsRequestImpl.settingsSource"), "Settings source can't be null");
        // Both context lists must hold at least one context; the setters alone only rule out null.
        Assert.notEmpty((Collection<Context>)getRequestAttribute("CopySettingsRequestImpl.sourceContexts"),
                "Source contexts can't be empty");
        Assert.notEmpty((Collection<Context>) getRequestAttribute("CopySettingsRequestImpl.destinationContexts"),
                "Destination contexts can't be empty");
        // With no destination parameters this passes; with destination parameters, exactly one
        // source parameter and one source context are required, so parameters {A} with contexts
        // {C} pass while contexts {C1, C2} fail.
        Assert.isTrue(!hasDestinationParameters() || (hasSingleSourceParameter() && hasSingleSourceContext()),
                "When destination Parameter(s) is set, only one source Parameter and one source Context must be specified");
    }

    private boolean hasDestinationParameters() {
        Collection<Parameter> destinationParameters =
                (Collection<Parameter>) getRequestAttribute("CopySettingsRequestImpl.destinationParameters");
        // Null and empty are treated alike, so an empty destination set does not trigger the
        // single-source rule.
        return destinationParameters != null && !destinationParameters.isEmpty();
    }

    private boolean hasSingleSourceContext() {
        Collection<Context> contexts = (Collection<Context>) getRequestAttribute("CopySettingsRequestImpl.sourceContexts");
        return contexts != null && contexts.size() == 1;
    }

    private boolean hasSingleSourceParameter() {
        // The source parameters are read from the parent's attribute key, not from a copy-specific
        // one.
        Collection<Parameter> sourceParameters = (Collection<Parameter>) getRequestAttribute("TrimRequestImpl.parameters");
        return sourceParameters != null && sourceParameters.size() == 1;
    }

    /**
     * @return CopySettingsRequest instance reflecting the options set up in this builder
     */
    @Override
    public CopySettingsRequest build() {
        // Calls the overridden validateBeforeBuild, so the parent's checks and the copy checks
        // both run before the attributes are built.
        this.validateBeforeBuild();
        return new CopySettingsRequestImpl(buildRequestAttributes(), buildCustomRequestAttributes());
    }
}
