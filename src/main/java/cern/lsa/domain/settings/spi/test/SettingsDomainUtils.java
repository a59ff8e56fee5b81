/*
 * Builds in-memory domain objects for tests: discrete functions and scalars, parameter types,
 * parameters with their devices, beam processes and cycles on the LHC, SPS and PS, settings that
 * carry target and correction values, tree nodes and trim request builders. Parameter creation
 * runs from a type stub or name, through parameterTypeBuilder to a finished ParameterType, and
 * then through the seven-argument parameter method, which attaches a device from
 * createDeviceForParameter. The public static fixtures are built once, when the class is
 * initialised, in the order they are declared. They are shared by every caller, and the static
 * block changes two of the cycles after they exist.
 */
package cern.lsa.domain.settings.spi.test;

import cern.accsoft.commons.domain.CernAccelerator;
import cern.accsoft.commons.domain.particletransfers.LhcParticleTransfer;
import cern.accsoft.commons.domain.particletransfers.ParticleTransfer;
import cern.accsoft.commons.domain.particletransfers.PsParticleTransfer;
import cern.accsoft.commons.domain.particletransfers.SpsParticleTransfer;
import cern.accsoft.commons.domain.zones.AcceleratorZone;
import cern.accsoft.commons.domain.zones.LhcAcceleratorZone;
import cern.accsoft.commons.domain.zones.PsAcceleratorZone;
import cern.accsoft.commons.domain.zones.SpsAcceleratorZone;
import cern.accsoft.commons.util.StringUtils;
import cern.accsoft.commons.util.value.Pair;
import cern.accsoft.commons.value.DiscreteFunction;
import cern.accsoft.commons.value.ImmutableDiscreteFunction;
import cern.accsoft.commons.value.ImmutableScalar;
import cern.accsoft.commons.value.ImmutableValue;
import cern.accsoft.commons.value.Type;
import cern.accsoft.commons.value.ValueDescriptor;
import cern.accsoft.commons.value.ValueFactory;
import cern.accsoft.commons.value.spi.ValueDescriptorImpl;
import cern.lsa.domain.devices.Device;
import cern.lsa.domain.devices.DeviceMetaTypeEnum;
import cern.lsa.domain.devices.DeviceType;
import cern.lsa.domain.devices.DeviceTypeImplementation;
import cern.lsa.domain.devices.DeviceTypeVersion;
import cern.lsa.domain.devices.spi.DeviceImpl;
import cern.lsa.domain.devices.spi.DeviceTypeImpl;
import cern.lsa.domain.devices.spi.DeviceTypeVersionImpl;
import cern.lsa.domain.devices.spi.DeviceTypeVersionNumberImpl;
import cern.lsa.domain.settings.BeamProcess;
import cern.lsa.domain.settings.ContextCategory;
import cern.lsa.domain.settings.Contexts;
import cern.lsa.domain.settings.Parameter;
import cern.lsa.domain.settings.ParameterType;
import cern.lsa.domain.settings.ParameterTypeCategory;
import cern.lsa.domain.settings.Parameters;
import cern.lsa.domain.settings.Setting;
import cern.lsa.domain.settings.SettingFactory;
import cern.lsa.domain.settings.SettingPartEnum;
import cern.lsa.domain.settings.StandAloneBeamProcess;
import cern.lsa.domain.settings.StandAloneContext;
import cern.lsa.domain.settings.factory.TrimRequestBuilder;
import cern.lsa.domain.settings.spi.AbstractSetting;
import cern.lsa.domain.settings.spi.ActualBeamProcessInfoImpl;
import cern.lsa.domain.settings.spi.BeamProcessImpl;
import cern.lsa.domain.settings.spi.ContextSettingsImpl;
import cern.lsa.domain.settings.spi.HyperCycleImpl;
import cern.lsa.domain.settings.spi.ParameterBuilder;
import cern.lsa.domain.settings.spi.ParameterTreeNodeImpl;
import cern.lsa.domain.settings.spi.ParameterTypeBuilder;
import cern.lsa.domain.settings.spi.StandAloneBeamProcessImpl;
import cern.lsa.domain.settings.spi.StandAloneCycleImpl;
import cern.lsa.domain.settings.type.BeamProcessTypeCategory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.UUID;

/**
 * Abstract and made only of static members, so it acts as a holder of fixtures and factory
 * methods; subclasses can also reach the protected createDeviceForParameter.
 */
public abstract class SettingsDomainUtils {

    /*
     * 
     * CONSTANTS
     * 
     */

    public static final int BP_LENGTH = 1000;

    public static final String CONTEXT_CATEGORY_OPERATIONAL = "OPERATIONAL";

    /*
     * 
     * COMMON DISCRETE FUNCTIONS
     * 
     */

    public static final ImmutableDiscreteFunction FUNC_0_0 = ValueFactory.createFunction(new double[] { 0, BP_LENGTH },
            new double[] { 0, 0 });
    /**
     * Each FUNC_a_b has two points at x = 0 and x = BP_LENGTH (1000), with y values a and b; for
     * example FUNC_0_1 is (0, 0) and (1000, 1), so its x range spans one standard beam process
     * length.
     */
    public static final ImmutableDiscreteFunction FUNC_0_1 = ValueFactory.createFunction(new double[] { 0, BP_LENGTH },
            new double[] { 0, 1 });
    public static final ImmutableDiscreteFunction FUNC_1_0 = ValueFactory.createFunction(new double[] { 0, BP_LENGTH },
            new double[] { 1, 0 });
    public static final ImmutableDiscreteFunction FUNC_1_1 = ValueFactory.createFunction(new double[] { 0, BP_LENGTH },
            new double[] { 1, 1 });
    public static final ImmutableDiscreteFunction FUNC_1_2 = ValueFactory.createFunction(new double[] { 0, BP_LENGTH },
            new double[] { 1, 2 });
    public static final ImmutableDiscreteFunction FUNC_2_1 = ValueFactory.createFunction(new double[] { 0, BP_LENGTH },
            new double[] { 2, 1 });
    public static final ImmutableDiscreteFunction FUNC_2_2 = ValueFactory.createFunction(new double[] { 0, BP_LENGTH },
            new double[] { 2, 2 });
    public static final ImmutableDiscreteFunction FUNC_2_3 = ValueFactory.createFunction(new double[] { 0, BP_LENGTH },
            new double[] { 2, 3 });
    public static final ImmutableDiscreteFunction FUNC_3_3 = ValueFactory.createFunction(new double[] { 0, BP_LENGTH },
            new double[] { 3, 3 });
    public static final ImmutableDiscreteFunction FUNC_4_4 = ValueFactory.createFunction(new double[] { 0, BP_LENGTH },
            new double[] { 4, 4 });
    public static final ImmutableDiscreteFunction FUNC_5_5 = ValueFactory.createFunction(new double[] { 0, BP_LENGTH },
            new double[] { 5, 5 });
    public static final ImmutableDiscreteFunction FUNC_6_6 = ValueFactory.createFunction(new double[] { 0, BP_LENGTH },
            new double[] { 6, 6 });

    /**
     * Three points, with the middle x coming from integer division: BP_LENGTH / 2 = 500, giving
     * (0, 0), (500, 1) and (1000, 0).
     */
    public static final ImmutableDiscreteFunction FUNC_0_1_0 = ValueFactory.createFunction(
            new double[] { 0, BP_LENGTH / 2, BP_LENGTH }, new double[] { 0, 1, 0 });

    /*
     * 
     * COMMON SCALARS
     * 
     */

    public static final ImmutableScalar SCALAR_0 = ValueFactory.createScalar(0.0);
    /**
     * Shared scalar values built with the same factory as the functions above, so tests can pass
     * them straight to setting(), where an ImmutableValue is used as is.
     */
    public static final ImmutableScalar SCALAR_1 = ValueFactory.createScalar(1.0);
    public static final ImmutableScalar SCALAR_2 = ValueFactory.createScalar(2.0);
    public static final ImmutableScalar SCALAR_3 = ValueFactory.createScalar(3.0);
    public static final ImmutableScalar SCALAR_4 = ValueFactory.createScalar(4.0);
    public static final ImmutableScalar SCALAR_5 = ValueFactory.createScalar(5.0);

    /*
     * 
     * Parameter Types
     * 
     */

    private enum ParameterTypeStub {

        /**
         * Constructor arguments are, in order: type-name suffix, virtual, linkRuleApplicable,
         * multiplexed, value type. Here the function stub is virtual, link-rule applicable and
         * multiplexed; the list and array function stubs below differ only by not being link-rule
         * applicable.
         */
        PARAMETER_TYPE_FUNCTION("PARAMETER_TYPE_FUNCTION", true, true, true, Type.FUNCTION),
        PARAMETER_TYPE_FUNCTION_LIST("PARAMETER_TYPE_FUNCTION_LIST", true, false, true, Type.FUNCTION_LIST),
        PARAMETER_TYPE_FUNCTIONS_ARRAY("PARAMETER_TYPE_FUNCTIONS_ARRAY", true, false, true, Type.FUNCTIONS_ARRAY),

        PARAMETER_TYPE_DOUBLE("PARAMETER_TYPE_DOUBLE", false, true, true, Type.DOUBLE),
        PARAMETER_TYPE_DOUBLE_ARRAY("PARAMETER_TYPE_DOUBLE_ARRAY", false, true, true, Type.DOUBLE_ARRAY),
        PARAMETER_TYPE_SHORT_ARRAY("PARAMETER_TYPE_SHORT_ARRAY", false, true, true, Type.SHORT_ARRAY),
        /**
         * The one stub with multiplexed set to false; parameters built from it through
         * parameterBuilder(String, ParameterTypeStub, AcceleratorZone) get setMultiplexed(false).
         */
        PARAMETER_TYPE_NON_MUX("PARAMETER_TYPE_NON_MUX", false, true, false, Type.DOUBLE),
        ;

        /**
         * Used twice for every stub: as the prefix of the parameter type name and as the device
         * type name passed when the type is built.
         */
        private static final String DEVICE_TYPE_NAME = "DEVICE_TYPE";

        private final String parameterTypeName;
        private final boolean virtual;
        private final boolean linkRuleApplicable;
        private final boolean multiplexed;
        private final Type valueType;

        private ParameterTypeStub(String parameterTypeName, boolean virtual, boolean linkRuleApplicable,
                boolean multiplexed, Type valueType) {
            // For example PARAMETER_TYPE_DOUBLE gets the full name
            // "DEVICE_TYPE/PROP#PARAMETER_TYPE_DOUBLE"; property and field names are later
            // extracted from this string, because the stub passes none of its own.
            this.parameterTypeName = DEVICE_TYPE_NAME + "/PROP#" + parameterTypeName;
            this.virtual = virtual;
            this.linkRuleApplicable = linkRuleApplicable;
            this.multiplexed = multiplexed;
            this.valueType = valueType;
        }

    }

    /**
     * Only the stub's name and link-rule flag reach the type; virtual, multiplexed and value type
     * belong to the parameter and are applied in parameterBuilder(String, ParameterTypeStub,
     * AcceleratorZone).
     */
    public static ParameterType parameterType(ParameterTypeStub parameterTypeStub) {
        return parameterType(parameterTypeStub.parameterTypeName, parameterTypeStub.linkRuleApplicable,
                ParameterTypeStub.DEVICE_TYPE_NAME);
    }

    /**
     * Returns a builder seeded with a finished type, so a test can change single fields before
     * calling build.
     */
    public static ParameterTypeBuilder.ParameterTypeStepBuilder parameterTypeBuilder(
            ParameterTypeStub parameterTypeStub) {
        return ParameterTypeBuilder.newBuilder(parameterType(parameterTypeStub.parameterTypeName,
                parameterTypeStub.linkRuleApplicable, ParameterTypeStub.DEVICE_TYPE_NAME));
    }

    /**
     * Fixes multiplexed to true and virtual to false, and leaves the belongs-to-function flag to
     * the caller instead of deriving it from the value type.
     */
    public static Parameter parameter(String parameterName, ParameterType parameterType,
            boolean belongsToFunctionBeamProces, AcceleratorZone zone, Type valueType) {
        return parameter(parameterName, parameterType, belongsToFunctionBeamProces, zone, valueType, true, false);
    }

    /*
     * 
     * PARAMETERS
     * 
     */

    public static ParameterBuilder.ParameterBuilderSteps parameterBuilder(String name,
            ParameterTypeStub marker, AcceleratorZone acceleratorZone) {
        // A new ParameterType is built on each call, so two parameters made from the same stub
        // hold separate type instances with the same name.
        ParameterType parameterType = parameterType(marker.parameterTypeName, marker.linkRuleApplicable,
                ParameterTypeStub.DEVICE_TYPE_NAME);
        // The belongs-to-function-beam-process flag follows marker.valueType.isFunction(), while
        // multiplexed and virtual come straight from the stub. The builder wraps the finished
        // parameter, so callers such as the fixtures below can override the flag before build.
        return ParameterBuilder.newBuilder(parameter(name, parameterType, marker.valueType.isFunction(),
                acceleratorZone, marker.valueType, marker.multiplexed, marker.virtual));
    }

    /**
     * The type is built from its name alone, so its device type name is extracted from that name
     * and falls back to "DT". The parameter gets Type.INT, the LHC zone and the defaults of
     * parameter(String, ParameterType, Type, AcceleratorZone).
     */
    public static Parameter parameter(String name, String parameterTypeName) {
        ParameterType parameterType = parameterType(parameterTypeName);
        return parameter(name, parameterType, Type.INT, LhcAcceleratorZone.LHC);
    }

    public static Parameter parameter(String name, ParameterTypeStub marker, AcceleratorZone acceleratorZone) {
        return parameterBuilder(name, marker, acceleratorZone).build();
    }

    /**
     * Same as the zone-taking overload, with the zone fixed to LhcAcceleratorZone.LHC.
     */
    public static Parameter parameter(String name, ParameterTypeStub marker) {
        return parameter(name, marker, LhcAcceleratorZone.LHC);
    }

    /**
     * Code outside this class cannot name the private enum type, but it can pass these public
     * constants to the public methods that take a stub.
     */
    public static final ParameterTypeStub PARAMETER_TYPE_FUNCTION = ParameterTypeStub.PARAMETER_TYPE_FUNCTION;
    public static final ParameterTypeStub PARAMETER_TYPE_FUNCTION_LIST = ParameterTypeStub.PARAMETER_TYPE_FUNCTION_LIST;
    public static final ParameterTypeStub PARAMETER_TYPE_FUNCTIONS_ARRAY = ParameterTypeStub.PARAMETER_TYPE_FUNCTIONS_ARRAY;

    public static final ParameterTypeStub PARAMETER_TYPE_DOUBLE = ParameterTypeStub.PARAMETER_TYPE_DOUBLE;
    public static final ParameterTypeStub PARAMETER_TYPE_DOUBLE_ARRAY = ParameterTypeStub.PARAMETER_TYPE_DOUBLE_ARRAY;
    public static final ParameterTypeStub PARAMETER_TYPE_SHORT_ARRAY = ParameterTypeStub.PARAMETER_TYPE_SHORT_ARRAY;
    public static final ParameterTypeStub PARAMETER_TYPE_NON_MUX = ParameterTypeStub.PARAMETER_TYPE_NON_MUX;

    /**
     * These fixtures are initialised in declaration order, after the stub constants above, so the
     * stub fields they read are already assigned.
     */
    public static final Parameter PARAMETER_FUNCTION = parameter("Dev1/PropFunction", PARAMETER_TYPE_FUNCTION,
            LhcAcceleratorZone.LHC);

    public static final Parameter PARAMETER_DOUBLE = parameter("Dev1/PropDouble", PARAMETER_TYPE_DOUBLE,
            LhcAcceleratorZone.LHC);

    public static final Parameter PARAMETER_DOUBLE_ARRAY = parameter("Dev1/PropDoubleArray", PARAMETER_TYPE_DOUBLE_ARRAY,
            LhcAcceleratorZone.LHC);

    /**
     * A double-valued parameter would get false from Type.DOUBLE through parameterBuilder, so the
     * flag is set to true explicitly to model a scalar that lives in a function beam process.
     */
    public static final Parameter PARAMETER_DOUBLE_FUNC_BP = parameterBuilder("Dev1/PropDoubleInFuncBP",
            PARAMETER_TYPE_DOUBLE, LhcAcceleratorZone.LHC).setBelongsToFunctionBeamProcess(true).build();

    public static final Parameter PARAMETER_DOUBLE_ARRAY_FUNC_BP = parameterBuilder(
            "Dev1/PropDoubleArrayInFuncBP", PARAMETER_TYPE_DOUBLE_ARRAY, LhcAcceleratorZone.LHC).setBelongsToFunctionBeamProcess(
            true).build();

    public static final Parameter PARAMETER_SHORT_ARRAY = parameter("Dev1/PropShortArray2D", PARAMETER_TYPE_SHORT_ARRAY,
            LhcAcceleratorZone.LHC);

    /*
     * 
     * Beam Processes
     * 
     */

    public static final StandAloneBeamProcess BP_STAND_ALONE_DISCRETE = standAloneBeamProcess("BP_STAND_ALONE_DISCRETE",
            0, BeamProcessTypeCategory.DISCRETE, LhcParticleTransfer.LHCRING);

    /**
     * Built like BP_STAND_ALONE_DISCRETE, but its context category is replaced by one that reports
     * isArchived() as true.
     */
    public static final StandAloneBeamProcess BP_STAND_ALONE_DISCRETE_ARCHIVED = archivedStandAloneBeamProcess(
            "BP_STAND_ALONE_DISCRETE_ARCHIVED", 0, BeamProcessTypeCategory.DISCRETE, LhcParticleTransfer.LHCRING);

    /**
     * A stand-alone function beam process of length BP_LENGTH (1000); it must be declared before
     * BP_STAND_ALONE_ACTUAL, which reads it during class initialisation.
     */
    public static final StandAloneBeamProcess BP_STAND_ALONE_FUNCTION = standAloneBeamProcess(
            "BP_STAND_ALONE_FUNCTION", BP_LENGTH, BeamProcessTypeCategory.FUNCTION_BEAM_IN,
            LhcParticleTransfer.LHCRING);

    /**
     * Reads BP_STAND_ALONE_FUNCTION while the class is initialising; if this line moved above that
     * field, the source passed here would still be null.
     */
    public static final StandAloneBeamProcess BP_STAND_ALONE_ACTUAL = actualBeamProcess("BP_STAND_ALONE_ACTUAL",
            BP_STAND_ALONE_FUNCTION, 0);

    /**
     * The four SPS ring beam processes sit back to back: they start at 0, 1000, 2000 and 3000,
     * each with length 1000, and CYCLE_SPS uses length 4 * 1000 = 4000.
     */
    public static final BeamProcessImpl BP_SPSRING_FUNCTION_INJ = functionBeamProcess("BP_SPSRING_FUNCTION_INJ", 0,
            BP_LENGTH, SpsParticleTransfer.SPSRING, false);

    public static final BeamProcessImpl BP_SPSRING_FUNCTION_RAMP = functionBeamProcess("BP_SPSRING_FUNCTION_RAMP",
            1 * BP_LENGTH, BP_LENGTH, SpsParticleTransfer.SPSRING, false);

    public static final BeamProcessImpl BP_SPSRING_FUNCTION_FTOP = functionBeamProcess("BP_SPSRING_FUNCTION_FTOP",
            2 * BP_LENGTH, BP_LENGTH, SpsParticleTransfer.SPSRING, false);

    /**
     * Built with beamProcess directly because functionBeamProcess always uses the FUNCTION_BEAM_IN
     * category and could not make a beam-out process.
     */
    public static final BeamProcessImpl BP_SPSRING_FUNCTION_BEAM_OUT = beamProcess("BP_SPSRING_FUNCTION_BEAM_OUT",
            3 * BP_LENGTH, BP_LENGTH, BeamProcessTypeCategory.FUNCTION_BEAM_OUT, SpsParticleTransfer.SPSRING);

    /**
     * A discrete process with start 0 and length 0.
     */
    public static final BeamProcessImpl BP_SPSRING_DISCRETE = beamProcess("BP_SPSRING_DISCRETE", 0, 0,
            BeamProcessTypeCategory.DISCRETE, SpsParticleTransfer.SPSRING);

    /**
     * Starts at 2 * 1000 + 1000 / 2 = 2500 with length 1000, on SpsParticleTransfer.AWAKETransfer.
     */
    public static final BeamProcessImpl BP_SPS_CNGS_FUNCTION_BEAM_IN = functionBeamProcess(
            "BP_SPS_CNGS_FUNCTION_BEAM_IN", 2 * BP_LENGTH + BP_LENGTH / 2, BP_LENGTH, SpsParticleTransfer.AWAKETransfer, false);

    /**
     * Starts at 3 * 1000 + 500 = 3500 with length 3 * 1000 = 3000, on the same transfer as the
     * beam-in process above.
     */
    public static final BeamProcessImpl BP_SPS_CNGS_FUNCTION_BEAM_OUT = beamProcess(
            "BP_SPS_CNGS_FUNCTION_BEAM_OUT", 3 * BP_LENGTH + BP_LENGTH / 2, 3 * BP_LENGTH,
            BeamProcessTypeCategory.FUNCTION_BEAM_OUT, SpsParticleTransfer.AWAKETransfer);

    /**
     * The injection pair is offset by half a length: beam in starts at 500 with length 1000, and
     * beam out starts at 1000 + 500 = 1500 with length 3000.
     */
    public static final BeamProcessImpl BP_SPS_INJ_FUNCTION_BEAM_IN = functionBeamProcess(
            "BP_SPS_INJ_FUNCTION_BEAM_IN", BP_LENGTH / 2, BP_LENGTH, SpsParticleTransfer.SPSInjection, false);

    public static final BeamProcessImpl BP_SPS_INJ_FUNCTION_BEAM_OUT = beamProcess(
            "BP_SPS_INJ_FUNCTION_BEAM_OUT", BP_LENGTH + BP_LENGTH / 2, 3 * BP_LENGTH,
            BeamProcessTypeCategory.FUNCTION_BEAM_OUT, SpsParticleTransfer.SPSInjection);

    /**
     * Keeps the nine beam processes in the order given here, since standAloneCycle wraps the
     * varargs array with Arrays.asList; its accelerator is not set anywhere in this class.
     */
    public static final StandAloneCycleImpl CYCLE_SPS = standAloneCycle("CYCLE_SPS", BP_LENGTH * 4,
            BP_SPSRING_FUNCTION_INJ, BP_SPSRING_FUNCTION_RAMP, BP_SPSRING_FUNCTION_FTOP,
            BP_SPSRING_FUNCTION_BEAM_OUT, BP_SPSRING_DISCRETE, BP_SPS_CNGS_FUNCTION_BEAM_IN,
            BP_SPS_CNGS_FUNCTION_BEAM_OUT, BP_SPS_INJ_FUNCTION_BEAM_IN, BP_SPS_INJ_FUNCTION_BEAM_OUT);

    public static final BeamProcessImpl BP_PSRING_FUNCTION = functionBeamProcess("BP_PSRING_FUNCTION", 0,
            BP_LENGTH, PsParticleTransfer.PSRING, false);

    public static final BeamProcessImpl BP_PSRING_DISCRETE = beamProcess("BP_PSRING_DISCRETE", 0, 0,
            BeamProcessTypeCategory.DISCRETE, PsParticleTransfer.PSRING);

    public static final BeamProcessImpl BP_PS_INJ_FUNCTION = functionBeamProcess("BP_PS_INJ_FUNCTION", 0,
            BP_LENGTH, PsParticleTransfer.PSExtractionTT2, false);

    /**
     * A PS cycle of length BP_LENGTH holding the ring function, ring discrete and TT2 extraction
     * processes; its accelerator is set in the static block below.
     */
    public static final StandAloneCycleImpl CYCLE_PS = standAloneCycle("CYCLE_PS", BP_LENGTH, BP_PSRING_FUNCTION,
            BP_PSRING_DISCRETE, BP_PS_INJ_FUNCTION);

    /**
     * A non-stand-alone discrete beam process on the PS ring, with start and length 0 from
     * discreteBeamProcess.
     */
    public static final BeamProcessImpl BP_PS_NON_MULTIPLEXED = discreteBeamProcess("BP_PS_INJ_FUNCTION", PsParticleTransfer.PSRING, false);

    /**
     * A cycle of length 0 that holds just the single discrete PS beam process above.
     */
    public static final StandAloneCycleImpl CYCLE_PS_NON_MULTIPLEXED = standAloneCycle("CYCLE_PS_NON_MULTIPLEXED", 0, BP_PS_NON_MULTIPLEXED);

    static {
        // Static initialisers run in textual order, so both cycles already exist here;
        // standAloneCycle never sets an accelerator, which is why it is assigned afterwards.
        CYCLE_PS.setAccelerator(CernAccelerator.PS);
        CYCLE_PS_NON_MULTIPLEXED.setAccelerator(CernAccelerator.PS);
    }
    
    /*
     * 
     * Functions
     * 
     */

    public static DiscreteFunction function(double[] xCoords, double[] yCoords) {
        // Uses the same factory as the FUNC_* constants, but the result is typed as
        // DiscreteFunction; xCoords[i] is paired with yCoords[i].
        return ValueFactory.createFunction(xCoords, yCoords);
    }

    /*
     * 
     * TEST UTIL METHODS
     * 
     */

    public static void addToHyperCycle(HyperCycleImpl hyperCycle, String category,
            StandAloneBeamProcess... beamProcesses) {
        // Adds the processes one by one in argument order under the same category; an empty
        // varargs list adds nothing.
        for (StandAloneBeamProcess bp : beamProcesses) {
            hyperCycle.add(category, bp);
        }
    }

    /**
     * Assigning the StandAloneBeamProcessImpl from the overload below to a BeamProcessImpl
     * variable shows the stand-alone class is a subtype; the user is set only after the
     * actual-process info is attached.
     */
    public static BeamProcessImpl actualBeamProcess(String name, StandAloneBeamProcess srcBeamProcess,
            int srcPoint, String user) {
        BeamProcessImpl beamProcess = actualBeamProcess(name, srcBeamProcess, srcPoint);
        beamProcess.setUser(user);
        return beamProcess;
    }

    public static StandAloneBeamProcessImpl actualBeamProcess(String name, StandAloneBeamProcess srcBeamProcess,
            int srcPoint) {
        // The actual process itself is always discrete, of length 0 and on
        // LhcParticleTransfer.LHCRING, whatever the source uses; it is linked to its source only
        // through the ActualBeamProcessInfoImpl holding the source and srcPoint.
        StandAloneBeamProcessImpl sbp = standAloneBeamProcess(name, 0, BeamProcessTypeCategory.DISCRETE,
                LhcParticleTransfer.LHCRING);
        ActualBeamProcessInfoImpl info = new ActualBeamProcessInfoImpl(srcBeamProcess, srcPoint);
        sbp.setActualBeamProcessInfo(info);
        return sbp;
    }

    /**
     * Both branches give length 0. The stand-alone branch goes through standAloneBeamProcess, so
     * it also gets multiplexed true, the LHC accelerator and a test context category; the other
     * branch takes its accelerator from the transfer.
     */
    public static BeamProcessImpl discreteBeamProcess(String name, ParticleTransfer particleTransfer, boolean standAlone) {
        if (standAlone) {
            return standAloneBeamProcess(name, 0, BeamProcessTypeCategory.DISCRETE, particleTransfer);
        }
        return beamProcess(name, 0, 0, BeamProcessTypeCategory.DISCRETE, particleTransfer);
    }

    public static BeamProcessImpl functionBeamProcess(String name, int start, int length,
            ParticleTransfer particleTransfer, boolean standAlone) {
        // In the stand-alone branch, start and particleTransfer are not passed on: the result
        // starts at 0 on LhcParticleTransfer.LHCRING, and only name and length are used.
        if (standAlone) {
            return standAloneBeamProcess(name, length, BeamProcessTypeCategory.FUNCTION_BEAM_IN,
                    LhcParticleTransfer.LHCRING);
        }
        // The non-stand-alone path keeps the given start, length and transfer, with category
        // FUNCTION_BEAM_IN.
        return beamProcess(name, start, length, BeamProcessTypeCategory.FUNCTION_BEAM_IN, particleTransfer);
    }

    public static StandAloneBeamProcessImpl standAloneBeamProcess(String name, int length,
            BeamProcessTypeCategory category, String user) {
        // The user overload always uses LhcParticleTransfer.LHCRING, then sets the user on the
        // finished process.
        StandAloneBeamProcessImpl beamProcess = standAloneBeamProcess(name, length, category,
                LhcParticleTransfer.LHCRING);
        beamProcess.setUser(user);
        return beamProcess;
    }

    private static StandAloneBeamProcess archivedStandAloneBeamProcess(String name, int length,
            BeamProcessTypeCategory category, ParticleTransfer particleTransfer) {
        StandAloneBeamProcessImpl standAloneBeamProcess = standAloneBeamProcess(name, length, category, particleTransfer);
        // Called after standAloneBeamProcess has already set the "testContextCategory" category,
        // so this archived category is the one that is set last.
        standAloneBeamProcess.setContextCategory(new ContextCategory() {
            
            @Override
            public boolean isArchived() {
                return true;
            }
            
            @Override
            public String getName() {
                return "ARCHIVED";
            }
        });
        return standAloneBeamProcess;
    }
    
    public static StandAloneBeamProcessImpl standAloneBeamProcess(String name, int length,
            BeamProcessTypeCategory category, ParticleTransfer particleTransfer) {
        // Start time is always 0 and the type name copies the process name. Multiplexed is set to
        // true, and the accelerator is set to LHC even when particleTransfer belongs to another
        // machine.
        StandAloneBeamProcessImpl beamProcess = new StandAloneBeamProcessImpl(name);
        beamProcess.setStartTime(0);
        beamProcess.setLength(length);
        beamProcess.setCategory(category);
        beamProcess.setTypeName(beamProcess.getName());
        beamProcess.setParticleTransfer(particleTransfer);
        beamProcess.setMultiplexed(true);
        beamProcess.setAccelerator(CernAccelerator.LHC);
        // The anonymous category overrides only getName, unlike the archived one above, which also
        // overrides isArchived.
        beamProcess.setContextCategory(new ContextCategory() {
            
            @Override
            public String getName() {
                return "testContextCategory";
            }
        });
        return beamProcess;
    }

    public static BeamProcessImpl beamProcess(String name, int start, int length,
            BeamProcessTypeCategory category, ParticleTransfer particleTransfer) {
        // Unlike the stand-alone builder, this one keeps the given start and does not set
        // multiplexed or a context category.
        BeamProcessImpl beamprocess = new BeamProcessImpl(name);
        beamprocess.setStartTime(start);
        beamprocess.setLength(length);
        beamprocess.setCategory(category);
        beamprocess.setTypeName(beamprocess.getName());
        beamprocess.setParticleTransfer(particleTransfer);
        // The accelerator is read from the particle transfer, so the transfer must be non-null
        // here.
        beamprocess.setAccelerator(particleTransfer.getAccelerator());
        return beamprocess;
    }

    public static StandAloneCycleImpl standAloneCycle(String name, int length,
            BeamProcessImpl... beamProcesses) {
        // The type name copies the cycle name, and the start is 0. The beam process list is a
        // fixed-size view of the varargs array, so adding or removing processes through it is not
        // possible; the accelerator is left unset.
        StandAloneCycleImpl standAloneCycle = new StandAloneCycleImpl(name);
        standAloneCycle.setTypeName(name);
        standAloneCycle.setStartTime(0);
        standAloneCycle.setLength(length);
        standAloneCycle.setBeamProcesses(Arrays.asList(beamProcesses));
        standAloneCycle.setMultiplexed(true);
        return standAloneCycle;
    }

    public static void addSettings(ContextSettingsImpl ctxSettings, Parameter parameter,
            ImmutableValue value, BeamProcessTypeCategory... categories) {
        // Only the first particle transfer returned by the parameter's set is used; an empty set
        // makes iterator().next() throw NoSuchElementException. With no categories given, varargs
        // yields an empty array and so an empty list; only an explicit null array is passed
        // through as null.
        List<BeamProcess> beamProcesses = Contexts.filterBeamProcesses(ctxSettings.getContext(),
                parameter.getParticleTransfers().iterator().next(),
                categories == null ? null : Arrays.asList(categories));
        // Adds one current setting per matching beam process, each with the same value as its
        // target and a null correction.
        for (BeamProcess beamProcess : beamProcesses) {
            ctxSettings.addCurrentSetting(setting(beamProcess, parameter, value, null));
        }
    }

    /**
     * Same as parameter(String, ParameterType, Type, AcceleratorZone) with the zone fixed to
     * PsAcceleratorZone.PS.
     */
    public static Parameter parameterPsRing(String name, ParameterType parameterType, Type valueType) {
        return parameter(name, parameterType, valueType, PsAcceleratorZone.PS);
    }

    public static Parameter parameterPsRing(String name, ParameterTypeStub marker) {
        return parameter(name, marker, PsAcceleratorZone.PS);
    }

    public static Parameter parameter(String name, ParameterTypeStub parameterTypeStub,
            boolean belongsToFuncBP, AcceleratorZone accZone) {
        // Builds through the stub path first, so multiplexed and virtual still come from the stub,
        // then overrides only the belongs-to-function flag.
        return parameterBuilder(name, parameterTypeStub, accZone)
                .setBelongsToFunctionBeamProcess(belongsToFuncBP).build();
    }

    public static Parameter parameter(String name, ParameterType parameterType, Type valueType,
            AcceleratorZone acceleratorZone) {
        // The belongs-to-function flag follows valueType.isFunction(); the parameter is always
        // multiplexed and never virtual on this path.
        return parameter(name, parameterType, valueType.isFunction(), acceleratorZone, valueType, true, false);
    }

    public static Parameter parameter(String name, ParameterType parameterType, Type valueType) {
        // Same as the zone-taking overload, with the zone fixed to LhcAcceleratorZone.LHC.
        return parameter(name, parameterType, valueType.isFunction(), LhcAcceleratorZone.LHC, valueType, true, false);
    }

    public static Parameter parameterSpsRing(String name, ParameterTypeStub marker) {
        return parameter(name, marker, SpsAcceleratorZone.SPS);
    }

    public static Parameter parameterSpsRing(String name, ParameterType parameterType, Type valueType) {
        return parameter(name, parameterType, valueType, SpsAcceleratorZone.SPS);
    }

    public static Parameter parameterLhc(String name, ParameterType parameterType, Type valueType) {
        return parameter(name, parameterType, valueType, LhcAcceleratorZone.LHC);
    }

    public static Parameter parameterLhc(String name, ParameterTypeStub marker) {
        return parameter(name, marker, LhcAcceleratorZone.LHC);
    }   
    
    /**
     * Builds the parameter once through the stub path, then rebuilds it from a builder seeded with
     * it so that only the belongs-to-function flag changes.
     */
    public static Parameter parameterLhc(String parameterName, ParameterTypeStub typeStub, boolean belongsToFunctionBeamProcess) {
        return ParameterBuilder.newBuilder(parameterLhc(parameterName, typeStub)).setBelongsToFunctionBeamProcess(
                belongsToFunctionBeamProcess).build();
    }

    public static Parameter parameter(String name, ParameterType parameterType, boolean belongsToFuncBP,
            AcceleratorZone accZone, Type valueType, boolean multiplexed, boolean virtual) {
        // Every parameter built here gets its own new device and value descriptor, so parameters
        // never share these objects.
        DeviceImpl device = createDeviceForParameter(name, accZone);

        ValueDescriptorImpl valueDescriptor = new ValueDescriptorImpl();
        // The compare type NONE is set on the descriptor; the parameter built in
        // createParameterAndTypeForTesting leaves its descriptor as constructed.
        valueDescriptor.setValueCompareType(ValueDescriptor.ValueCompareType.NONE);

        // The trimable, readable, writable and monitorable flags are always true, and critical and
        // reserved-for-op-experts are always false. Only name, device, type, value type,
        // multiplexed, virtual and the belongs-to-function flag vary with the arguments.
        return ParameterBuilder.newBuilder().setParameterName(name).
                setDevice(device).
                setParameterType(parameterType).
                setValueType(valueType).
                setValueDescriptor(valueDescriptor).
                setMultiplexed(multiplexed).
                setTrimable(true).
                setBelongsToFunctionBeamProcess(belongsToFuncBP).
                setReadable(true).
                setWritable(true).
                setMonitorable(true).
                setVirtual(virtual).
                setCritical(false).
                setReservedForOpExperts(false).
                setDefaultHierarchy().
                setSupportingPartialSet(false).
                withNoGroups().
                build();
    }

    public static ParameterBuilder.ParameterBuilderSteps parameterBuilder(String parameterName, Type valueType,
            ParameterType parameterType) {
        // Identical to parameterBuilderLhc: both pass LhcAcceleratorZone.LHC.
        return parameterBuilder(parameterName, valueType, parameterType, LhcAcceleratorZone.LHC);
    }

    public static ParameterBuilder.ParameterBuilderSteps parameterBuilderLhc(String parameterName, Type valueType,
            ParameterType parameterType) {
        return parameterBuilder(parameterName, valueType, parameterType, LhcAcceleratorZone.LHC);
    }

    public static ParameterBuilder.ParameterBuilderSteps parameterBuilder(String parameterName, Type valueType,
            ParameterType parameterType, AcceleratorZone acceleratorZone) {
        // Builds a complete parameter first, then seeds a builder with it, so callers can override
        // single fields before building again.
        Parameter parameter = parameter(parameterName, parameterType, valueType.isFunction(), acceleratorZone,
                valueType, true, false);
        return ParameterBuilder.newBuilder(parameter);
    }

    protected static DeviceImpl createDeviceForParameter(String name, AcceleratorZone accZone) {
        // The device name is extracted from the parameter name with Parameters.extractDeviceName;
        // every device made here has id 0 and is multiplexed.
        DeviceImpl dev = new DeviceImpl(0L, Parameters.extractDeviceName(name));
        dev.setMultiplexed(true);
        dev.setAcceleratorZone(accZone);
        // All such devices share a FESA2 version 1.0 of a device type named "TestDeviceType",
        // built fresh on each call with id 0.
        dev.setDeviceTypeVersion(new DeviceTypeVersionImpl(0L, new DeviceTypeImpl(0L, "TestDeviceType"),
                DeviceTypeImplementation.FESA2, new DeviceTypeVersionNumberImpl(1, 0)));
        return dev;
    }

    /**
     * Creates a parameter type with the given name, taking the device type name from it (or "DT" if it has none).
     * Forwards the call to {@link #parameterTypeBuilder(String)}
     */
    public static ParameterType parameterType(String name) {
        return parameterTypeBuilder(name).build();
    }

    public static ParameterType parameterType(String name, String deviceTypeName) {
        // Link rule defaults to true, and property and field names are derived from the type name.
        return parameterType(name, true, deviceTypeName);
    }

    public static ParameterTypeBuilder.ParameterTypeStepBuilder parameterTypeBuilder(String name) {
        String deviceTypeName = Parameters.extractDeviceTypeName(name);
        // Falls back to "DT" when no device type name can be extracted, whether extraction returns
        // null or an empty string.
        if (deviceTypeName == null || "".equals(deviceTypeName)) {
            deviceTypeName = "DT";
        }
        return parameterTypeBuilder(name, deviceTypeName);
    }

    public static ParameterTypeBuilder.ParameterTypeStepBuilder parameterTypeBuilder(String name,
            String deviceTypeName) {
        // Passes null for property and field, which makes parameterTypeBuilder(String, boolean,
        // String, String, String) extract both from the name.
        return parameterTypeBuilder(name, true, deviceTypeName, null, null);
    }

    public static ParameterType parameterType(String name, boolean linkRuleApplicable, String deviceTypeName) {
        return parameterTypeBuilder(name, linkRuleApplicable, deviceTypeName, null, null).build();
    }

    public static ParameterType parameterType(String name, boolean linkRuleApplicable, String deviceTypeName,
            String propertyName, String fieldName) {
        return parameterTypeBuilder(name, linkRuleApplicable, deviceTypeName, propertyName, fieldName).build();
    }

    public static ParameterTypeBuilder.ParameterTypeStepBuilder parameterTypeBuilder(String name,
            boolean linkRuleApplicable, String deviceTypeName, String givenPropertyName, String givenFieldName) {
        // A given property or field name wins when StringUtils.hasLength accepts it; otherwise the
        // value is extracted from the type name.
        String propertyName = StringUtils.hasLength(givenPropertyName) ? givenPropertyName
                : Parameters.extractPropertyName(name);
        String fieldName = StringUtils.hasLength(givenFieldName) ? givenFieldName
                : Parameters.extractPropertyField(name);

        // Only an empty extracted value is replaced here: an empty property becomes "Prop" and an
        // empty field becomes "value".
        if ("".equals(propertyName)) {
            propertyName = "Prop";
        }
        if ("".equals(fieldName)) {
            fieldName = "value";
        }
        // Main status is always false, with the default compare type and category and no display
        // name, display format, warning message or associated type.
        ParameterType parameterType = ParameterTypeBuilder.newBuilder().
                setName(name).
                setDeviceTypeName(deviceTypeName).
                setPropertyName(propertyName).
                setFieldName(fieldName).
                setMainStatus(false).
                setDefaultParameterValueCompareType().
                setLinkRuleApplicable(linkRuleApplicable).
                setDefaultCategoryType().
                noDisplayName().
                noDisplayFormat().
                noControlWarningMessage().
                setNoAssociatedParameterType().
                build();
        // Returns a builder seeded with the finished type, so callers can change single fields and
        // build a new type.
        return ParameterTypeBuilder.newBuilder(parameterType);
    }

    /**
     * Uses {@link #setting(BeamProcess, Parameter, Object, Object)} with third parameter
     * being the given target and final parameter null
     */
    public static Setting setting(BeamProcess beamprocess, Parameter param, Object target) {
        return setting(beamprocess, param, target, null);
    }

    /**
     * Creates a new setting as the given parameters and fills in the target and correction values.
     */
    public static Setting setting(BeamProcess beamprocess, Parameter param, Object target, Object correction) {
        // Null stays null, an ImmutableValue is used as is, and any other object, such as the
        // double 5.0, is wrapped with ValueFactory.createScalar.
        ImmutableValue targetValue = toImmutableValue(target);
        ImmutableValue correctionValue = toImmutableValue(correction);
        // The setting's value type follows the values, not the parameter: setting(bp,
        // PARAMETER_FUNCTION, SCALAR_1) gives the type of SCALAR_1, and only with both values null
        // is param.getValueType() used.
        Type valueType = getSettingValueType(param, targetValue, correctionValue);
        // The cast to AbstractSetting gives access to updateValue; it throws ClassCastException if
        // SettingFactory returns another kind of Setting.
        AbstractSetting setting = (AbstractSetting) SettingFactory.newSetting(beamprocess, param, valueType);
        // Both parts are always updated, including with null when that value was not given.
        setting.updateValue(targetValue, SettingPartEnum.TARGET);
        setting.updateValue(correctionValue, SettingPartEnum.CORRECTION);
        return setting;
    }

    private static ImmutableValue toImmutableValue(Object target) {
        if (target == null) {
            return null;
        } else if (target instanceof ImmutableValue) {
            return (ImmutableValue) target;
        } else {
            return ValueFactory.createScalar(target);
        }
    }

    /**
     * Checks the target first, then the correction, then the parameter's own value type.
     */
    private static Type getSettingValueType(Parameter param, ImmutableValue targetValue, ImmutableValue correctionValue) {
        if (targetValue != null) {
            return targetValue.getType();
        } else if (correctionValue != null) {
            return correctionValue.getType();
        }
        return param.getValueType();
    }

    public static List<ParameterTreeNodeImpl> createNodes(Set<? extends Parameter> parameters) {
        // Produces one node per parameter, each created with false as its second argument, in the
        // set's iteration order; the list's initial capacity matches the set size.
        List<ParameterTreeNodeImpl> result = new ArrayList<ParameterTreeNodeImpl>(parameters.size());
        for (Parameter param : parameters) {
            result.add(new ParameterTreeNodeImpl(param, false));
        }
        return result;
    }

    public static TrimRequestBuilder newTrimRequestBuilder(StandAloneContext ctx) {
        // A fresh builder with only the context set; the caller adds everything else before
        // building.
        TrimRequestBuilder builder = new TrimRequestBuilder();
        builder.setContext(ctx);
        return builder;
    }

    public static Device createDevice(String name, String deviceTypeName, AcceleratorZone accZone) {
        // Unlike createDeviceForParameter, the name is used as given and the device type name
        // comes from the caller. The device type's meta type is set to ACTUAL.
        DeviceImpl device = new DeviceImpl(0L, name);
        device.setAcceleratorZone(accZone);
        DeviceTypeImpl deviceType = new DeviceTypeImpl(0L, deviceTypeName);
        deviceType.setMetaType(DeviceMetaTypeEnum.ACTUAL);
        device.setDeviceTypeVersion(new DeviceTypeVersionImpl(0L, deviceType, DeviceTypeImplementation.FESA2,
                new DeviceTypeVersionNumberImpl(1, 0)));
        device.setMultiplexed(true);

        return device;
    }

    public static DeviceTypeVersion createDeviceTypeVersion(String deviceTypeName, int major, int minor) {
        // Builds only a version object, with id 0 and a FESA2 implementation; no meta type is set
        // on the device type, unlike createDevice.
        DeviceType deviceType = new DeviceTypeImpl(0, deviceTypeName);
        DeviceTypeVersionNumberImpl versionNumber = new DeviceTypeVersionNumberImpl(major, minor);
        return new DeviceTypeVersionImpl(0, deviceType, DeviceTypeImplementation.FESA2, versionNumber);
    }
    
    public static Pair<Parameter, ParameterType> createParameterAndTypeWithNameForTesting(String parameterName) {
        // Every parameter created through this method shares the same type name.
        String typeName = "DT/Property#field";
        return createParameterAndTypeForTesting(parameterName, typeName);
    }

    public static Pair<Parameter, ParameterType> createParameterAndTypeForTesting(String parameterName, 
            String typeName) {
        // The device type, property and field are set literally, as "DT", "Property" and "field",
        // and are not parsed from typeName, so a different typeName changes only the type's name.
        // The category is HW_SETTINGS, and display name, format and warning are all filled in.
        ParameterType parameterType = ParameterTypeBuilder.newBuilder().
                setName(typeName).
                setDeviceTypeName("DT").
                setPropertyName("Property").
                setFieldName("field").
                setMainStatus(false).
                setParameterValueCompareType(ValueDescriptor.ValueCompareType.NONE).
                setLinkRuleApplicable(true).
                setCategoryType(ParameterTypeCategory.HW_SETTINGS).
                setDisplayName("displayName").
                setDisplayFormat("displayFormat").
                setControlWarningMessage("warning message").
                setNoAssociatedParameterType().
                build();

        DeviceImpl dev = createDeviceForParameter(parameterName, LhcAcceleratorZone.LHC);
        
        ValueDescriptorImpl valueDescriptor = new ValueDescriptorImpl();
        
        // The value type is always DOUBLE, the parameter is always multiplexed and never virtual,
        // and the hierarchy is set to "DEFAULT" by name.
        Parameter parameter = ParameterBuilder.newBuilder().
                setParameterName(parameterName).
                setDevice(dev).
                setParameterType(parameterType).
                setValueType(Type.DOUBLE).
                setValueDescriptor(valueDescriptor).
                setMultiplexed(true).
                setTrimable(true).
                setBelongsToFunctionBeamProcess(false).
                setReadable(true).
                setWritable(true).
                setMonitorable(true).
                setVirtual(false).
                setCritical(false).
                setReservedForOpExperts(false).
                setDefaultHierarchy("DEFAULT").
                setSupportingPartialSet(false).
                withNoGroups().
                build();
        // Returns the same type instance that the parameter holds, so tests can compare the two
        // directly.
        return new Pair<>(parameter, parameterType);
    }

    public static Parameter createParameterWithNameForTesting(String parameterName) {
        // Drops the type and keeps only the parameter from the pair.
        return createParameterAndTypeWithNameForTesting(parameterName).getFirst();
    }

    public static Parameter createParameterWithNameForTesting() {
        // A random UUID gives each call a new parameter name of the form "DT/PROP#" followed by
        // the UUID text, so repeated calls never reuse a name.
        return createParameterAndTypeWithNameForTesting("DT/PROP#" + UUID.randomUUID().toString()).getFirst();
    }
}
