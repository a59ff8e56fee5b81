/*
 * Builds RevertTrimRequest objects on top of the TrimRequestBuilder attribute storage, adding a
 * required trim header and a set of beam processes under their own attribute keys. A builder can
 * start empty or be seeded from an existing request through one of the copying constructors. The
 * inherited setters are redeclared only to narrow their return type, so fluent chains stay on this
 * class. At build time, validateBeforeBuild runs the inherited checks and requires the header. It
 * fills the beam processes from the context when none were set and rejects an empty set before the
 * implementation is created from the built attribute maps.
 */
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
import cern.lsa.domain.settings.RevertTrimRequest;
import cern.lsa.domain.settings.Setting;
import cern.lsa.domain.settings.SettingPartEnum;
import cern.lsa.domain.settings.StandAloneContext;
import cern.lsa.domain.settings.TrimHeader;
import cern.lsa.domain.settings.TrimRequest;
import cern.lsa.domain.settings.spi.RevertTrimRequestImpl;

import java.util.Collection;
import java.util.HashSet;
import java.util.Map;

public class RevertTrimRequestBuilder extends TrimRequestBuilder {
    
    public RevertTrimRequestBuilder() {
        super();
    }
    
    /**
     * Because the argument's static type is RevertTrimRequest, the private copyProperties overload
     * below is chosen, so the trim header and beam processes are copied along with the inherited
     * properties.
     */
    public RevertTrimRequestBuilder(RevertTrimRequest originalRequest) {
        copyProperties(originalRequest);
    }

    /**
     * With a plain TrimRequest the private overload does not apply, so the call resolves to the
     * inherited copyProperties and no trim header or beam processes are copied. The header must
     * then be set before build, and the beam processes otherwise fall back to the context's.
     */
    public RevertTrimRequestBuilder(TrimRequest originalRequest) {
        copyProperties(originalRequest);
    }
    
    /**
     * returns a new instance of {@link RevertTrimRequestBuilder}.
     * 
     * @return a new instance of {@link RevertTrimRequestBuilder}.
     */
    @Deprecated
    public static RevertTrimRequestBuilder newInstance() {
        return new RevertTrimRequestBuilder();
    }

    private void copyProperties(RevertTrimRequest originalRequest) {
        // Inherited properties are copied first, then the two revert-specific attributes go
        // through the public setters, so the copied beam processes pass the same null check and
        // set copy as a caller's value.
        super.copyProperties(originalRequest);
        
        this.setTrimHeader(originalRequest.getTrimHeader());
        this.setBeamProcesses(originalRequest.getBeamProcesses());
    }

    public RevertTrimRequestBuilder setTrimHeader(TrimHeader trimHeader) {
        // No null check here; a missing header is only rejected when validateBeforeBuild runs.
        this.setRequestAttribute("RevertTrimRequestImpl.trimHeader", trimHeader);
        return this;
    }
    
    public RevertTrimRequestBuilder setBeamProcesses(Collection<BeamProcess> beamProcesses) {
        // Null is rejected immediately, while an empty collection is accepted here and only
        // rejected at build time.
        Assert.argNotNull(beamProcesses, "beamProcesses");
        
        // Copying into a HashSet collapses duplicates and detaches the stored value from the
        // caller's collection, e.g. [bp1, bp1, bp2] is stored as {bp1, bp2}.
        this.setRequestAttribute("RevertTrimRequestImpl.beamProcesses", new HashSet<>(beamProcesses));
        return this;
    }
    
    
    /* Adapted methods */
    @Override
    public RevertTrimRequestBuilder setAttribute(String attrName, Object attrValue) {
        // Each adapted method delegates to the superclass and casts the result back to this type.
        // The cast holds as long as the superclass setter returns the receiver, and it lets calls
        // such as setTrimHeader follow in the same chain.
        return (RevertTrimRequestBuilder) super.setAttribute(attrName, attrValue);
    }
    
    @Override
    public RevertTrimRequestBuilder setChildSettingPart(SettingPartEnum settingPart) {
        return (RevertTrimRequestBuilder) super.setChildSettingPart(settingPart);
    }
    
    @Override
    public RevertTrimRequestBuilder setContextSettings(ContextSettings contextSettings) {
        return (RevertTrimRequestBuilder) super.setContextSettings(contextSettings);
    }
    
    @Override
    public RevertTrimRequestBuilder setCustomSettingPartMap(Map<Parameter,SettingPartEnum> customSettingPartMap) {
        return (RevertTrimRequestBuilder) super.setCustomSettingPartMap(customSettingPartMap);
    }
    
    @Override
    public RevertTrimRequestBuilder setDescription(String description) {
        return (RevertTrimRequestBuilder) super.setDescription(description);
    }
    
    @Override
    public RevertTrimRequestBuilder setDrive(boolean drive) {
        return (RevertTrimRequestBuilder) super.setDrive(drive);
    }
    
    @Override
    public RevertTrimRequestBuilder setForceDrive(boolean forceDrive) {
        return (RevertTrimRequestBuilder) super.setForceDrive(forceDrive);
    }
    
    @Override
    public RevertTrimRequestBuilder setForceProcessing(boolean forceProcessing) {
        return (RevertTrimRequestBuilder) super.setForceProcessing(forceProcessing);
    }
    
    @Override
    public RevertTrimRequestBuilder setIgnoreErrors(boolean ignoreErrors) {
        return (RevertTrimRequestBuilder) super.setIgnoreErrors(ignoreErrors);
    }
    
    @Override
    public RevertTrimRequestBuilder setLenientDrive(boolean lenientDrive) {
        return (RevertTrimRequestBuilder) super.setLenientDrive(lenientDrive);
    }
    
    @Override
    public RevertTrimRequestBuilder setParameters(Collection<? extends Parameter> parameters) {
        return (RevertTrimRequestBuilder) super.setParameters(parameters);
    }
    
    @Override
    public RevertTrimRequestBuilder setPersistSettings(boolean persistSettings) {
        return (RevertTrimRequestBuilder) super.setPersistSettings(persistSettings);
    }
    
    @Override
    public RevertTrimRequestBuilder setPropagateToChildren(boolean propagateToChildren) {
        return (RevertTrimRequestBuilder) super.setPropagateToChildren(propagateToChildren);
    }
    
    @Override
    public RevertTrimRequestBuilder setRelative(boolean relative) {
        return (RevertTrimRequestBuilder) super.setRelative(relative);
    }
    
    @Override
    public RevertTrimRequestBuilder setReturnSettings(boolean returnSettings) {
        return (RevertTrimRequestBuilder) super.setReturnSettings(returnSettings);
    }
    
    @Override
    public RevertTrimRequestBuilder setSettingPart(SettingPartEnum settingPart) {
        return (RevertTrimRequestBuilder) super.setSettingPart(settingPart);
    }
    
    @Override
    public RevertTrimRequestBuilder setSkipProcessing(boolean skipProcessing) {
        return (RevertTrimRequestBuilder) super.setSkipProcessing(skipProcessing);
    }
    
    @Override
    public RevertTrimRequestBuilder setContext(StandAloneContext context) {
        return (RevertTrimRequestBuilder) super.setContext(context);
    }
    
    @Override
    public RevertTrimRequestBuilder addCustomSettingPart(Parameter parameter, SettingPartEnum settingPart) {
        return (RevertTrimRequestBuilder) super.addCustomSettingPart(parameter, settingPart);
    }
    
    @Override
    public RevertTrimRequestBuilder addFunction(Parameter parameter, ImmutableDiscreteFunction function) {
        return (RevertTrimRequestBuilder) super.addFunction(parameter, function);
    }
    
    @Override
    public RevertTrimRequestBuilder addFunctionsArray(Parameter parameter, ImmutableDiscreteFunctionsArray functionsArray) {
        return (RevertTrimRequestBuilder) super.addFunctionsArray(parameter, functionsArray);
    }
    
    @Override
    public RevertTrimRequestBuilder addScalar(Parameter parameter, DrivableContext ctx, ImmutableScalar scalar) {
        return (RevertTrimRequestBuilder) super.addScalar(parameter, ctx, scalar);
    }
    
    @Override
    public RevertTrimRequestBuilder addSetting(Setting setting) {
        return (RevertTrimRequestBuilder) super.addSetting(setting);
    }
    
    @Override
    public RevertTrimRequestBuilder addValue(Parameter parameter, BeamProcess beamProcess, ImmutableValue value) {
        return (RevertTrimRequestBuilder) super.addValue(parameter, beamProcess, value);
    }
    /* End adapted methods */
    
    
    @Override
    protected void validateBeforeBuild() {
        // Inherited checks run first, before the revert-specific default is applied.
        super.validateBeforeBuild();
        
        Assert.notNull(getRequestAttribute("RevertTrimRequestImpl.trimHeader"), "Trim header can't be null");
        // Defaulting happens only when no beam processes were set: a context whose beam processes
        // are {bp1, bp2} makes the request carry both. An explicitly set empty set is not replaced
        // and fails the check below.
        if (getRequestAttribute("RevertTrimRequestImpl.beamProcesses") == null) {
            setBeamProcesses(getContext().getBeamProcesses());
        }
        // Reached with either the caller's set or the context default; an empty result fails here.
        Assert.notEmpty((Collection<BeamProcess>)getRequestAttribute("RevertTrimRequestImpl.beamProcesses"), "Beam processes can't be empty");
    }
    
    @Override
    public RevertTrimRequest build() {
        // Validation must precede building because it can still add the default beam processes to
        // the attributes that buildRequestAttributes then reads.
        validateBeforeBuild();
        
        return new RevertTrimRequestImpl(buildRequestAttributes(), buildCustomRequestAttributes());
    }
}
