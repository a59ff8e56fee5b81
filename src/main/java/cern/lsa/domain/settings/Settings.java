package cern.lsa.domain.settings;

import cern.accsoft.commons.domain.particletransfers.ParticleTransfer;
import cern.accsoft.commons.util.Assert;
import cern.accsoft.commons.util.CollectionUtils;
import cern.accsoft.commons.util.Nameds;
import cern.accsoft.commons.util.value.Pair;
import cern.accsoft.commons.value.BoundedPolynomialSequence;
import cern.accsoft.commons.value.BoundedPolynomials;
import cern.accsoft.commons.value.DiscreteFunction;
import cern.accsoft.commons.value.DiscreteFunctions;
import cern.accsoft.commons.value.DiscreteFunctionsArray;
import cern.accsoft.commons.value.ImmutableDiscreteFunction;
import cern.accsoft.commons.value.ImmutableDiscreteFunctionList;
import cern.accsoft.commons.value.ImmutableDiscreteFunctionsArray;
import cern.accsoft.commons.value.ImmutableScalar;
import cern.accsoft.commons.value.ImmutableScalarArray;
import cern.accsoft.commons.value.ImmutableScalarArray2D;
import cern.accsoft.commons.value.ImmutableValue;
import cern.accsoft.commons.value.Interval;
import cern.accsoft.commons.value.Operations;
import cern.accsoft.commons.value.Scalar;
import cern.accsoft.commons.value.Type;
import cern.accsoft.commons.value.ValueFactory;
import cern.accsoft.commons.value.Values;
import cern.lsa.domain.settings.type.BeamProcessTypeCategory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;

/**
 * Root class for settings. It holds the specific methods for working with settings.
 * <p>
 * The methods in this class are: <li>Retrieve values from settings in one point (target or correction); <li>Retrieve
 * values from settings in a given context;
 * </p>
 */
public class Settings {

	private static final String SETTINGS_ARGUMENT_NAME = "settings";
	private static final String CONTEXT_ARGUMENT_NAME = "context";

	private Settings() {
		// Private to ensure its only used as a class with static
		// methods
	}

	/**
	 * Transforms a collection of Settings into a group of Settings according to the value types.
	 *
	 * @param settings
	 *            the collection of Settings to group
	 * @return a Map with as key a value type and the grouped Settings as value
	 */
	public static Map<Type, List<Setting>> groupSettingsByValueType(Collection<Setting> settings) {
		Assert.argNotNull(settings, SETTINGS_ARGUMENT_NAME);

		// A LinkedHashMap keeps the value types in the order they first appear in the input.
		Map<Type, List<Setting>> map = new LinkedHashMap<Type, List<Setting>>();

		for (Setting setting : settings) {
			Type currType = setting.getValueType();
			List<Setting> mappedSettings = map.get(currType);
			if (mappedSettings == null) {
				mappedSettings = new LinkedList<Setting>();
				map.put(currType, mappedSettings);
			}

			mappedSettings.add(setting);
		}

		return map;
	}

	/**
	 * Filters only the signatures parameter settings from a collection of settings
	 *
	 * @param settings
	 *            collection of settings
	 * @return Set containing only settings of type signature
	 */
	public static Set<Setting> filterSignatureSettings(Collection<Setting> settings) {
		Assert.argNotNull(settings, SETTINGS_ARGUMENT_NAME);

		Set<Setting> signatureSettings = new HashSet<Setting>();
		for (Setting setting : settings) {
			if (Parameters.isSignatureParameter(setting.getParameter().getName())) {
				signatureSettings.add(setting);
			}
		}

		return signatureSettings;
	}

	/**
	 * Filters the non signatures parameter settings from a collection of settings
	 *
	 * @param settings
	 *            collection of settings
	 * @return Set containing only settings that are not of type signature
	 */
	public static Set<Setting> filterNonSignatureSettings(Collection<Setting> settings) {
		Assert.argNotNull(settings, SETTINGS_ARGUMENT_NAME);

		Set<Setting> nonSignatureSettings = new HashSet<Setting>();
		for (Setting setting : settings) {
			if (!Parameters.isSignatureParameter(setting.getParameter().getName())) {
				nonSignatureSettings.add(setting);
			}
		}

		return nonSignatureSettings;
	}

	/**
	 * Filters out the settings for command parameters.
	 *
	 * @param settings
	 *            collection of settings
	 * @return List containing only settings which are not command parameters
	 */
	public static List<Setting> filterNonCommandSettings(Collection<Setting> settings) {
		// No null check on the argument, unlike the other filters; a null collection fails inside
		// the loop.
		List<Setting> settingsWithoutCommands = new LinkedList<Setting>();
		for (Setting s : settings) {
			if (!Parameters.isCommandParameter(s.getParameter())) {
				settingsWithoutCommands.add(s);
			}
		}

		return settingsWithoutCommands;
	}

	/**
	 * Computes the beam in value. Make sure that the given context is a stand alone context (cycle or supercycle).
	 *
	 * @param ctx
	 *            the context
	 * @param settings
	 *            the parameter's settings
	 * @param settingPart
	 *            the setting part
	 * @return a value if a beam-in setting or discrete function value can be found, null otherwise.
	 */
	public static ImmutableValue computeContextBeamInValue(StandAloneContext ctx, ParameterSettings settings,
			SettingPartEnum settingPart) {
		// Only beam-in function and discrete beam processes are considered; the null argument is
		// passed through to the filter unchanged.
		List<BeamProcess> bps = Contexts.filterBeamProcesses(ctx, null, BeamProcessTypeCategory.FUNCTION_BEAM_IN,
				BeamProcessTypeCategory.DISCRETE);
		return computeContextValue(bps, settings, settingPart);
	}

	/**
	 * Get the scalar value out of the context settings. If the setting does not have a scalar value then an
	 * Exception is thrown.
	 *
	 * @param ctxSettings
	 *            the context settings
	 * @param parameter
	 *            the parameter to look for
	 * @return the scalar, if found
	 */
	public static ImmutableScalar getScalar(ContextSettings ctxSettings, Parameter parameter) {
		return (ImmutableScalar) getValue(ctxSettings, parameter);
	}

	/**
	 * Get the scalar array value out of the context settings. If the setting does not have an array value then an
	 * Exception is thrown.
	 *
	 * @param ctxSettings
	 *            the context settings
	 * @param parameter
	 *            the parameter to look for
	 * @return the scalar array, if found
	 */
	public static ImmutableScalarArray getScalarArray(ContextSettings ctxSettings, Parameter parameter) {
		return (ImmutableScalarArray) getValue(ctxSettings, parameter);
	}

	/**
	 * Get the scalar array (2D) value out of the context settings. If the setting does not have an array value then
	 * an Exception is thrown.
	 *
	 * @param ctxSettings
	 *            the context settings
	 * @param parameter
	 *            the parameter to look for
	 * @return the scalar array (2D), if found
	 */
	public static ImmutableScalarArray2D getScalarArray2D(ContextSettings ctxSettings, Parameter parameter) {
		return (ImmutableScalarArray2D) getValue(ctxSettings, parameter);
	}

	/**
	 * Get the discrete function value out of the context settings. If the setting does not have a function value
	 * then an Exception is thrown.
	 *
	 * @param ctxSettings
	 *            the context settings
	 * @param parameter
	 *            the parameter to look for
	 * @return the discrete function, if found
	 */
	public static ImmutableDiscreteFunction getFunction(ContextSettings ctxSettings, Parameter parameter) {
		return (ImmutableDiscreteFunction) getValue(ctxSettings, parameter);
	}

	/**
	 * Get the discrete function list value out of the context settings. If the setting does not have a function list
	 * value then an Exception is thrown.
	 *
	 * @param ctxSettings
	 *            the context settings
	 * @param parameter
	 *            the parameter to look for
	 * @return the discrete function list, if found
	 */
	public static ImmutableDiscreteFunctionList getFunctionList(ContextSettings ctxSettings, Parameter parameter) {
		return (ImmutableDiscreteFunctionList) getValue(ctxSettings, parameter);
	}

	/**
	 * Returns the value associated with the given context settings and the specified parameter.
	 *
	 * @param ctxSettings
	 *            the context settings
	 * @param parameter
	 *            the parameter
	 * @return the value associated with the parameter, or null if no value can be computed if the parameter is not set
	 *         in the settings.
	 *
	 * @see #computeContextValue
	 */
	public static ImmutableValue getValue(ContextSettings ctxSettings, Parameter parameter) {
		Assert.argNotNull(ctxSettings, "ContextSettings");
		Assert.argNotNull(parameter, "parameter");

		ParameterSettings paramSetting = ctxSettings.getParameterSettings(parameter);
		if (paramSetting == null) {
			return null;
		}

		return computeContextValue(ctxSettings.getContext(), paramSetting);
	}

	/**
	 * Returns the value for the given context. In case the context correspond to a beam process, it will always have a
	 * unique setting. In case the context is a hierarchy tree, the algorithm used is explained in
	 * #computeContextValue(Collection,ParameterSettings,SettingPartEnum).
	 *
	 * @param ctx
	 *            the context
	 * @param settings
	 *            the set of parameter settings
	 * @return the value associated with the specified parameter and context or null if it has no direct setting.
	 *
	 */
	public static ImmutableValue computeContextValue(Context ctx, ParameterSettings settings) {
		return computeContextValue(ctx, settings, SettingPartEnum.VALUE);
	}

	/**
	 * Returns the value for the given context. In case the context corresponds to a beam process, it will always have a
	 * unique setting. In case the context is a hierarchy tree, the algorithm used is explained in
	 * #computeContextValue(Collection,ParameterSettings,SettingPartEnum).
	 *
	 * @param ctx
	 *            the context
	 * @param settings
	 *            the set of parameter settings
	 * @param settingPart
	 *            the setting part
	 * @return the value associated with the specified parameter and context or null if it has no direct setting.
	 */
	public static ImmutableValue computeContextValue(Context ctx, ParameterSettings settings,
			SettingPartEnum settingPart) {
		Assert.argNotNull(ctx, CONTEXT_ARGUMENT_NAME);

		return computeContextValue(Arrays.asList(ctx), settings, settingPart);
	}

	/**
	 * Returns the value for a hierarchy tree. If the given stand alone context is a beam process, its own value is
	 * returned; otherwise the value is computed for the given collection of sub contexts.
	 *
	 * @param ctx
	 *            the stand alone context
	 * @param subCtx
	 *            the collection of contexts
	 * @param settings
	 *            the set of parameter settings
	 * @param settingPart
	 *            the setting part
	 * @return the value associated with the stand alone context or its sub contexts for the specified parameter, or
	 *         null if the context is null or it has no direct setting.
	 *
	 */
	public static ImmutableValue computeContextValue(StandAloneContext ctx, Collection<? extends Context> subCtx,
			ParameterSettings settings, SettingPartEnum settingPart) {
		// A null context gives null before any setting is looked at.
		if (ctx == null) {
			return null;
		}

		// A beam process is resolved on its own and subCtx is ignored.
		if (ctx.getContextFamily() == ContextFamily.BEAMPROCESS) {
			return computeContextValue(ctx, settings, settingPart);
		}

		return computeContextValue(subCtx, settings, settingPart);
	}

	/**
	 * Returns the value for a given set of contexts. According to the parameter type it will call different ways of
	 * computation.
	 * <ul>
	 * <li>For discrete parameters: it will call computeDiscreteValue
	 * <li>For arrays of functions parameters: it will call computeContextFunctionsArrayValue
	 * <li>For lists of functions parameters: it will call computeFunctionListValue
	 * <li>For non-discrete parameters that do not hold array of values: it will call computeFunctionValue
	 * </ul>
	 *
	 * In case of an empty collection of contexts it will return null.
	 *
	 * @param ctx
	 *            the collection of contexts
	 * @param settings
	 *            the set of parameter settings
	 * @param settingPart
	 *            the setting part
	 * @return the value associated with the specified parameter and contexts or null if it has no direct setting.
	 */
	public static ImmutableValue computeContextValue(Collection<? extends Context> ctx, ParameterSettings settings,
			SettingPartEnum settingPart) {

		Assert.notNull(settings, "Parameter settings must be given");
		Assert.notNull(settingPart, "SettingPart must be specified");

		// Checked before belongSameStandAloneContext and before iterator().next(), which would
		// fail on an empty collection.
		if (CollectionUtils.isEmpty(ctx)) {
			return null;
		}

		// Every later step takes the stand alone context from the first element, so mixed contexts
		// would give wrong results instead of an error.
		Assert.isTrue(Contexts.belongSameStandAloneContext(ctx),
				"All specified contexts must belong to the same stand alone context");

		Context firstContext = ctx.iterator().next();

		// Only the first context is checked: if it is a beam process, its own setting is returned
		// and any other contexts in the collection are ignored.
		if (firstContext.getContextFamily() == ContextFamily.BEAMPROCESS) {
			return getValue(settings.getSetting((BeamProcess) firstContext), settingPart);
		}

		Parameter param = settings.getParameter();
		// Only beam processes that have a current or updated setting and also lie inside the given
		// contexts are kept. If none remain, the parameter has no value here.
		Set<BeamProcess> beamProcesses = getIntersectingBeamProcesses(ctx, settings);
		if (beamProcesses.isEmpty()) {
			return null;
		}
		// A single intersecting beam process starting at time 0 has its setting returned as is,
		// without cutting or shifting. One starting later still goes through the type-specific
		// path, which places it at its offset within the context.
		if (beamProcesses.size() == 1) {
			BeamProcess beamProcess = beamProcesses.iterator().next();
			if (beamProcess.getStartTime() == 0) {
				return getValue(settings.getSetting(beamProcess), settingPart);
			}
		}

		if (param.getValueType().isDiscrete()) {
			return computeDiscreteValue(beamProcesses, settings, settingPart);
		} else if (param.getValueType() == Type.FUNCTIONS_ARRAY) {
			return computeContextFunctionsArrayValue(ctx, settings, settingPart);
		} else if (param.getValueType() == Type.FUNCTION_LIST) {
			return computeFunctionListValue(ctx, settings, settingPart);
		} else {
			return computeFunctionValue(ctx, settings, settingPart);
		}
	}

	/**
	 * Computes the value for the discrete setting in the given beam processes. It will only return settings for values
	 * that belong to the given beamProcesses.
	 *
	 * @param beamProcesses
	 *            the beam-process to consider (must not be null)
	 * @param settings
	 *            the set of parameter settings
	 * @param settingPart
	 *            the setting part
	 *
	 * @return the unique value for the parameter that belongs to the given beam-process or null, if no value is found.
	 */
	private static ImmutableValue computeDiscreteValue(Collection<BeamProcess> beamProcesses,
			ParameterSettings settings, SettingPartEnum settingPart) {

		// For parameters bound to function beam processes a beam-in value wins; the beam-out value
		// is used only when no beam-in setting exists among the candidates.
		if (settings.getParameter().belongsToFunctionBeamProcess()) {
			// Search beam process and subsequent beam processes for a
			// beam-in value
			ImmutableValue val = getFirstNonNullValue(beamProcesses, settings, settingPart,
					BeamProcessTypeCategory.FUNCTION_BEAM_IN);
			if (val == null) {
				// if not found search the whole beam process cascade for
				// a beam-out value
				val = getFirstNonNullValue(beamProcesses, settings, settingPart,
						BeamProcessTypeCategory.FUNCTION_BEAM_OUT);
			}
			return val;

		} else {

			return getFirstNonNullValue(beamProcesses, settings, settingPart, BeamProcessTypeCategory.DISCRETE);
		}
	}

	/**
	 * Get the first (beam process) != NULL value on the given beam processes
	 *
	 * @param beamProcessesToCheck
	 *            the beam processes to look for
	 * @param settings
	 *            the set of parameter settings
	 * @param settingPart
	 *            the setting part
	 * @param category
	 *            the category to use
	 * @return the first (beam process) != NULL value on the given beam processes
	 */
	private static ImmutableValue getFirstNonNullValue(Collection<BeamProcess> beamProcessesToCheck,
			ParameterSettings settings, SettingPartEnum settingPart, BeamProcessTypeCategory category) {
		// The first match is taken in the iteration order of the filtered collection; when the
		// input is a HashSet that order is not defined, so with several candidate settings the
		// choice is not stable.
		Collection<BeamProcess> bps = Contexts.filterBeamProcesses(beamProcessesToCheck, null, category);
		for (BeamProcess bp : bps) {
			Setting setting = settings.getSetting(bp);
			if (setting != null) {
				return getValue(setting, settingPart);
			}
		}
		return null;
	}

	/**
	 * Computes the function value associated with the specified parameter settings for the provided context. Returns
	 * the intersection of the function value with the defined context. The function is computed for each particle
	 * transfer of the settings; if there are several particle transfers, their functions are merged.
	 *
	 * @param contexts
	 *            the contexts to get the function for
	 * @param settings
	 *            the set of parameter settings
	 * @param settingPart
	 *            the setting part
	 * @return the function value of the context created from the overlap of several beam processes
	 *
	 */
	private static ImmutableValue computeFunctionValue(Collection<? extends Context> contexts,
			ParameterSettings settings, SettingPartEnum settingPart) {

		Set<ParticleTransfer> particleTransfers = settings.getParticleTransfers();

		// With several particle transfers each transfer is built on its own and the results are
		// merged into one mutable copy of the first. An empty transfer set gives null.
		if (particleTransfers.size() == 1) {
			return computeFunctionForParticleTransfer(contexts, settings, settingPart, particleTransfers.iterator()
					.next());
		} else {
			DiscreteFunction mergedFunction = null;

			for (ParticleTransfer particleTransfer : particleTransfers) {
				ImmutableDiscreteFunction partTransfFunc = computeFunctionForParticleTransfer(contexts, settings,
						settingPart, particleTransfer);

				if (mergedFunction == null) {
					mergedFunction = partTransfFunc.makeMutable();
				} else {
					Intersections.mergeFunctions(mergedFunction, partTransfFunc);
				}
			}

			return mergedFunction;
		}
	}

	private static Set<BeamProcess> getIntersectingBeamProcesses(Collection<? extends Context> contexts,
			ParameterSettings settings) {
		Set<BeamProcess> result = new HashSet<BeamProcess>();

		result.addAll(settings.getCurrentBeamProcesses());
		result.addAll(settings.getUpdatedBeamProcesses());
		result.retainAll(Contexts.getIntersectedBeamProcesses(contexts));

		return result;
	}

	/**
	 * Computes the function list value associated with the specified parameter settings for the provided context.
	 * Returns the intersection of the function list value with the defined context. The same as computeFunctionValue
	 * but for parameters with function list values. (wrapping computeFunctionValue into a single function list)
	 * 
	 * @param contexts
	 *            a set of contexts to get the function list value for. It is expected that all these contexts are for
	 *            the same context. The algorithm will fail if it is not the case.
	 * @param settings
	 *            the set of parameter settings
	 * @param settingPart
	 *            the setting part
	 * @return a function list value representing the parameter value for this context
	 */
	private static ImmutableValue computeFunctionListValue(Collection<? extends Context> contexts,
			ParameterSettings settings, SettingPartEnum settingPart) {

		// The single-function result is wrapped into a one-element list. This cast assumes
		// computeFunctionValue returns an immutable discrete function.
		ImmutableDiscreteFunction func = (ImmutableDiscreteFunction) computeFunctionValue(contexts, settings,
				settingPart);
		return ValueFactory.createDiscreteFunctionList(func);
	}

	/**
	 * Calculates the function for the setting corresponding to the particle transfer and the context.
	 * 
	 * @param contexts
	 *            the list of contexts to be considered to the parameter value. It is expected that all these contexts
	 *            are for the same context. The algorithm will fail if it is not the case.
	 * @param paramSetting
	 *            The parameter setting have the information of the functions.
	 * @param settingPart
	 *            the setting part that shall be considered (target or correction).
	 * @param particleTransfer
	 *            the particle transfer
	 * @return a function corresponding to the particle transfer and context.
	 */
	private static ImmutableDiscreteFunction computeFunctionForParticleTransfer(
			Collection<? extends Context> contexts, ParameterSettings paramSetting, SettingPartEnum settingPart,
			ParticleTransfer particleTransfer) {
		// Only the first context is used to find the stand alone context, which relies on the
		// caller having checked that all contexts share one.
		StandAloneContext stdCtx = Contexts.getStandAloneContext(contexts.iterator().next());
		SortedSet<CycleBeamProcessIntersection> intersections = getIntersections(stdCtx);
		boolean contextIsSC = (stdCtx.getContextFamily() == ContextFamily.SUPERCYCLE);

		// Starts as an empty function so that concatenateFunctions takes its insert-all branch for
		// the first real piece.
		DiscreteFunction result = ValueFactory.createFunction(new double[0], new double[0]);
		result.setValueDescriptor(paramSetting.getParameter().getValueDescriptor());
		boolean firstOne = true;
		// A value of -1 means nothing has been appended yet, so no gap NaN is inserted before the
		// first span.
		int prevEndInContext = -1;

		for (CycleBeamProcessIntersection i : intersections) {
			if (i.getParticleTransfer().equals(particleTransfer)) {
				if (!i.getBeamProcess().getCategory().isDiscrete()) {
					if (matches(contexts, i)) {
						int startInBP = i.getStartInBeamProcess();
						int endInBP = i.getEndInBeamProcess();
						int startInContext = (contextIsSC ? i.getStartInSuperCycle() : i.getStartInCycle());
						int endInContext = (contextIsSC ? i.getEndInSuperCycle() : i.getEndInCycle());

						// Intersections are walked in their natural sorted order, so a start after
						// the previous end means a hole between matching spans, which is marked
						// with a NaN at its midpoint.
						if (prevEndInContext != -1 && startInContext > prevEndInContext) {
							insertNaN(result, prevEndInContext, startInContext);
						}

						Setting setting = paramSetting.getSetting(i.getBeamProcess());

						// With no setting for this beam process the span is bracketed by NaN
						// points, at its start only for the first span, then at its middle and at
						// its end. Later pieces therefore still see a last x at endInContext and
						// stay ordered.
						if (setting == null) {
							if (firstOne) {
								insertNaN(result, startInContext);
							}
							insertNaN(result, startInContext, endInContext);
							insertNaN(result, endInContext);
						} else {
							if (setting.getValueType() == Type.BOUNDED_POLYNOMIAL_SEQUENCE) {
								DiscreteFunction fInersected = getPolynomialValue(setting, settingPart).subFunction(
										startInBP, endInBP);
								// The offset maps beam-process time onto context time. Example:
								// startInContext 500 and startInBP 200 give an offset of 300, so
								// the point at 200 in the beam process lands at 500 in the
								// context.
								concatenateFunctions(result, fInersected, startInContext - startInBP);
							} else {
								DiscreteFunction fInersected = getFunctionValue(setting, settingPart).subFunction(
										startInBP, endInBP);
								concatenateFunctions(result, fInersected, startInContext - startInBP);
							}
						}
						// This is recorded only for intersections that passed every filter, so
						// gaps are measured between the spans actually appended and not between
						// skipped ones.
						prevEndInContext = (contextIsSC ? i.getEndInSuperCycle() : i.getEndInCycle());
						firstOne = false;
					}
				}
			}
		}

		return result;
	}

	/**
	 * Retrieve the intersections from the given StandAloneContext.
	 *
	 * @param stdCtx
	 *            the StandAloneContext to retrieve the intersections from
	 * @return the set of intersections sorted using their natural ordering
	 */
	private static SortedSet<CycleBeamProcessIntersection> getIntersections(StandAloneContext stdCtx) {

		if (stdCtx.getContextFamily() == ContextFamily.CYCLE) {
			return ((StandAloneCycle) stdCtx).getIntersections().getCycleBeamProcessIntersections();
		}
		return ((SuperCycle) stdCtx).getIntersections().getCycleBeamProcessIntersections();
	}

	/**
	 * Compute a function array for a hierarchy tree.
	 *
	 * @param ctxs
	 *            the contexts to consider (all must belong to a same stand alone context)
	 * @param paramSetting
	 *            the parameter settings
	 * @param settingPart
	 *            the setting part
	 * @return a function array representing the parameter those settings are given
	 */
	private static ImmutableDiscreteFunctionsArray computeContextFunctionsArrayValue(
			Collection<? extends Context> ctxs, ParameterSettings paramSetting, SettingPartEnum settingPart) {

		SortedSet<CycleBeamProcessIntersection> intersections = null;

		Context context = ctxs.iterator().next();
		Assert.notNull(context, "context");

		StandAloneContext stdCtx = Contexts.getStandAloneContext(context);

		// The cast below is chosen from the family of the stand alone context, as in
		// getIntersections.
		if (stdCtx.getContextFamily() == ContextFamily.CYCLE) {
			intersections = ((StandAloneCycle) stdCtx).getIntersections().getCycleBeamProcessIntersections();
		} else {
			intersections = ((SuperCycle) stdCtx).getIntersections().getCycleBeamProcessIntersections();
		}

		Parameter param = paramSetting.getParameter();

		// This path supports only one particle transfer, because the single one is read again
		// below through iterator().next().
		if (paramSetting.getParticleTransfers().size() > 1) {
			throw new IllegalStateException("The parameter '" + param.getName()
					+ "' has settings in more than one particle transfer " + paramSetting.getParticleTransfers()
					+ " in a single stand alone context that have not the same value.");
		}

		boolean contextIsSC = (stdCtx.getContextFamily() == ContextFamily.SUPERCYCLE);

		// The output array has as many functions as the largest array among all settings,
		// including settings outside the given contexts.
		int functionsArraySize = 0;
		for (Setting setting : paramSetting.getSettings()) {
			ImmutableDiscreteFunctionsArray functionsArray = setting.getFunctionsArrayValue();
			if (functionsArray != null) {
				functionsArraySize = Math.max(functionsArraySize, functionsArray.getFunctionsCount());
			}
		}
		List<DiscreteFunction> functionsList = new ArrayList<DiscreteFunction>();

		for (int functionsArrayIndex = 0; functionsArrayIndex < functionsArraySize; functionsArrayIndex++) {
			boolean firstOne = true;
			int prevEndInContext = -1;
			DiscreteFunction resultFunction = ValueFactory.createFunction(new double[0], new double[0]);

			for (CycleBeamProcessIntersection i : intersections) {
				if (i.getParticleTransfer().equals(paramSetting.getParticleTransfers().iterator().next())) {
					if (!i.getBeamProcess().getCategory().isDiscrete()) {
						if (matches(ctxs, i)) {
							int startInBP = i.getStartInBeamProcess();
							int endInBP = i.getEndInBeamProcess();
							int startInContext = (contextIsSC ? i.getStartInSuperCycle() : i.getStartInCycle());
							int endInContext = (contextIsSC ? i.getEndInSuperCycle() : i.getEndInCycle());

							if (prevEndInContext != -1 && startInContext > prevEndInContext) {
								insertNaN(resultFunction, prevEndInContext, startInContext);
							}

							Setting setting = paramSetting.getSetting(i.getBeamProcess());

							if (setting == null) {
								if (firstOne) {
									insertNaN(resultFunction, startInContext);
								}
								insertNaN(resultFunction, startInContext, endInContext);
								insertNaN(resultFunction, endInContext);
							} else {
								// getFunction(functionsArrayIndex) is called on each setting's
								// array, so a setting with fewer functions than functionsArraySize
								// has to be handled by getFunction itself.
								DiscreteFunction fInersected = getFunctionsArrayValue(setting, settingPart)
										.getFunction(functionsArrayIndex).subFunction(startInBP, endInBP);
								concatenateFunctions(resultFunction, fInersected, startInContext - startInBP);
							}
							prevEndInContext = (contextIsSC ? i.getEndInSuperCycle() : i.getEndInCycle());
							firstOne = false;
						}
					}
				}
			}
			functionsList.add(resultFunction);
		}

		DiscreteFunctionsArray result = ValueFactory.createDiscreteFunctionsArray(functionsList
				.toArray(new DiscreteFunction[functionsList.size()]));
		result.setValueDescriptor(paramSetting.getParameter().getValueDescriptor());
		return result;
	}

	/**
	 * Checks if the given intersection matches one of the contexts specified by the list.
	 *
	 * @param ctx
	 *            the list of contexts to match the intersection with.
	 * @param intersection
	 *            the intersection
	 * @return true if the intersection matches, false otherwise.
	 */
	private static boolean matches(Collection<? extends Context> ctx, CycleBeamProcessIntersection intersection) {
		for (Context context : ctx) {
			// A beam process matches by identity, a cycle by the intersection's cycle, and a
			// supercycle only when the intersection's beam process belongs to that same
			// supercycle.
			if ((context instanceof BeamProcess) && intersection.getBeamProcess().equals(context)) {
				return true;
			}
			if ((context instanceof Cycle) && intersection.getCycle().equals(context)) {
				return true;
			}
			if ((context instanceof SuperCycle)
					&& ContextFamily.SUPERCYCLE.equals(Contexts.getStandAloneContext(intersection.getBeamProcess())
							.getContextFamily())
					&& context.equals(Contexts.getStandAloneContext(intersection.getBeamProcess()))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Add a NaN value at the middle point between start and end.
	 *
	 * @param function
	 *            the function to insert in.
	 * @param start
	 *            the start position
	 * @param end
	 *            the end position
	 *
	 */
	private static void insertNaN(DiscreteFunction function, double start, double end) {
		// Written as start plus half the span instead of (start + end) / 2. Example: start 100 and
		// end 140 give 120.
		double middle = start + ((end - start) / 2);
		insertNaN(function, middle);
	}

	/**
	 * Insert an NaN value at the given position
	 *
	 * @param function
	 *            the function to insert in
	 * @param point
	 *            the position to insert at
	 */
	private static void insertNaN(DiscreteFunction function, double point) {
		function.insert(point, Double.NaN);
	}

	/**
	 * Copy the src function to the dest function. if there is space between the dest function and the source function
	 * put an NaN in the space.
	 * 
	 * @param dest
	 *            destination function
	 * @param src
	 *            source function
	 * @param xOffset
	 *            offset added to the X values of the source function when putting it into the destination function
	 *            (source function will be moved)
	 */
	private static void concatenateFunctions(DiscreteFunction dest, DiscreteFunction src, double xOffset) {
		if (DiscreteFunctions.isEmpty(src)) {
			return;
		}
		if (DiscreteFunctions.isEmpty(dest)) {
			dest.insertAll(src, xOffset);
		} else {
			if (xOffset + src.getX(0) < dest.getX(dest.size() - 1)) {
				throw new IllegalStateException("Functions overlap, problems with merging them");
			} else if (xOffset + src.getX(0) > dest.getX(dest.size() - 1)) {
				// A gap between the last dest point and the first shifted source point gets a NaN
				// at its midpoint, so plots and interpolation show a break instead of joining the
				// two pieces with a straight line. Example: dest ends at 100 and the source starts
				// at 140, so NaN goes at 120.
				insertNaN(dest, dest.getX(dest.size() - 1), xOffset + src.getX(0));
			}
			dest.insertAll(src, xOffset);
		}
	}

	/**
	 * Returns the function value of the specified parameter setting.
	 * 
	 * @param setting
	 *            the parameter setting
	 * @param settingPart
	 *            the part of the value that shall be returned (target or correction)
	 *
	 * @return the function contained in the setting
	 *
	 */
	public static ImmutableDiscreteFunction getFunctionValue(Setting setting, SettingPartEnum settingPart) {
		return (ImmutableDiscreteFunction) getValue(setting, settingPart);
	}

	/**
	 * Returns the function value of the specified parameter settings represented by a sequence of polynoms. For the
	 * correction part, a zero function over the same interval is returned.
	 *
	 * @param setting
	 *            the parameter setting
	 * @param settingPart
	 *            the part of the value that shall be returned (target or correction)
	 * @return the function contained in the setting
	 *
	 */
	public static ImmutableDiscreteFunction getPolynomialValue(Setting setting, SettingPartEnum settingPart) {
		if (setting == null) {
			return null;
		}
		BoundedPolynomialSequence bps = (BoundedPolynomialSequence) setting.getValue();
		Interval interval = Interval.span(BoundedPolynomials.getIntervals(bps));
		// Bounded polynomial sequences carry no correction, so the correction is a zero polynomial
		// over the same overall span, sampled with the step argument 1.
		if (settingPart == SettingPartEnum.CORRECTION) {
			return BoundedPolynomials.toDiscreteFunction(BoundedPolynomials
					.createBoundedPolynomialSequence(BoundedPolynomials.forAbsoluteBoundedPolynomial(
							ValueFactory.createPolynomial(0.), interval)), 1);
		} else {
			return BoundedPolynomials.toDiscreteFunction(bps);
		}
	}

	/**
	 * Returns the functions array value of the specified parameter setting.
	 *
	 * @param setting
	 *            the setting
	 * @param settingPart
	 *            the part of the value that shall be returned (target or correction)
	 *
	 * @return the functions array contained in the setting
	 */
	public static ImmutableDiscreteFunctionsArray getFunctionsArrayValue(Setting setting, SettingPartEnum settingPart) {
		return (ImmutableDiscreteFunctionsArray) getValue(setting, settingPart);
	}

	/**
	 * Returns the scalar value of the specified parameter setting.
	 * 
	 * @param setting
	 *            the parameter setting
	 * @param settingPart
	 *            the part of the value that shall be returned (target or correction)
	 * @return the scalar contained in the setting
	 *
	 */
	public static ImmutableScalar getScalarValue(Setting setting, SettingPartEnum settingPart) {
		return (ImmutableScalar) getValue(setting, settingPart);
	}

	/**
	 * Returns the value of the specified parameter setting.
	 *
	 * <ul>
	 * <li>for the target part, the target value is returned;
	 * <li>for the correction part, the correction value is returned;
	 * <li>otherwise the value of the setting is returned;
	 * <li>if the setting is null then the method returns null.
	 * </ul>
	 *
	 * @param setting
	 *            the setting
	 * @param settingPart
	 *            the part of the value that shall be returned (target or correction)
	 *
	 * @return the value contained in the setting
	 *
	 */
	public static ImmutableValue getValue(Setting setting, SettingPartEnum settingPart) {
		if (setting == null) {
			return null;
		}

		// Any part other than TARGET or CORRECTION, such as VALUE, returns the combined setting
		// value. A null settingPart makes the switch throw.
		switch (settingPart) {
		case TARGET:
			return setting.getTargetValue();
		case CORRECTION:
			return setting.getCorrectionValue();
		default:
			return setting.getValue();
		}
	}

	/**
	 * Extracts the beam processes of a collection of settings
	 *
	 * @param settings
	 *            the collection of settings
	 *
	 * @return a collection containing the beam processes of the given settings
	 */
	public static Set<BeamProcess> getBeamProcesses(Collection<Setting> settings) {
		Assert.argNotNull(settings, SETTINGS_ARGUMENT_NAME);

		Set<BeamProcess> bpSet = new LinkedHashSet<BeamProcess>();
		for (Setting setting : settings) {
			bpSet.add(setting.getBeamProcess());
		}

		return bpSet;
	}

	/**
	 * Checks if the given beamProcess is one of the updated beamProcess in the provided settings. it search iteratively
	 * in all the provided parameters.
	 *
	 * @param settings
	 *            the context settings containing updated information.
	 * @param parameters
	 *            the parameters to check for.
	 * @param updatedBP
	 *            the updated beam process to check for.
	 * @return true if the given beamProcess is one of the updated beamProcess according to the ParameterSetting, false
	 *         otherwise.
	 */
	public static boolean hasUpdatedSetting(ContextSettings settings, Set<Parameter> parameters, BeamProcess updatedBP) {
		// Check if the active beamProcess belongs to one of the updated
		// beamProcess
		for (Parameter parameter : parameters) {
			ParameterSettings paramSettings = settings.getParameterSettings(parameter);

			// If the parameter is updated in the givenBeamProcess then
			// return true
			if (paramSettings != null) {
				if (paramSettings.isUpdated(updatedBP)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Checks if the setting values fit the beam process time window.
	 *
	 * @param setting
	 *            the setting to check
	 * @return true if the values associated with the setting persist within the time window of its beam process.
	 */
	public static boolean hasCorrectLength(Setting setting) {
		Type valueType = setting.getValueType();

		if (valueType == Type.FUNCTION) {
			return (setting.getTargetFunctionValue() == null || DiscreteFunctions.hasSameLength(
					setting.getTargetFunctionValue(), setting.getBeamProcess().getLength()))
					&& (setting.getCorrectionFunctionValue() == null || DiscreteFunctions.hasSameLength(
							setting.getCorrectionFunctionValue(), setting.getBeamProcess().getLength()));
		}

		if (valueType == Type.FUNCTION_LIST) {
			// Function lists only need to fit inside the beam process, while plain functions and
			// arrays must match its length exactly. The target value is dereferenced here without
			// a null check.
			return (setting.getTargetFunctionValue().getLength() <= setting.getBeamProcess().getLength());
		}

		if (valueType == Type.FUNCTIONS_ARRAY) {
			return (setting.getTargetFunctionsArrayValue() == null || DiscreteFunctions.hasSameLength(
					setting.getTargetFunctionsArrayValue(), setting.getBeamProcess().getLength()))
					&& (setting.getCorrectionFunctionsArrayValue() == null || DiscreteFunctions.hasSameLength(
							setting.getCorrectionFunctionsArrayValue(), setting.getBeamProcess().getLength()));
		}
		return true;
	}

	/**
	 * Checks if the values of the second setting continue the values of the first setting. It checks both target and
	 * correction values mapped to the settings. Two null settings are considered continuous, a single null setting is
	 * not.
	 *
	 * @param firstSetting
	 *            the first setting
	 * @param secondSetting
	 *            the setting to be compared with the first one
	 */
	public static boolean isContinue(Setting firstSetting, Setting secondSetting) {

		if (firstSetting == null && secondSetting == null) {
			return true;
		} else if (firstSetting == null || secondSetting == null) {
			return false;
		} else {

			boolean targetContinue = false;
			boolean correctionContinue = false;

			if (Type.FUNCTION.equals(firstSetting.getValueType())
					|| Type.FUNCTION_LIST.equals(firstSetting.getValueType())) {

				targetContinue = DiscreteFunctions
						.isContinue(firstSetting.getTargetFunctionValue(), secondSetting.getTargetFunctionValue());

				correctionContinue = DiscreteFunctions.isContinue(firstSetting.getCorrectionFunctionValue(),
						secondSetting.getCorrectionFunctionValue());

			} else if (Type.FUNCTIONS_ARRAY.equals(firstSetting.getValueType())) {
				targetContinue = DiscreteFunctions.isContinue(firstSetting.getTargetFunctionsArrayValue(),
						secondSetting.getTargetFunctionsArrayValue());

				correctionContinue = DiscreteFunctions.isContinue(firstSetting.getCorrectionFunctionsArrayValue(),
						secondSetting.getCorrectionFunctionsArrayValue());

			} else if (Type.BOUNDED_POLYNOMIAL_SEQUENCE.equals(firstSetting.getValueType())) {
				// Bounded polynomial sequences have no correction part, so only the target
				// decides. Any other value type leaves both flags false and reports not
				// continuous.
				correctionContinue = true; // No correction value for
											// BoundedPolynomials
				targetContinue = BoundedPolynomials.isContinue((BoundedPolynomialSequence) firstSetting.getValue(),
						(BoundedPolynomialSequence) secondSetting.getValue());
			}
			return targetContinue && correctionContinue;
		}
	}

	/**
	 * Checks if two consecutive functions are continuous.
	 *
	 * @param target
	 *            the source Function
	 * @param next
	 *            the function to be compared with target
	 */
	public static boolean isContinue(ImmutableDiscreteFunction target, ImmutableDiscreteFunction next) {
		return DiscreteFunctions.isContinue(target, next);
	}

	/**
	 * Updates a scalar value, either by replacing it or, for relative updates, by adding the new value to it.
	 *
	 * @return a pair telling whether the value changed, and the resulting value
	 */
	public static Pair<Boolean, ImmutableScalar> updateScalar(ImmutableScalar currentValue, ImmutableScalar newValue,
			boolean relative) {
		// With no defined current value the new value is taken as is, and it counts as a change
		// only when it is not null.
		if (currentValue == null || !currentValue.isDefined()) {
			return new Pair<Boolean, ImmutableScalar>((newValue != null), newValue);
		}

		Type valueType = currentValue.getType();
		if (relative) {
			Assert.isTrue(
					valueType.isScalar() && valueType != Type.BOOLEAN && valueType != Type.STRING,
					"Relative update is not supported for type '" + valueType + "'. Could not update value "
							+ currentValue);
			// A relative update of null or 0.0 leaves the value unchanged and reports no change.
			// Example: 5.0 plus 2.0 gives 7.0 and true.
			if (newValue == null || newValue.getDouble() == 0.0) {
				return new Pair<Boolean, ImmutableScalar>(false, currentValue);
			}

			ImmutableScalar updatedValue = (ImmutableScalar) Operations.add(currentValue, newValue);
			return new Pair<Boolean, ImmutableScalar>(true, updatedValue);
		}

		// The equality check comes before the null check, so currentValue is known to be non-null
		// and defined here; a null new value then clears the value and reports a change.
		if (currentValue.equals(newValue)) {
			return new Pair<Boolean, ImmutableScalar>(false, currentValue);
		}

		if (newValue == null) {
			return new Pair<Boolean, ImmutableScalar>(true, null);
		}

		// The current scalar is copied to a mutable value and only its object is replaced, so the
		// result keeps the properties of the current value while taking the new content.
		Scalar result = (Scalar) currentValue.makeMutable();
		result.setObject(newValue.getObject());
		return new Pair<Boolean, ImmutableScalar>(true, result);
	}

	/**
	 * Checks if the value is within the limits.
	 * 
	 * @param value
	 *            the value to check
	 * @return true if the value is within the limits, false otherwise
	 */
	public static boolean isInLimits(ImmutableValue value) {
		return Values.isInLimits(value);
	}

	public static boolean valuesAreEqual(ImmutableValue valueOne, ImmutableValue valueTwo) {
		// Two nulls count as equal and a single null does not; otherwise equals decides.
		if (valueOne == null && valueTwo == null) {
			return true;
		}

		if (valueOne == null || valueTwo == null) {
			return false;
		}

		return valueOne.equals(valueTwo);
	}

	/**
	 * Returns the set of drivable contexts that need to be recalculated for the given context settings.
	 * <p>
	 * In case the context associated to the context settings is a cycle, the set of updated drivable contexts contains
	 * the cycle itself. In case of a SuperCycle that contains updated beam processes, it resolves the cycle
	 * intersections, and adds the drivable contexts.
	 *
	 * @param contextSettings
	 *            the context settings for which the updated drivable contexts need to be obtained.
	 * 
	 * @return the set of updated drivable contexts.
	 */
	public static Set<DrivableContext> getUpdatedDrivableContexts(ContextSettings contextSettings) {
		Assert.notNull(contextSettings, "Context settings must not be null");

		Set<BeamProcess> updatedBeamProcesses = contextSettings.getUpdatedBeamProcesses();

		// With no updated beam processes nothing needs driving, whatever the context family.
		if (updatedBeamProcesses.isEmpty()) {
			return Collections.emptySet();
		} else {
			StandAloneContext ctx = contextSettings.getContext();

			if (ctx.getContextFamily() == ContextFamily.SUPERCYCLE) {
				SuperCycle superCycle = (SuperCycle) ctx;
				// For a supercycle only the cycles intersecting the updated beam processes, looked
				// up by name, are returned; a cycle context is returned whole.
				return new LinkedHashSet<DrivableContext>(superCycle.getIntersections().getIntersectedCycles(
						Nameds.getNames(updatedBeamProcesses)));

			} else {
				return Collections.singleton((DrivableContext) ctx);
			}
		}
	}
}
