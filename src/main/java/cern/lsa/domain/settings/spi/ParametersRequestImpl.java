/*
 * Exposes a set of parameter search criteria as a read-only view over the map of named properties
 * given to the constructor. Each getter reads one entry through the inherited property lookup,
 * using one of the public key constants below. Whoever builds the map must store each criterion
 * under exactly that key, with the type the getter expects. Nothing is checked when the object is
 * built, so a value of the wrong type only fails when its getter is called.
 */
package cern.lsa.domain.settings.spi;

import cern.accsoft.commons.domain.Accelerator;
import cern.accsoft.commons.domain.particletransfers.ParticleTransfer;
import cern.accsoft.commons.domain.zones.AcceleratorZone;
import cern.accsoft.commons.value.Type;
import cern.lsa.domain.commons.spi.AbstractPropertiesHolder;
import cern.lsa.domain.devices.Device;
import cern.lsa.domain.settings.ParametersRequest;

import java.util.Map;
import java.util.Set;

public class ParametersRequestImpl extends AbstractPropertiesHolder implements ParametersRequest {

	private static final long serialVersionUID = 1L;

	/**
	 * Each constant is a map key, not a value: getters look up the constructor's map with these
	 * strings, so an entry under a differently spelled key is never read here.
	 */
	public static final String ACCELERATOR = "ParametersRequestImpl.accelerator";
	public static final String ACCELERATOR_ZONES = "ParametersRequestImpl.acceleratorZones";
	public static final String PARTICLE_TRANSFERS = "ParametersRequestImpl.particleTransfers";
	public static final String PARAMETER_GROUPS = "ParametersRequestImpl.parameterGroups";
	public static final String PARAMETER_TYPE_NAMES = "ParametersRequestImpl.parameterTypeNames";
	public static final String PROPERTY_NAMES = "ParametersRequestImpl.propertyNames";
	public static final String PARAMETER_NAMES = "ParametersRequestImpl.parameterNames";
	public static final String DEVICE_NAMES = "ParametersRequestImpl.deviceNames";
	public static final String DEVICES = "ParametersRequestImpl.devices";
	public static final String DEVICE_TYPE_VERSION = "ParametersRequestImpl.deviceTypeVersion";
	public static final String MULTIPLEXED = "ParametersRequestImpl.multiplexed";
	public static final String VIRTUAL = "ParametersRequestImpl.virtual";
	public static final String WRITABLE = "ParametersRequestImpl.writable";
	public static final String READABLE = "ParametersRequestImpl.readable";
	public static final String PARAMETER_NAME_PATTERN = "ParametersRequestImpl.parameterNamePattern";
	public static final String CRITICAL = "ParametersRequestImpl.critical";
	public static final String VALUE_TYPES = "ParametersRequestImpl.valueTypes";

	/**
	 * The map goes straight to the superclass, so the criteria a request carries are fixed by what
	 * the caller put into it.
	 */
	public ParametersRequestImpl(Map<String, Object> attributes) {
		super(attributes);
	}

	@Override
	public Accelerator getAccelerator() {
		// A plain cast, so a stored value that is not an Accelerator throws ClassCastException
		// here rather than at construction.
		return (Accelerator) getProperty(ACCELERATOR);
	}

	@Override
	public Set<AcceleratorZone> getAcceleratorZones() {
		// Set-valued criteria go through getPropertyAsSet with the element class, while
		// single-valued getters cast the result of getProperty directly.
		return getPropertyAsSet(ACCELERATOR_ZONES, AcceleratorZone.class);
	}

	@Override
	public Set<String> getParameterNames() {
		return getPropertyAsSet(PARAMETER_NAMES, String.class);
	}

	@Override
	public Set<String> getDeviceNames() {
		return getPropertyAsSet(DEVICE_NAMES, String.class);
	}

	@Override
	public Set<Device> getDevices() {
		return getPropertyAsSet(DEVICES, Device.class);
	}

	@Override
	public Set<ParticleTransfer> getParticleTransfers() {
		return getPropertyAsSet(PARTICLE_TRANSFERS, ParticleTransfer.class);
	}

	@Override
	public Set<String> getPropertyNames() {
		return getPropertyAsSet(PROPERTY_NAMES, String.class);
	}

	@Override
	public Set<String> getParameterGroups() {
		return getPropertyAsSet(PARAMETER_GROUPS, String.class);
	}

	@Override
	public Set<String> getParameterTypeNames() {
		return getPropertyAsSet(PARAMETER_TYPE_NAMES, String.class);
	}

	@Override
	public Boolean isMultiplexed() {
		// Boolean criteria are returned as the wrapper type, as stored, after a cast.
		return (Boolean) getProperty(MULTIPLEXED);
	}

	@Override
	public Boolean isVirtual() {
		return (Boolean) getProperty(VIRTUAL);
	}

	@Override
	public Boolean isWritable() {
		return (Boolean) getProperty(WRITABLE);
	}

	@Override
	public Boolean isReadable() {
		return (Boolean) getProperty(READABLE);
	}

	@Override
	public String getParameterNamePattern() {
		// The pattern is returned as the stored String; this class neither compiles nor checks it.
		return (String) getProperty(PARAMETER_NAME_PATTERN);
	}

	@Override
	public Boolean isCritical() {
		return (Boolean) getProperty(CRITICAL);
	}

	@Override
	public Set<Type> getValueTypes() {
		return getPropertyAsSet(VALUE_TYPES, Type.class);
	}

}
