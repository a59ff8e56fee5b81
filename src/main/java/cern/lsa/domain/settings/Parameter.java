package cern.lsa.domain.settings;

import cern.accsoft.commons.domain.Accelerator;
import cern.accsoft.commons.domain.particletransfers.ParticleTransfer;
import cern.accsoft.commons.util.Named;
import cern.accsoft.commons.value.Type;
import cern.accsoft.commons.value.ValueDescriptor;
import cern.lsa.domain.commons.IdentifiedEntity;
import cern.lsa.domain.devices.Device;

import java.util.Set;

/**
 * <p>
 * Represents parameter that could be read and/or written. Parameter may be single-valued or multiplexed, trimable or
 * not trimable. Multiplexed parameter may depend on parameter from other device. There is no strict binding with the
 * Device and the DeviceType. For this reason in report APIs we allow to filter parameters using as conditions DeviceType, Device and from there
 * implementation (see {@link DeviceTypeImplementation}). Parameter is assigned to some particle transfers (point B-
 * point A pair) and will be used in contexts depending on this information.
 * </p>
 *
 */
public interface Parameter extends Named, IdentifiedEntity, Comparable<Parameter> {
    /**
     * Returns parameter type (controlio, orbintbpm,...)
     *
     * @return parameter type
     */
    @Deprecated
    ParameterType getType();

    /**
     * Returns parameter type (controlio, orbintbpm,...)
     *
     * @return parameter type
     */
    ParameterType getParameterType();

    /**
     * Indicates whether the parameter may be trimmed to adjust beam (that is, in essence whether the parameter may be
     * set);
     *
     * @return true if the parameter may be trimmed
     */
    boolean isTrimable();

    /**
     * determines the type of value for the parameter to determine which value builder to use.
     *
     * @return type of value for the parameter
     */
    ValueDescriptor getValueDescriptor();

    /**
     * Returns true if parameter is critical.
     *
     * @return true if parameter is critical.
     */
    boolean isCritical();

    /**
     * Returns particle transfers parameter assigned to
     *
     * @return a Set of particle transfers parameter assigned to if parameter is assigned to point A or to point B or to
     * two points; Set may be empty if parameter has no particle transfer
     */
    Set<ParticleTransfer> getParticleTransfers();

    /**
     * Returns accelerator parameter belongs to
     *
     * @return accelerator
     */
    Accelerator getAccelerator();

    /**
     * Returns a list of group names that this parameter belongs to
     *
     * @return parameter group name
     */
    Set<String> getParameterGroups();

    /**
     * Returns default hierarchy.
     * <p>
     *     <em>Note:</em> In LSA's parameter trees the hierarchies come from the correction context which is sort of special
     *     and may be different. See the similar method returning hierarchies in the {@link CorrectionContext}.
     * </p> 
     *
     * @return Default hierarchy for Parameter.
     */
    String getDefaultHierarchy();

    /**
     * Returns true if parameter is multiplexed.
     *
     * @return true if parameter is multiplexed.
     */
    boolean isMultiplexed();

    /**
     * Returns true if parameter belongs to function beam process
     *
     * @return true if parameter belongs to function beam process
     */
    boolean belongsToFunctionBeamProcess();

    /**
     * Returns underlying device for the parameter.
     *
     * @return device for the parameter
     */
    Device getDevice();

    /**
     * Returns true if parameter is reserved for operation experts
     *
     * @return true if parameter is reserved for operation experts
     */
    boolean isReservedForOpExperts();

    /**
     * Returns true for parameters to which opening property is possible, i.e. returns true if it makes sense to make
     * get. Parameters without direct support in control system may not implement this method.
     */
    boolean isReadable();

    /**
     * Returns true if setting this property with some value is possible. That is, returns true, if it makes sense to
     * make set. For parameters without direct support in control system may not implement this method.
     */
    boolean isWritable();

    /**
     * Returns true if a readable parameter could be monitored on monitoring layer.
     */
    boolean isMonitorable();

    /**
     * Returns true if parameter is virtual.
     *
     * @return true if parameter is virtual.
     */
    boolean isVirtual();

    /**
     * Returns true if the property of this parameter supports partial set.
     */
    boolean isPropertySupportingPartialSet();

    /**
     * @return type of the parameter value as defined in the common infrastructure.
     */
    Type getValueType();
}
