package cern.lsa.client.reference.impl;

import cern.accsoft.commons.domain.Accelerator;
import cern.accsoft.commons.domain.zones.AcceleratorZone;
import cern.accsoft.commons.util.Assert;
import cern.lsa.client.ContextService;
import cern.lsa.client.ParameterService;
import cern.lsa.domain.devices.Device;
import cern.lsa.domain.settings.DrivableContext;
import cern.lsa.domain.settings.Parameter;
import cern.lsa.domain.settings.Parameters;
import cern.lsa.domain.settings.factory.ParametersRequestBuilder;

import java.util.Collection;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This small helper class uses the LSA services {@link cern.lsa.client.ParameterService} and {@link cern.lsa.client.ContextService}
 * in order to resolve from a list of parameters or one device property the corresponding non-multiplexed context.
 */
public class ContextResolver {

    private static final Logger LOGGER = LoggerFactory.getLogger(ContextResolver.class);

    private final ParameterService parameterService;
    private final ContextService contextService;

    /**
     * Constructor
     *
     * @param parameterService the {@link ParameterService} to be used to search parameters by name in LSA.
     * @param contextService   the {@link ContextService} to be used to search for LSA contexts.
     */
    public ContextResolver(ParameterService parameterService, ContextService contextService) {
        this.parameterService = parameterService;
        this.contextService = contextService;
    }

    /**
     * Returns the non-multiplexed {@link DrivableContext} of an accelerator given a set of long parameter names.
     * The accelerator is inferred from the set of resolved {@link cern.lsa.domain.settings.Parameter} objects.
     *
     * @param parameterNames A {@link Set} of long parameter names (including device, property, and field components), e.g.:
     *                       LHC.BPMC.4R2.B2:XMGC, LHC.BPMC.4L2.B1:PHASE_DEV, etc.
     * @return the {@link DrivableContext} object to which they correspond.
     */
    public DrivableContext getNonMuxDrivableContext(Set<String> parameterNames) {
        Assert.argNotNull(parameterNames, "parameterNames");
        Assert.notEmpty(parameterNames, "The 'parameterNames' is required; it must not be empty");
        LOGGER.debug("Getting non-mux drivable context for parameters {}", parameterNames);

        // Each name resolves to at most one parameter, so fewer results than names means at least
        // one name is unknown to LSA.
        Set<Parameter> parameters = parameterService.findParameters(ParametersRequestBuilder.byParameterNames(parameterNames));

        //Parameter public API guarantees: every url maps to at most one parameter
        if (parameters.size() < parameterNames.size()) {
            throw new IllegalArgumentException(String.format("One of the parameters was not found in LSA. %s", parameters));
        }

        DrivableContext drivableContext = getNonMuxDrivableContext(parameters);

        LOGGER.debug("Found non-mux drivable context is [{}]", drivableContext);

        return drivableContext;
    }

    /**
     * Returns the non-multiplexed {@link DrivableContext} of an accelerator given a device property.
     * The accelerator is inferred from the set of resolved {@link cern.lsa.domain.settings.Parameter} objects.
     *
     * @param deviceAndProperty the full device name and property, e.g. RADMON.CRYRING.BLM.CR.O4L4.H:UB_OVER_LIMIT
     * @return the {@link DrivableContext} object corresponding to the accelerator to which the device property belongs.
     */
    public DrivableContext getNonMuxDrivableContextForDeviceProperty(String deviceAndProperty) {
        Assert.argHasText(deviceAndProperty, "deviceAndProperty");
        LOGGER.debug("Getting non-mux drivable context for parameter {}", deviceAndProperty);

        Set<Parameter> parameters = parameterService.findParametersByDeviceProperty(deviceAndProperty);
        if (parameters.isEmpty()) {
            throw new IllegalArgumentException(String.format("Device property was not found in LSA. %s", deviceAndProperty));
        }

        DrivableContext drivableContext = getNonMuxDrivableContext(parameters);

        LOGGER.debug("Found non-mux drivable context is [{}]", drivableContext);

        return drivableContext;
    }

    /**
     * Return the drivable context ({@link cern.lsa.domain.settings.EquipmentContext}, or {@link cern.lsa.domain.settings.ObservationContext},
     * or {@link cern.lsa.domain.settings.ObservationContext}) given an LSA user.
     *
     * @param selectorId the timing user or anonymous user, e.g. CPS.USER.LHCFT, DCUM@CPS.USER.LHCFT or LHCFT
     * @return the {@link cern.lsa.domain.settings.EquipmentContext} ({@link cern.lsa.domain.settings.EquipmentContext}, or {@link cern.lsa.domain.settings.ObservationContext},
     * or {@link cern.lsa.domain.settings.ObservationContext}) corresponding to the given {link User}
     */
    public DrivableContext getDrivableContextByUser(String selectorId) {
        Assert.hasLength(selectorId);
        LOGGER.debug("Getting drivable context for user [{}]", selectorId);

        DrivableContext drivableContext = contextService.findDrivableContextByUser(selectorId);

        LOGGER.debug("Found drivable context is [{}]", drivableContext);

        return drivableContext;
    }

    /**
     * Callers must pass a non-empty collection: the first device is read without a check.
     */
    private DrivableContext getNonMuxDrivableContext(Collection<Parameter> parameters) {

        LOGGER.debug("Infering accelerator name from parameters...");

        Set<Device> devices = Parameters.getDevices(parameters);
        LOGGER.debug("Found device set is [{}]", devices);

        // Any device serves as the reference zone, since the loop below requires all zones to
        // match it.
        Device oneDevice = devices.iterator().next(); // Will get the accelerator infering from this one
        AcceleratorZone acceleratorZone = oneDevice.getAcceleratorZone();
        for (Device dev : devices) {
            if (!dev.getAcceleratorZone().equals(acceleratorZone)) {
                throw new IllegalArgumentException("Cannot set together parameters from several accelerator zones." + parameters);
            }
        }

        LOGGER.debug("Accelerator zone for the devices is [{}]", acceleratorZone);

        Accelerator accelerator = acceleratorZone.getAccelerator();
        LOGGER.debug("Accelerator is [{}]", accelerator);


        // The cast assumes the non-multiplexed context of an accelerator is always drivable.
        DrivableContext nonMuxDrivableContext = (DrivableContext) contextService.findNonMultiplexedContext(accelerator);

        if (nonMuxDrivableContext == null) {
            throw new IllegalArgumentException("Non-multiplexed context not found for accelerator " + accelerator);
        }

        LOGGER.debug("Drivable context found for parameters is [{}]", nonMuxDrivableContext);

        return nonMuxDrivableContext;
    }

}
