/*
 * Collects settings for one stand-alone context, grouped by parameter name, and turns them into a
 * ContextSettings. Functions, function arrays and scalars are checked, split over the beam
 * processes they reach, and passed to addValue. addValue builds a Setting and hands it to
 * addSetting, which stores it in one ParameterSettingsImpl per parameter name. The current context
 * is shared state: switching to a different context clears everything gathered so far. addSetting
 * adopts the setting's context when none is set and otherwise rejects settings from another
 * context. build clones the context and repoints the stored settings at the cloned beam processes
 * before wrapping both in ContextSettingsImpl.
 */
package cern.lsa.domain.settings.factory;

import cern.accsoft.commons.util.Assert;
import cern.accsoft.commons.util.CollectionUtils;
import cern.accsoft.commons.util.Nameds;
import cern.accsoft.commons.value.DiscreteFunctions;
import cern.accsoft.commons.value.ImmutableDiscreteFunction;
import cern.accsoft.commons.value.ImmutableDiscreteFunctionsArray;
import cern.accsoft.commons.value.ImmutableScalar;
import cern.accsoft.commons.value.ImmutableValue;
import cern.accsoft.commons.value.Type;
import cern.accsoft.commons.value.ValueFactory;
import cern.lsa.domain.settings.BeamProcess;
import cern.lsa.domain.settings.ContextFamily;
import cern.lsa.domain.settings.ContextSettings;
import cern.lsa.domain.settings.Contexts;
import cern.lsa.domain.settings.DrivableContext;
import cern.lsa.domain.settings.Intersections;
import cern.lsa.domain.settings.Parameter;
import cern.lsa.domain.settings.Setting;
import cern.lsa.domain.settings.SettingFactory;
import cern.lsa.domain.settings.StandAloneContext;
import cern.lsa.domain.settings.spi.AbstractSetting;
import cern.lsa.domain.settings.spi.ContextSettingsImpl;
import cern.lsa.domain.settings.spi.ParameterSettingsImpl;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

public class ContextSettingsBuilder {
    /**
     * Failure message used by getContext when neither context() nor addSetting has set a context
     * yet.
     */
    private static final String STAND_ALONE_CONTEXT_SPECIFIED_MSG = "StandAloneContext must be specified first";

    /**
     * Null until context() is called or the first addSetting adopts the setting's context, so
     * every path through getContext fails before that.
     */
    private StandAloneContext _context;
    /**
     * Keyed by parameter name, so two Parameter objects with the same name share one
     * ParameterSettingsImpl.
     */
    private final Map<String, ParameterSettingsImpl> _parameterSettingMap = new HashMap<>();

    public ContextSettingsBuilder() {
    }

    /**
     * The context must be set before the settings, because context() clears the map and
     * parameterSettings() then fills it; the cast fails if an entry of the source is not a
     * ParameterSettingsImpl.
     */
    public ContextSettingsBuilder(ContextSettings contextSettings) {
        context(contextSettings.getContext());
        Set<ParameterSettingsImpl> parameterSettings =
                contextSettings.getParameters()
                .stream()
                .map(parameter -> (ParameterSettingsImpl) contextSettings.getParameterSettings(parameter))
                .collect(Collectors.toSet());
        parameterSettings(parameterSettings);
    }

    public ContextSettingsBuilder context(StandAloneContext context) {
        Assert.notNull(context, "StandAloneContext must not be null");
        // Setting the same context again keeps the gathered settings; a different context drops
        // them, because every stored setting must belong to the current context (see
        // assertSameWithCurrentContext).
        if (!context.equals(_context)) {
            _context = context;
            _parameterSettingMap.clear();
        }
        return this;
    }

    /**
     * Replaces rather than merges; the keys are taken as given and are not checked against the
     * parameter names of the values.
     */
    public ContextSettingsBuilder parameterSettingMap(Map<String, ParameterSettingsImpl> parameterSettingMap) {
        Assert.notNull(parameterSettingMap, "Parameter settings map must not be null");
        _parameterSettingMap.clear();
        _parameterSettingMap.putAll(parameterSettingMap);
        return this;
    }

    /**
     * Replaces the current contents and re-keys each entry by its parameter's name, so when two
     * entries share a name the one iterated later wins.
     */
    public ContextSettingsBuilder parameterSettings(Collection<ParameterSettingsImpl> parameterSettings) {
        Assert.notNull(parameterSettings, "Parameter settings map must not be null");
        _parameterSettingMap.clear();
        parameterSettings.forEach(parameterSetting -> {
            //The result can be safely ignored here
            ParameterSettingsImpl impl = _parameterSettingMap.put(parameterSetting.getParameter().getName(), parameterSetting);
        });
        return this;
    }

    protected StandAloneContext getContext() {
        Assert.state(_context != null, STAND_ALONE_CONTEXT_SPECIFIED_MSG);
        return _context;
    }

    public ContextSettingsBuilder addFunction(Parameter parameter, ImmutableDiscreteFunction function) {
        validateParameter(parameter);
        Assert.isTrue(!DiscreteFunctions.isEmpty(function),
                "The specified function can't be empty. It must contain at least one point");
        // Read only after both argument checks, so a missing context is reported only for
        // otherwise valid input.
        StandAloneContext ctx = getContext();

        // The function is first wrapped as a function list if the parameter expects one, then cut
        // into one piece per beam process of the context that the parameter's particle transfers
        // cover.
        Map<BeamProcess, ImmutableDiscreteFunction> bp2Function =
                Intersections.toBeamProcessFunctionsMap(ctx, parameter.getParticleTransfers(),
                        convertToFunctionListIfNecessary(parameter, function));
        // An empty split would store nothing, so it is reported instead of returning silently.
        if (bp2Function.isEmpty()) {
            throw new IllegalArgumentException("The given function doesn't map to any of the beam processes:" +
                    "Context: " + ctx.getName() + "\nParameter: " + parameter.getName() + "\nFunction: " + function);
        }

        for (Map.Entry<BeamProcess, ImmutableDiscreteFunction> entry : bp2Function.entrySet()) {
            addValue(parameter, entry.getKey(), entry.getValue());
        }
        return this;
    }

    /**
     * Only wraps when the parameter's value type is FUNCTION_LIST and the function is not already
     * one; in every other case the function is returned unchanged.
     */
    private static ImmutableDiscreteFunction convertToFunctionListIfNecessary(Parameter parameter,
                                                                              ImmutableDiscreteFunction function) {
        if (parameter.getValueType() == Type.FUNCTION_LIST &&
                function.getType() != Type.FUNCTION_LIST) {
            return ValueFactory.createDiscreteFunctionList(function);
        }
        return function;
    }

    public ContextSettingsBuilder addFunctionsArray(Parameter parameter,
                                                    ImmutableDiscreteFunctionsArray functionsArray) {
        validateParameter(parameter);
        Assert.argNotNull(functionsArray, "functionsArray");
        Assert.isTrue(functionsArray.getFunctionsCount() > 0,
                "The functionsArray can't be empty. It must contain at least one function");

        StandAloneContext ctx = getContext();
        // A beam-process context takes the whole array as one value with no splitting; other
        // families are split the same way addFunction splits functions.
        if (ctx.getContextFamily() == ContextFamily.BEAMPROCESS) {
            addValue(parameter, (BeamProcess) ctx, functionsArray);
        } else {
            Map<BeamProcess, ImmutableDiscreteFunctionsArray> bp2Function =
                    Intersections.toBeamProcessFunctionsArrayMap(ctx, parameter.getParticleTransfers(), functionsArray);
            if (bp2Function.isEmpty()) {
                throw new IllegalArgumentException("The given function doesn't map to any of the beam processes:" +
                        "Context: " + ctx.getName() + "\nParameter: " + parameter.getName() + "\nFunction: " + functionsArray);
            }

            for (Map.Entry<BeamProcess, ImmutableDiscreteFunctionsArray> entry : bp2Function.entrySet()) {
                addValue(parameter, entry.getKey(), entry.getValue());
            }
        }
        return this;
    }

    /**
     * For a supercycle, only the first drivable context returned by Contexts.getDrivableContexts
     * receives the scalar; any other context is cast directly, which fails if it is not drivable.
     */
    public ContextSettingsBuilder addScalar(Parameter parameter, ImmutableScalar scalar) {
        StandAloneContext ctx = getContext();
        DrivableContext drivableContext;
        if (ctx.getContextFamily() == ContextFamily.SUPERCYCLE) {
            // With no drivable contexts, iterator().next() throws NoSuchElementException.
            drivableContext = Contexts.getDrivableContexts(ctx).iterator().next();
        } else {
            drivableContext = (DrivableContext) ctx;
        }
        return addScalar(parameter, drivableContext, scalar);
    }

    public ContextSettingsBuilder addScalar(Parameter parameter, DrivableContext ctx,
                                            ImmutableScalar scalar) {
        validateParameter(parameter);
        Assert.argNotNull(ctx, "context");
        Assert.argNotNull(scalar, "scalar");
        // Function-typed values are rejected, so only scalar values get past this point.
        Assert.isTrue(!scalar.getType().isFunction(), "Expected scalar value but was function");

        if (ctx.getContextFamily() == ContextFamily.BEAMPROCESS) {
            addValue(parameter, (BeamProcess) ctx, scalar);
        } else {
            // For a non-beam-process context, the same scalar is copied to each intersected beam
            // process that is compatible with the parameter; for example, three intersected
            // processes of which two are compatible give two settings.
            Collection<BeamProcess> bps = Contexts.getIntersectedBeamProcesses(ctx);
            bps = Contexts.filterCompatibleBeamProcesses(bps, parameter);
            if (CollectionUtils.isEmpty(bps)) {
                throw new IllegalArgumentException("No matching (compatible) beam process found for parameter '" +
                        parameter.getName() + "' in context '" + ctx.getName() + "'.\n"
                        + "Check 'belongsToFunctionBeamProcess' flag on the parameter");
            }
            for (BeamProcess beamProcess : bps) {
                addValue(parameter, beamProcess, scalar);
            }
        }
        return this;
    }

    public ContextSettingsBuilder addValue(Parameter parameter,
                                           BeamProcess beamProcess,
                                           ImmutableValue value) {
        validateParameter(parameter);
        Assert.argNotNull(beamProcess, "beamProcess");
        Assert.argNotNull(value, "value");

        return addSetting(SettingFactory.newSetting(beamProcess, parameter, value));
    }

    /**
     * Every add method ends here, so the writable-parameter check and the context rule apply to
     * all of them.
     */
    public ContextSettingsBuilder addSetting(Setting setting) {
        Assert.argNotNull(setting, "setting");
        validateParameter(setting.getParameter());
        // The context is derived from the setting's beam process, so the first setting added to an
        // empty builder fixes the context for all later ones.
        StandAloneContext standAloneCtx = Contexts.getStandAloneContext(setting.getBeamProcess());
        if (_context == null) {
            context(standAloneCtx);
        } else {
            assertSameWithCurrentContext(standAloneCtx);
        }

        String parameterName = setting.getParameter().getName();
        ParameterSettingsImpl settings = _parameterSettingMap.get(parameterName);
        // The per-parameter container is created on first use and keyed by name, matching the keys
        // used by parameterSettings().
        if (settings == null) {
            settings = new ParameterSettingsImpl(setting.getParameter());
            _parameterSettingMap.put(parameterName, settings);
        }
        // Settings are recorded as current settings; build also repoints updated settings, but
        // nothing in this builder adds those.
        settings.addCurrentSetting(setting);
        return this;
    }

    private void assertSameWithCurrentContext(StandAloneContext standAloneCtx) {
        Assert.isTrue(getContext().equals(standAloneCtx), "The added setting doesn't belong " +
                "to the current StandAloneContext.\nCurrent context '" + getContext().getName() + "', setting context '" + standAloneCtx + "'");
    }

    /**
     * Clones the context and makes each current and updated setting refer to the clone's beam
     * processes; because _context is then replaced, a second build clones the already cloned
     * context.
     */
    private void deepCloneSettingsAndContext() {
        StandAloneContext contextClone = Contexts.cloneStandAloneContext(getContext());
        for (ParameterSettingsImpl parameterSettings : _parameterSettingMap.values()) {
            exchangeBeamProcessWithinSettings(contextClone, parameterSettings.getCurrentSettings());
            exchangeBeamProcessWithinSettings(contextClone, parameterSettings.getUpdatedSettings());
        }
        _context = contextClone;
    }

    /**
     * For every setting in the given collection, change its reference to the BeamProcess, so that
     * it refers to the BeamProcess from the given cloned context. The BeamProcesses point to the
     * same context - that's the expected state for ContextSettingsImpl
     */
    private static void exchangeBeamProcessWithinSettings(StandAloneContext contextClone, Collection<Setting> settings) {
        // Beam processes are matched by name, because the clone holds new objects that are
        // different from the ones the settings refer to.
        Map<String, BeamProcess> clonedBeamProcessesMap = Nameds.mapByName(contextClone.getBeamProcesses());
        for (Setting setting : settings) {
            BeamProcess beamProcess = clonedBeamProcessesMap.get(setting.getBeamProcess().getName());
            ((AbstractSetting) setting).setBeamProcess(beamProcess);
        }
    }

    /**
     * Fails through getContext if no context was ever set; the builder's own map instance is
     * passed to ContextSettingsImpl.
     */
    public ContextSettings build() {
        deepCloneSettingsAndContext();
        return new ContextSettingsImpl(_context, _parameterSettingMap);
    }

    /**
     * Called by every add path; rejects a null parameter and any parameter whose isWritable() is
     * false.
     */
    private void validateParameter(Parameter parameter) {
        Assert.argNotNull(parameter, "parameter");
        Assert.isTrue(parameter.isWritable(), "Parameter '" + parameter.getName() + "' is not writable.");
    }
}
