/*
 * Builds an IncorporationRequest on top of the trim-request state held by TrimRequestBuilder,
 * adding a set of incorporation settings stored as one request attribute and changed in place. The
 * overridden fluent setters only narrow the return type, so chained calls stay on this builder.
 * build() runs the inherited validation and then three checks before it hands the built attributes
 * to IncorporationRequestImpl. The checks are: each incorporation setting's beam process lies in
 * the request's stand-alone context, no parameter is both trimmed and incorporated, and all
 * involved parameters share at most one default hierarchy.
 */
package cern.lsa.domain.settings.factory;

import cern.accsoft.commons.util.Assert;
import cern.accsoft.commons.value.ImmutableDiscreteFunction;
import cern.accsoft.commons.value.ImmutableDiscreteFunctionsArray;
import cern.accsoft.commons.value.ImmutableScalar;
import cern.accsoft.commons.value.ImmutableValue;
import cern.lsa.domain.settings.BeamProcess;
import cern.lsa.domain.settings.ContextSettings;
import cern.lsa.domain.settings.Contexts;
import cern.lsa.domain.settings.DrivableContext;
import cern.lsa.domain.settings.IncorporationRequest;
import cern.lsa.domain.settings.IncorporationSetting;
import cern.lsa.domain.settings.Parameter;
import cern.lsa.domain.settings.Parameters;
import cern.lsa.domain.settings.Setting;
import cern.lsa.domain.settings.SettingPartEnum;
import cern.lsa.domain.settings.StandAloneContext;
import cern.lsa.domain.settings.spi.IncorporationRequestImpl;
import cern.lsa.domain.settings.spi.util.TrimHelper;

import java.util.Collection;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class IncorporationRequestBuilder extends TrimRequestBuilder {
	public IncorporationRequestBuilder() {
		// The set is created once here, and every later add or replace works on this same
		// instance, read back through getIncorporationSettings.
		setRequestAttribute("IncorporationRequest.incorporationSettings", new HashSet<IncorporationSetting>());
	}

	public IncorporationRequestBuilder(IncorporationRequest originalRequest) {
		// this() must run first so the settings set exists before copyProperties clears and
		// refills it.
		this();
		copyProperties(originalRequest);
	}

	@Deprecated
	public static IncorporationRequestBuilder newInstance() {
		return new IncorporationRequestBuilder();
	}

	/**
	 * Copies the inherited trim properties through the superclass, then replaces this builder's
	 * incorporation settings with those of the source request.
	 */
	private void copyProperties(IncorporationRequest request) {
		super.copyProperties(request);
		setIncorporationSettings(request.getIncorporationSettings());
	}

	public IncorporationRequestBuilder addIncorporationSetting(IncorporationSetting newIncorporationSetting) {
		Set<IncorporationSetting> incorporationSettings = getIncorporationSettings();
		// The attribute is a HashSet, so adding a setting equal to one already present leaves the
		// set unchanged.
		incorporationSettings.add(newIncorporationSetting);
		return this;
	}

	public IncorporationRequestBuilder setIncorporationSettings(Collection<IncorporationSetting> newIncorporationSettings) {
		Set<IncorporationSetting> incorporationSettings = getIncorporationSettings();
		// Clearing before addAll makes this a replace, not a merge; a null argument makes
		// HashSet.addAll throw NullPointerException after the set has already been emptied.
		incorporationSettings.clear();
		incorporationSettings.addAll(newIncorporationSettings);
		return this;
	}

	private Set<IncorporationSetting> getIncorporationSettings() {
		// Unchecked cast that depends on the HashSet stored under this key by the constructor.
		return (Set<IncorporationSetting>) getRequestAttribute("IncorporationRequest.incorporationSettings");
	}

	/**
	 * This and each override below delegate unchanged and only cast the result, so a chain can
	 * reach addIncorporationSetting and build after any inherited setter.
	 */
	@Override
	public IncorporationRequestBuilder setAttribute(String attrName, Object attrValue) {
		return (IncorporationRequestBuilder) super.setAttribute(attrName, attrValue);
	}

	@Override
	public IncorporationRequestBuilder setChildSettingPart(SettingPartEnum settingPart) {
		return (IncorporationRequestBuilder) super.setChildSettingPart(settingPart);
	}

	@Override
	public IncorporationRequestBuilder setContextSettings(ContextSettings contextSettings) {
		return (IncorporationRequestBuilder) super.setContextSettings(contextSettings);
	}

	@Override
	public IncorporationRequestBuilder setCustomSettingPartMap(Map<Parameter, SettingPartEnum> customSettingPartMap) {
		return (IncorporationRequestBuilder) super.setCustomSettingPartMap(customSettingPartMap);
	}

	@Override
	public IncorporationRequestBuilder setDescription(String description) {
		return (IncorporationRequestBuilder) super.setDescription(description);
	}

	@Override
	public IncorporationRequestBuilder setDrive(boolean drive) {
		return (IncorporationRequestBuilder) super.setDrive(drive);
	}

	@Override
	public IncorporationRequestBuilder setForceDrive(boolean forceDrive) {
		return (IncorporationRequestBuilder) super.setForceDrive(forceDrive);
	}

	@Override
	public IncorporationRequestBuilder setForceProcessing(boolean forceProcessing) {
		return (IncorporationRequestBuilder) super.setForceProcessing(forceProcessing);
	}

	@Override
	public IncorporationRequestBuilder setIgnoreErrors(boolean ignoreErrors) {
		return (IncorporationRequestBuilder) super.setIgnoreErrors(ignoreErrors);
	}

	@Override
	public IncorporationRequestBuilder setLenientDrive(boolean lenientDrive) {
		return (IncorporationRequestBuilder) super.setLenientDrive(lenientDrive);
	}

	@Override
	public IncorporationRequestBuilder setParameters(Collection<? extends Parameter> parameters) {
		return (IncorporationRequestBuilder) super.setParameters(parameters);
	}

	@Override
	public IncorporationRequestBuilder setPersistSettings(boolean persistSettings) {
		return (IncorporationRequestBuilder) super.setPersistSettings(persistSettings);
	}

	@Override
	public IncorporationRequestBuilder setPropagateToChildren(boolean propagateToChildren) {
		return (IncorporationRequestBuilder) super.setPropagateToChildren(propagateToChildren);
	}

	@Override
	public IncorporationRequestBuilder setRelative(boolean relative) {
		return (IncorporationRequestBuilder) super.setRelative(relative);
	}

	@Override
	public IncorporationRequestBuilder setReturnSettings(boolean returnSettings) {
		return (IncorporationRequestBuilder) super.setReturnSettings(returnSettings);
	}

	@Override
	public IncorporationRequestBuilder setSettingPart(SettingPartEnum settingPart) {
		return (IncorporationRequestBuilder) super.setSettingPart(settingPart);
	}

	@Override
	public IncorporationRequestBuilder setSkipProcessing(boolean skipProcessing) {
		return (IncorporationRequestBuilder) super.setSkipProcessing(skipProcessing);
	}

	@Override
	public IncorporationRequestBuilder setContext(StandAloneContext context) {
		return (IncorporationRequestBuilder) super.setContext(context);
	}

	@Override
	public IncorporationRequestBuilder addCustomSettingPart(Parameter parameter, SettingPartEnum settingPart) {
		return (IncorporationRequestBuilder) super.addCustomSettingPart(parameter, settingPart);
	}

	@Override
	public IncorporationRequestBuilder addFunction(Parameter parameter, ImmutableDiscreteFunction function) {
		return (IncorporationRequestBuilder) super.addFunction(parameter, function);
	}

	@Override
	public IncorporationRequestBuilder addFunctionsArray(Parameter parameter, ImmutableDiscreteFunctionsArray functionsArray) {
		return (IncorporationRequestBuilder) super.addFunctionsArray(parameter, functionsArray);
	}

	@Override
	public IncorporationRequestBuilder addScalar(Parameter parameter, DrivableContext ctx, ImmutableScalar scalar) {
		return (IncorporationRequestBuilder) super.addScalar(parameter, ctx, scalar);
	}

	@Override
	public IncorporationRequestBuilder addSetting(Setting setting) {
		return (IncorporationRequestBuilder) super.addSetting(setting);
	}

	@Override
	public IncorporationRequestBuilder addValue(Parameter parameter, BeamProcess beamProcess, ImmutableValue value) {
		return (IncorporationRequestBuilder) super.addValue(parameter, beamProcess, value);
	}

	@Override
	public IncorporationRequest build() {
		// Validation runs before any object is created, so an invalid builder yields an exception
		// and no request.
		validateBeforeBuild();
		// The incorporation settings reach the request as part of the built request attributes,
		// under the key set in the constructor.
		return new IncorporationRequestImpl(buildRequestAttributes(), buildCustomRequestAttributes());
	}

	@Override
	protected void validateBeforeBuild() {
		// The inherited checks run first; among the three checks that follow, the first failing
		// Assert ends validation.
		super.validateBeforeBuild();
		checkIncorporationSettingsBelongToDestinationContext();
		checkNoParametersToTrimAndIncorporateAtTheSameTime();
		checkAllParametersHaveSameDefaultHierarchy();
	}

	/**
	 * Each incorporation setting's beam process is mapped to its stand-alone context and compared
	 * by equals with the request context; with no incorporation settings, the loop body never
	 * runs.
	 */
	private void checkIncorporationSettingsBelongToDestinationContext() {
		StandAloneContext destContext = getContext();
		for (IncorporationSetting incorporationSetting : getIncorporationSettings()) {
			BeamProcess destBeamProcess = incorporationSetting.getSetting().getBeamProcess();
			StandAloneContext standAloneContext = Contexts.getStandAloneContext(destBeamProcess);
			Assert.isTrue(destContext.equals(standAloneContext),
					destBeamProcess.getName() + " does not belong to " + destContext.getName());
		}
	}

	/**
	 * The parameters to trim are the explicit parameters plus those of the context settings. For
	 * example, trimming {A, B} while incorporating {B, C} leaves {B} after retainAll, and the
	 * assertion fails with a message naming B.
	 */
	private void checkNoParametersToTrimAndIncorporateAtTheSameTime() {
		Set<Parameter> parametersToTrim = new HashSet<>(getParameters());
		parametersToTrim.addAll(getContextSettings().getParameters());
		Set<Parameter> parametersToIncorporate = TrimHelper.extractParameters(getIncorporationSettings());
		parametersToIncorporate.retainAll(parametersToTrim);
		Assert.isTrue(parametersToIncorporate.isEmpty(), "Some parameters are requested to be trimmed "
				+ "and incorporated at the same time: " + parametersToIncorporate);
	}

	/**
	 * Parameters from all three sources are pooled, and their distinct default hierarchies must
	 * number zero or one. Two parameters with different default hierarchies give a set of size 2
	 * and fail.
	 */
	private void checkAllParametersHaveSameDefaultHierarchy() {
		Set<Parameter> allParameters = new HashSet<>(getParameters());
		allParameters.addAll(getContextSettings().getParameters());
		allParameters.addAll(TrimHelper.extractParameters(getIncorporationSettings()));
		Set<String> defaultHierarchies = Parameters.extractDefaultHierarchies(allParameters);
		Assert.isTrue(defaultHierarchies.size() <= 1, "Parameters have different default hierarchies: " + defaultHierarchies);
	}

}
