/*
 * Static helpers around trim requests. One group checks whether a parameter has, or has updated, a
 * setting in a beam process. These checks look the setting up directly when the two are
 * compatible, and otherwise scan the corresponding beam processes from Contexts, stopping at the
 * first hit. Other helpers collect every parameter a request touches, including those of an
 * incorporation request, and build a non-driving trim request from acquired values. Request
 * attributes keyed by TrimConstants strings supply the originally trimmed settings and the
 * parameter hierarchy.
 */
package cern.lsa.domain.settings.spi.util;

import cern.accsoft.commons.util.Mappers;
import cern.accsoft.commons.value.DiscreteFunction;
import cern.accsoft.commons.value.DiscreteFunctions;
import cern.accsoft.commons.value.ImmutableDiscreteFunction;
import cern.accsoft.commons.value.ImmutableScalar;
import cern.accsoft.commons.value.ImmutableValue;
import cern.accsoft.commons.value.Type;
import cern.japc.ParameterException;
import cern.lsa.domain.exploitation.FailSafeImmutableValue;
import cern.lsa.domain.settings.BeamProcess;
import cern.lsa.domain.settings.ContextFamily;
import cern.lsa.domain.settings.ContextSettings;
import cern.lsa.domain.settings.Contexts;
import cern.lsa.domain.settings.Cycle;
import cern.lsa.domain.settings.DrivableContext;
import cern.lsa.domain.settings.IncorporationRequest;
import cern.lsa.domain.settings.IncorporationSetting;
import cern.lsa.domain.settings.Parameter;
import cern.lsa.domain.settings.ParameterSettings;
import cern.lsa.domain.settings.Parameters;
import cern.lsa.domain.settings.Setting;
import cern.lsa.domain.settings.SettingPartEnum;
import cern.lsa.domain.settings.TrimException;
import cern.lsa.domain.settings.TrimRequest;
import cern.lsa.domain.settings.factory.TrimRequestBuilder;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TrimHelper {

    private static final Logger LOGGER = LoggerFactory.getLogger(TrimHelper.class);

    /**
     * True only when the parameter's type allows link rules and a parent exists. The exception is
     * a parent whose type disallows link rules while it belongs to a function beam process, which
     * gives false. Example: a linkable parameter with a non-linkable parent outside any function
     * beam process gives true.
     */
    public static boolean canParameterAndItsParentHaveSettingsInBeamOut(Parameter parameter, Parameter parent) {
        if (!(parameter.getType().isLinkRuleApplicable() && parent != null)) {
            return false;
        }

        if (!parent.getType().isLinkRuleApplicable() && parent.belongsToFunctionBeamProcess()) {
            return false;
        }

        return true;
    }

    /**
     * For a compatible beam process the update flag is read for it directly. Otherwise the result
     * is true if any corresponding beam process is updated, and false when there are none.
     */
    public static boolean isSettingUpdated(BeamProcess beamProcess, Parameter parameter, ContextSettings ctxSettings) {
        if (Contexts.isCompatible(beamProcess, parameter)) {
            return ctxSettings.getParameterSettings(parameter).isUpdated(beamProcess);
        }
        List<BeamProcess> correspondingBPs = Contexts.getCorrespondingBeamProcesses(beamProcess, parameter);
        return isSettingUpdatedInAtLeastOneBeamProcess(ctxSettings.getParameterSettings(parameter), correspondingBPs);
    }

    /**
     * Short-circuits on the first updated beam process; an empty collection yields false.
     */
    private static boolean isSettingUpdatedInAtLeastOneBeamProcess(ParameterSettings parameterSettings, Collection<BeamProcess> beamProcesses) {
        for (BeamProcess beamProcess : beamProcesses) {
            if (parameterSettings.isUpdated(beamProcess)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Checks the request's current context settings first, then the settings stored under the
     * trimmedContextSettings attribute. When that attribute is absent the result is false rather
     * than an error.
     */
    public static boolean hasSettingInTrimRequest(BeamProcess beamProcess, Parameter parameter, TrimRequest trimRequest) {
        if (hasSetting(beamProcess, parameter, trimRequest.getContextSettings())) {
            return true;
        }
        ContextSettings originalTrimRequestContextSettings =
                (ContextSettings) trimRequest.getAttribute("TrimConstants.trimmedContextSettings");
        return (originalTrimRequestContextSettings != null)
                && hasSetting(beamProcess, parameter, originalTrimRequestContextSettings);
    }

    /**
     * Same compatibility split as isSettingUpdated: a direct lookup for a compatible beam process,
     * otherwise true as soon as any corresponding beam process holds a non-null setting.
     */
    public static boolean hasSetting(BeamProcess beamProcess, Parameter parameter, ContextSettings ctxSettings) {
        if (Contexts.isCompatible(beamProcess, parameter)) {
            return ctxSettings.getSetting(beamProcess, parameter) != null;
        }
        List<BeamProcess> correspondingBPs = Contexts.getCorrespondingBeamProcesses(beamProcess, parameter);
        for (BeamProcess bp : correspondingBPs) {
            if (ctxSettings.getSetting(bp, parameter) != null) {
                return true;
            }
        }
        return false;
    }

    /**
     * True if any of the given parents has a setting in the beam process; an empty array gives
     * false.
     */
    public static boolean atLeastOneParameterHasSetting(BeamProcess beamProcess, Parameter[] allParents,
            ContextSettings ctxSettings) {
        for (Parameter parent : allParents) {
            if (hasSetting(beamProcess, parent, ctxSettings)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only function-valued settings are compared, so scalar settings always give false. Example:
     * beam process length 1000, target length 1000 and correction length 800 gives true.
     */
    public static boolean targetOrCorrectionHasLengthDifferentThanBeamProcess(Setting setting) {
        if (setting.getValueType() != Type.FUNCTION) {
            return false;
        }

        int bpLength = setting.getBeamProcess().getLength();

        ImmutableDiscreteFunction target = setting.getTargetFunctionValue();
        ImmutableDiscreteFunction correction = setting.getCorrectionFunctionValue();

        return hasDifferentLength(target, bpLength) || hasDifferentLength(correction, bpLength);
    }

    /**
     * An empty function never counts as different, so an empty correction does not flag a
     * mismatch.
     */
    public static boolean hasDifferentLength(ImmutableDiscreteFunction func, int length) {
        return !DiscreteFunctions.isEmpty(func) && func.getLength() != length;
    }

    /**
     * Unions the parameters listed on the request, those with settings in its context settings
     * and, for incorporation requests, those of the settings to incorporate; the HashSet drops
     * duplicates.
     */
    public static Set<Parameter> extractTrimmedParameters(TrimRequest request) {
        ContextSettings trimSettings = request.getContextSettings();

        Set<Parameter> params = new HashSet<>();
        params.addAll(request.getParameters());
        params.addAll(trimSettings.getParameters());

        if (request instanceof IncorporationRequest) {
            IncorporationRequest incorporationRequest = (IncorporationRequest) request;
            Set<Parameter> parametersToIncorporate = extractParameters(incorporationRequest.getIncorporationSettings());
            params.addAll(parametersToIncorporate);
        }

        return params;
    }

    /**
     * Rebuilds the whole parameter set on every call, so repeated checks against one request
     * repeat that work.
     */
    public static boolean parameterIsTrimmed(TrimRequest request, Parameter parameter) {
        return extractTrimmedParameters(request).contains(parameter);
    }

    /**
     * Each entry whose acquisition failed either aborts the build with its own exception when
     * stopOnError is set, or is logged and skipped. Successful values take the function or the
     * scalar path according to their value type. Returns null instead of an empty request when
     * nothing was added, for example when every acquisition failed and errors were ignored.
     */
    public static TrimRequest createAcquisitionTrimRequest(Map<Parameter, FailSafeImmutableValue> parameterValues,
            DrivableContext ctx, String trimDescription, boolean stopOnError) throws ParameterException {
        TrimRequestBuilder builder = createAcquisitionTrimRequestBuilder(ctx, trimDescription, stopOnError);

        for (Map.Entry<Parameter, FailSafeImmutableValue> e : parameterValues.entrySet()) {
            FailSafeImmutableValue failSafeValue = e.getValue();
            if (failSafeValue.getException() != null) {
                if (stopOnError) {
                    throw failSafeValue.getException();
                }

                LOGGER.error("Failed to acquire '{}'", e.getKey().getName(), failSafeValue.getException());
                continue;
            }

            ImmutableValue value = failSafeValue.getValue();
            if (value.getType().isFunction()) {
                addFunctionValueToBuilder(value, builder, e.getKey(), stopOnError, ctx);
            } else {
                addScalarValueToBuilder(value, builder, e.getKey(), stopOnError, ctx);
            }
        }

        TrimRequest trimRequest = builder.build();
        return trimRequest.getContextSettings().isEmpty() ? null : trimRequest;
    }

    /**
     * The request uses the stand-alone form of the context and is not driven. ignoreErrors is set
     * to the opposite of stopOnError. Only target values are updated, with no correction, and
     * processing is forced.
     */
    private static TrimRequestBuilder createAcquisitionTrimRequestBuilder(DrivableContext ctx, String trimDescription,
            boolean stopOnError) {
        TrimRequestBuilder builder = new TrimRequestBuilder();
        builder.setContext(Contexts.getStandAloneContext(ctx));
        builder.setDescription(trimDescription);
        builder.setDrive(false);
        builder.setIgnoreErrors(!stopOnError);
        builder.setSettingPart(SettingPartEnum.UPDATE_TARGET_NO_CORRECTION);
        builder.setForceProcessing(true);
        return builder;
    }

    private static void addFunctionValueToBuilder(ImmutableValue value, TrimRequestBuilder builder,
            Parameter parameter, boolean stopOnError, DrivableContext context) throws ParameterException {
        // A function-typed value of another class is thrown as a ParameterException when
        // stopOnError is set; otherwise it is logged and skipped.
        if (!(value instanceof DiscreteFunction)) {
            String errMsg = "Expected DiscreteFunction for parameter '" + parameter.getName() + "' but got: " + value;
            if (stopOnError) {
                throw new ParameterException(errMsg);
            } else {
                LOGGER.error(errMsg);
                return;
            }
        }
        DiscreteFunction function = (DiscreteFunction) value;
        // In a supercycle context the function is translated by the start time of the context,
        // cast to Cycle, before it is added.
        if (context.getContextFamily() == ContextFamily.SUPERCYCLE) {
            function.translate(((Cycle) context).getStartTime());
        }
        builder.addFunction(parameter, (DiscreteFunction) value);
    }

    private static void addScalarValueToBuilder(ImmutableValue value, TrimRequestBuilder builder, Parameter parameter,
            boolean stopOnError, DrivableContext context) throws ParameterException {
        // Same rejection rule as the function path, applied to values that are not
        // ImmutableScalar.
        if (!(value instanceof ImmutableScalar)) {
            String errMsg = "Expected ImmutableScalar for parameter '" + parameter.getName() + "' but got: " + value;
            if (stopOnError) {
                throw new ParameterException(errMsg);
            } else {
                LOGGER.error(errMsg);
                return;
            }
        }
        builder.addScalar(parameter, context, (ImmutableScalar) value);
    }

    /**
     * Reads the hierarchy stored as a request attribute; the cast expects that attribute to be a
     * String.
     */
    public static String getParameterHierarchy(TrimRequest request) {
        return (String) request.getAttribute("TrimConstants.parameterHierarchy");
    }

    /**
     * Maps each incorporation setting to its setting's parameter and collects the results into a
     * set, so several settings of one parameter give one entry.
     */
    public static Set<Parameter> extractParameters(Collection<IncorporationSetting> incorporationSettings) {
        return Mappers.map(incorporationSettings).toSetOf(parameters());
    }

    /**
     * @return parameters mapper
     */
    private static Mappers.Mapper<IncorporationSetting, Parameter> parameters() {
        return new Mappers.Mapper<IncorporationSetting, Parameter>() {
            @Override
            public Parameter map(IncorporationSetting incorporationSetting) {
                return incorporationSetting.getSetting().getParameter();
            }
        };
    }

    /**
     * Asserts that all the parameter in the trim request are setting-parameters.
     * @param request to assert
     * @throws IllegalArgumentException if a non setting-parameter is trimmed.
     */
    public static void assertRequestContainsOnlySettingParameters(TrimRequest request) throws TrimException {
        // The set is scanned once to detect any non-setting parameter, and a second time only on
        // failure, so that the message lists all of them.
        Set<Parameter> parameters = extractTrimmedParameters(request);
        if (!parameters.stream().allMatch(Parameters::isSettingParameter)) {
            Set<Parameter> nonSettingParameters = parameters.stream().filter(parameter -> !Parameters.isSettingParameter(parameter)).collect(Collectors.toSet());
            throw new IllegalArgumentException("Only setting-parameters can be trimmed, but found: " + nonSettingParameters);
        }
    }
}
