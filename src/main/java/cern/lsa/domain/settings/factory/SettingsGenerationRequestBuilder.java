/*
 * Builds SettingsGenerationRequest objects by reusing the TrimRequestBuilder attribute storage and
 * adding sub-context and zero-setting options under their own keys. The constructor preloads
 * defaults through the ordinary setters, so later calls override them. Inherited setters are
 * redeclared to return this builder type, keeping fluent chains on this class. build runs the
 * inherited validation and then hands shallow copies of both attribute maps to the request
 * implementation.
 */
package cern.lsa.domain.settings.factory;

import cern.accsoft.commons.util.Assert;
import cern.lsa.domain.settings.Parameter;
import cern.lsa.domain.settings.SettingPartEnum;
import cern.lsa.domain.settings.SettingsGenerationRequest;
import cern.lsa.domain.settings.StandAloneContext;
import cern.lsa.domain.settings.SubContext;
import cern.lsa.domain.settings.spi.SettingsGenerationRequestImpl;

import java.util.Collection;
import java.util.HashMap;
import java.util.Set;

/**
 * <p>
 * SettingsGenerationRequestBuilder class.
 * </p>
 *
 * 
 */
public class SettingsGenerationRequestBuilder extends TrimRequestBuilder {
    /**
     * <p>
     * Constructor for SettingsGenerationRequestBuilder.
     * </p>
     */
    public SettingsGenerationRequestBuilder() {
        super();
        // Defaults are written after super(), so a caller's later setSettingPart,
        // setChildSettingPart or setDrive call replaces them.
        setSettingPart(SettingPartEnum.UPDATE_TARGET_NO_CORRECTION);
        setChildSettingPart(SettingPartEnum.TARGET);
        // The request is built with drive set to false unless setDrive(true) is called afterwards.
        setDrive(false);
    }

    /** {@inheritDoc} */
    @Override
    public SettingsGenerationRequestBuilder setContext(StandAloneContext context) {
        // The super call's return value is ignored and this is returned, so no cast is needed to
        // keep the narrower type.
        super.setContext(context);
        return this;
    }

    /** {@inheritDoc} */
    @Override
    public SettingsGenerationRequestBuilder setParameters(Collection<? extends Parameter> parameters) {
        super.setParameters(parameters);
        return this;
    }

    /** {@inheritDoc} */
    @Override
    public SettingsGenerationRequestBuilder setPropagateToChildren(boolean propagateToChildren) {
        super.setPropagateToChildren(propagateToChildren);
        return this;
    }

    /** {@inheritDoc} */
    @Override
    public SettingsGenerationRequestBuilder setPersistSettings(boolean persistSettings) {
        super.setPersistSettings(persistSettings);
        return this;
    }

    /** {@inheritDoc} */
    @Override
    public SettingsGenerationRequestBuilder setReturnSettings(boolean returnSettings) {
        super.setReturnSettings(returnSettings);
        return this;
    }
    
    /** {@inheritDoc} */
    @Override
    public SettingsGenerationRequestBuilder setDrive(boolean drive) {
        super.setDrive(drive);
        return this;
    }
    
    @Override
    public SettingsGenerationRequestBuilder setAttribute(String attrName, Object attrValue) {
        super.setAttribute(attrName, attrValue);
        return this;
    }
    
    @Override
    public SettingsGenerationRequestBuilder setDescription(String description) {
        super.setDescription(description);
        return this;
    }

    /**
     * returns a new instance of {@link SettingsGenerationRequestBuilder}.
     *
     * @return a new instance of {@link SettingsGenerationRequestBuilder}.
     */
    @Deprecated
    public static SettingsGenerationRequestBuilder newInstance() {
        return new SettingsGenerationRequestBuilder();
    }

    /**
     * <p>
     * setSubContexts.
     * </p>
     *
     * @param subContexts a {@link java.util.Set} object.
     * @return a {@link cern.lsa.domain.settings.factory.SettingsGenerationRequestBuilder} object.
     */
    public SettingsGenerationRequestBuilder setSubContexts(Set<? extends SubContext> subContexts) {
        // Null and empty sets are both refused when set, not deferred to build.
        Assert.notNull(subContexts, "SubContexts must not be null");
        Assert.notEmpty(subContexts, "SubContexts must not be empty");
        // The set is passed on as given, without being copied into a new set here.
        setRequestAttribute("SettingsGenerationRequestImpl.subContexts", subContexts);
        return this;
    }

    /**
     * <p>
     * setGenerateZeroSettings.
     * </p>
     *
     * @param generateZeroSettings a boolean.
     * @return a {@link cern.lsa.domain.settings.factory.SettingsGenerationRequestBuilder} object.
     */
    public SettingsGenerationRequestBuilder setGenerateZeroSettings(boolean generateZeroSettings) {
        setRequestAttribute("SettingsGenerationRequestImpl.generateZeroSettings", generateZeroSettings);
        return this;
    }


    /** {@inheritDoc} */
    @Override
    public SettingsGenerationRequest build() {
        // Validation comes from the parent class; no checks specific to sub-contexts or zero
        // settings are added here.
        validateBeforeBuild();
        // Both maps are shallowly copied into new HashMaps, so the request holds its own maps
        // while their keys and values remain the same objects as in the built attributes.
        return new SettingsGenerationRequestImpl(
                new HashMap<>(buildRequestAttributes()), new HashMap<>(buildCustomRequestAttributes()));
    }

}
