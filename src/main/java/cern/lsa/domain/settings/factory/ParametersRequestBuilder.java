package cern.lsa.domain.settings.factory;

import cern.accsoft.commons.domain.Accelerator;
import cern.accsoft.commons.domain.particletransfers.ParticleTransfer;
import cern.accsoft.commons.domain.zones.AcceleratorZone;
import cern.accsoft.commons.value.Type;
import cern.lsa.domain.devices.Device;
import cern.lsa.domain.settings.ParametersRequest;
import cern.lsa.domain.settings.spi.ParametersRequestImpl;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

/**
 * 
 * Builder class used to build {@link ParametersRequest} objects. <br/>
 * 
 * 
 * @see ParametersRequest
 * @see ParametersRequestImpl
 */
public class ParametersRequestBuilder {
	
	/** the map containing the request attributes. */
	protected final Map<String, Object> attributes = new HashMap<>();
	
	/** 
	 * Get all the parameters which have the same \c parameterType.
	 *
	 * @param parameterType
	 *            the type of the parameters to return.
	 * @return the request.
	 */
	public static ParametersRequest byParameterType(String parameterType) {
    // Each static factory starts from a fresh builder, so the request it returns carries exactly
    // one criterion and build() never fails for lack of attributes.
    return ParametersRequestBuilder.newInstance().setParameterTypeName(parameterType).build();
  }
	
	/**
	 * Get all the parameters which have the same \c parameterTypes.
	 *
	 * @param parameterTypes
	 *            the type names.
	 * @return the request.
	 */
  public static ParametersRequest byParameterTypes(Collection<String> parameterTypes) {
    // The names are copied into a HashSet by the setter, so duplicates collapse and later changes
    // to the caller's collection do not reach the request.
    return ParametersRequestBuilder.newInstance().setParameterTypeNames(parameterTypes).build();
  }
  
	/**
	 * Get all the parameters which belong to a given \c accelerator.
	 *
	 * @param accelerator
	 *            the requested accelerator.
	 * @return the request.
	 */
  public static ParametersRequest byAccelerator(Accelerator accelerator) {
    // The accelerator is stored as given; a null value still counts as a set criterion because
    // build() only checks that the map has an entry.
    return ParametersRequestBuilder.newInstance().setAccelerator(accelerator).build();
  }
  
	/**
	 * Get all the parameters which belong to the given \c zones.
	 *
	 * @param accZones
	 *            the zones for which the parameters are wanted.
	 * @return the request.
	 */
  public static ParametersRequest byAcceleratorZones(Collection<? extends AcceleratorZone> accZones) {
    // Any collection type is accepted and copied into a set, so an empty collection yields a
    // request whose zone criterion is present but empty.
    return ParametersRequestBuilder.newInstance().setAcceleratorZones(accZones).build();
  }
  
	/**
	 * Get all the parameters which belong to the given \c zone.
	 *
	 * @param accZone
	 *            the zone for which the parameters are wanted.
	 * @return the request.
	 */
  public static ParametersRequest byAcceleratorZone(AcceleratorZone accZone) {
    return ParametersRequestBuilder.newInstance().setAcceleratorZone(accZone).build();
  }
  
	/**
	 * Get the parameters for the given \c deviceNames.
	 *
	 * @param deviceNames
	 *            the devices for which the parameters are wanted.
	 * @return the request.
	 */
  public static ParametersRequest byDeviceNames(Collection<String> deviceNames) {
    // A null collection fails inside the HashSet copy with a NullPointerException, before any
    // request is built.
    return ParametersRequestBuilder.newInstance().setDeviceNames(deviceNames).build();
  }

	/**
	 * Get the parameters for the given \c device.
	 *
	 * @param device
	 *            the device for which the parameters are wanted.
	 * @return the request.
	 */
  public static ParametersRequest byDevice(Device device) {
    // Wraps the single device in a one-element list; a null device becomes a set containing null
    // rather than an error.
    return ParametersRequestBuilder.newInstance().setDevice(device).build();
  }

	/**
	 * Get the parameters for the given \c devices.
	 *
	 * @param devices
	 *            the devices for which the parameters are wanted.
	 * @return the request.
	 */
  public static ParametersRequest byDevices(Collection<Device> devices) {
    return ParametersRequestBuilder.newInstance().setDevices(devices).build();
  }

	/**
	 * Get the parameters for the given \c deviceName.
	 *
	 * @param deviceName
	 *            the device for which the parameters are wanted.
	 * @return the request.
	 */
  public static ParametersRequest byDeviceName(String deviceName) {
    return ParametersRequestBuilder.newInstance().setDeviceName(deviceName).build();
  }

	/**
	 * Get the parameters with the given \c names.
	 *
	 * @param names
	 *            the names of the parameters to return.
	 * @return the request.
	 */
  public static ParametersRequest byParameterNames(Collection<String> names) {
    return ParametersRequestBuilder.newInstance().setParameterNames(names).build();
  }

	/**
	 * Get the parameter with the given \c name.
	 *
	 * @param name
	 *            the name of the parameter to return.
	 * @return the request.
	 */
  public static ParametersRequest byParameterName(String name) {
    return ParametersRequestBuilder.newInstance().setParameterName(name).build();
  }

	/**
	 * Get the parameters for the given \c parameterGroups.
	 *
	 * @param parameterGroups
	 *            the names of the parameter groups to return.
	 * @return the request.
	 */
  public static ParametersRequest byParameterGroups(Collection<String> parameterGroups) {
    return ParametersRequestBuilder.newInstance().setParameterGroups(parameterGroups).build();
  }

	/**
	 * Get the parameters for the given \c parameterGroup.
	 *
	 * @param parameterGroup
	 *            the name of the parameter group to return.
	 * @return the request.
	 */
  public static ParametersRequest byParameterGroup(String parameterGroup) {
    return ParametersRequestBuilder.newInstance().setParameterGroup(parameterGroup).build();
  }
  
	/**
	 * Get the parameters on a given \c particleTransfers.
	 *
	 * @param particleTransfers
	 *            the particle transfers whose parameters should be returned.
	 * @return the request.
	 */
  public static ParametersRequest byParticleTransfers(Collection<? extends ParticleTransfer> particleTransfers) {
    return ParametersRequestBuilder.newInstance().setParticleTransfers(particleTransfers).build();
  }
  
	/**
	 * Get the parameters on a given \c particleTransfer.
	 *
	 * @param particleTransfer
	 *            the particle transfer whose parameters should be returned.
	 * @return the request.
	 */
  public static ParametersRequest byParticleTransfer(ParticleTransfer particleTransfer) {
    return ParametersRequestBuilder.newInstance().setParticleTransfer(particleTransfer).build();
  }

	/**
	 * Get all the parameters matched by a given \c parameterNamePattern.
	 *
	 * @param parameterNamePattern
	 *            the parameterNamePattern to use.
	 * @return the request.
	 */
  public static ParametersRequest byParameterNamePattern(String parameterNamePattern) {
    // The pattern string is stored unchanged; the builder does not check its syntax.
    return ParametersRequestBuilder.newInstance().setParameterNamePattern(parameterNamePattern).build();
  }

	/**
	 * returns a new instance of {@link ParametersRequestBuilder}.
	 * 
	 * @return a new instance of {@link ParametersRequestBuilder}.
	 * @deprecated instantiate manually or use static method for selecting criteria
	 */
  @Deprecated
  public static ParametersRequestBuilder newInstance() {
    // Each call returns an independent builder with its own empty attribute map.
    return new ParametersRequestBuilder();
  }

	/**
	 * Sets the given \c accelerator in the request.
	 * 
	 * @param accelerator
	 *            the requested accelerator
	 * @return the builder
	 * @see ParametersRequest#getAccelerator()
	 */
  public ParametersRequestBuilder setAccelerator(Accelerator accelerator) {
    // Keys are prefixed with the implementation class name; the request implementation reads the
    // same keys, so renaming one here breaks the lookup there.
    attributes.put("ParametersRequestImpl.accelerator", accelerator);
    return this;
  }

  /**
	 * Sets the given accelerator \c zones in the request. Overwrittes any set zones.
	 * 
	 * @param zones
	 *            the requested accelerator zones
	 * @return the builder
	 * @see ParametersRequest#getAcceleratorZones()
	 */
  public ParametersRequestBuilder setAcceleratorZones(Collection<? extends AcceleratorZone> zones) {
    // Copying into a new HashSet detaches the request from the caller's collection and removes
    // duplicates; a second call replaces the set rather than adding to it.
    attributes.put("ParametersRequestImpl.acceleratorZones", new HashSet<>(zones));
    return this;
  }

  /**
	 * Sets the given accelerator \c zone in the request. Overwrittes any set zones.
	 * <p>
	 * Only a single zone can be set in this way.
	 * </p>
	 * 
	 * @param zone
	 *            the requested accelerator zone
	 * @return the builder
	 * @see ParametersRequest#getAcceleratorZones()
	 */
  public ParametersRequestBuilder setAcceleratorZone(AcceleratorZone zone) {
    // Delegates so single and multiple zones share one key; calling this after setAcceleratorZones
    // discards the earlier zones.
    return setAcceleratorZones(Arrays.asList(zone));
  }

  /**
	 * Sets the given particle transfers in the request. Overwrittes any set particle transfers.
	 * 
	 * @param particleTransfers
	 *            the particle transfers whose parameters are requested.
	 * @return the builder
	 * @see ParametersRequest#getParticleTransfers()
	 */
  public ParametersRequestBuilder setParticleTransfers(Collection<? extends ParticleTransfer> particleTransfers) {
    attributes.put("ParametersRequestImpl.particleTransfers", new HashSet<>(particleTransfers));
    return this;
  }

  /**
	 * Sets the given value types in the request. Overwrittes any set value types.
	 * 
	 * @param valueTypes
	 *            the value types to use in the search string.
	 * @return the builder
	 * @see ParametersRequest#getValueTypes()
	 */
  public ParametersRequestBuilder setValueTypes(Collection<Type> valueTypes) {
    attributes.put("ParametersRequestImpl.valueTypes", new HashSet<>(valueTypes));
    return this;
  }

  /**
	 * Sets the given value type in the request. Overwrittes any set value types.
	 * <p>
	 * Only a single value type can be set in this way.
	 * </p>
	 * 
	 * @param valueType
	 *            the value type to use in the search string.
	 * @return the builder
	 * @see ParametersRequest#getValueTypes()
	 */
  public ParametersRequestBuilder setValueType(Type valueType) {
    // Uses the same key as setValueTypes, so whichever of the two is called last wins.
    attributes.put("ParametersRequestImpl.valueTypes", new HashSet<>(Arrays.asList(valueType)));
    return this;
  }

  /**
	 * Sets the given particle transfer in the request. Overwrittes any set particle transfers.
	 * 
	 * @param particleTransfer
	 *            the particle transfer whose parameters are requested.
	 * @return the builder
	 * @see ParametersRequest#getParticleTransfers()
	 */
  public ParametersRequestBuilder setParticleTransfer(ParticleTransfer particleTransfer) {
    return setParticleTransfers(Arrays.asList(particleTransfer));
  }

	/**
	 * Sets the given parameter names in the request. Overwrittes any set names.
	 * 
	 * @param names
	 *            the parameter names to use in the search string.
	 * @return the builder
	 * @see ParametersRequest#getParameterNames()
	 */
  public ParametersRequestBuilder setParameterNames(Collection<String> names) {
    // Setting the same key again overwrites the previous names instead of merging with them.
    attributes.put("ParametersRequestImpl.parameterNames", new HashSet<>(names));
    return this;
  }

	/**
	 * Sets the given parameter name in the request. Overwrittes any set names.
	 * <p>
	 * Only a single name can be set in this way.
	 * </p>
	 * 
	 * @param name
	 *            the parameter name to use in the search string.
	 * @return the builder
	 * @see ParametersRequest#getParameterNames()
	 */
  public ParametersRequestBuilder setParameterName(String name) {
    return setParameterNames(Arrays.asList(name));
  }

  /**
	 * Sets the given parameter type names in the request. Overwrittes any set names.
	 * 
	 * @param typeNames
	 *            the parameter types' names to use in the search string.
	 * @return the builder
	 * @see ParametersRequest#getParameterTypeNames()
	 */
  public ParametersRequestBuilder setParameterTypeNames(Collection<String> typeNames) {
    attributes.put("ParametersRequestImpl.parameterTypeNames", new HashSet<>(typeNames));
    return this;
  }

	/**
	 * Sets the given parameter type name in the request. Overwrittes any set names.
	 * <p>
	 * Only a single type name can be set in this way.
	 * </p>
	 * 
	 * @param typeName
	 *            the parameter type name to use in the search string.
	 * @return the builder
	 * @see ParametersRequest#getParameterTypeNames()
	 */
  public ParametersRequestBuilder setParameterTypeName(String typeName) {
    return setParameterTypeNames(Arrays.asList(typeName));
  }

	/**
	 * Sets the given parameter group names in the request. Overwrittes any set names.
	 * 
	 * @param parameterGroups
	 *            the parameter group names to use in the search string.
	 * @return the builder
	 * @see ParametersRequest#getParameterGroups()
	 */
  public ParametersRequestBuilder setParameterGroups(Collection<String> parameterGroups) {
    attributes.put("ParametersRequestImpl.parameterGroups", new HashSet<>(parameterGroups));
    return this;
  }

	/**
	 * Sets the given parameter group name in the request. Overwrittes any set names.
	 * <p>
	 * Only a single group name can be set in this way.
	 * </p>
	 * 
	 * @param parameterGroup
	 *            the group name to use in the search string.
	 * @return the builder
	 * @see ParametersRequest#getParameterGroups()
	 */
  public ParametersRequestBuilder setParameterGroup(String parameterGroup) {
    return setParameterGroups(Arrays.asList(parameterGroup));
  }

  /**
	 * Sets the given Device names in the request. Overwrittes any set names.
	 * 
	 * @param deviceNames
	 *            the device names to use in the search string.
	 * @return the builder
	 * @see ParametersRequest#getDeviceNames()
	 */
  public ParametersRequestBuilder setDeviceNames(Collection<String> deviceNames) {
    attributes.put("ParametersRequestImpl.deviceNames", new HashSet<>(deviceNames));
    return this;
  }

	/**
	 * Sets the given Device name in the request. Overwrittes any set names.
	 * <p>
	 * Only a single name can be set in this way.
	 * </p>
	 * 
	 * @param deviceName
	 *            the device name to use in the search string.
	 * @return the builder
	 * @see ParametersRequest#getDeviceNames()
	 */
  public ParametersRequestBuilder setDeviceName(String deviceName) {
    return setDeviceNames(Arrays.asList(deviceName));
  }

	/**
	 * Sets the given Device in the request. Overwrittes any set Device.
	 * <p>
	 * Only a single Device can be set in this way.
	 * </p>
	 * 
	 * @param device
	 *            the device whose parameters are requested.
	 * @return the builder
	 * @see ParametersRequest#getDevices()
	 */
  public ParametersRequestBuilder setDevice(Device device) {
    return setDevices(Arrays.asList(device));
  }
  
	/**
	 * Sets the given Devices in the request. Overwrittes any set Devices.
	 * 
	 * @param devices
	 *            the devices whose parameters are requested.
	 * @return the builder
	 * @see ParametersRequest#getDevices()
	 */
  public ParametersRequestBuilder setDevices(Collection<Device> devices) {
    // Stored under the same key that setDevice writes, so mixing the two keeps only the last call.
    attributes.put("ParametersRequestImpl.devices", new HashSet<>(devices));
    return this;
  }

  /**
	 * Sets the given Property names in the request. Overwrittes any set names.
	 * 
	 * @param propertyNames
	 *            the property names to use in the search string.
	 * @return the builder
	 * @see ParametersRequest#getPropertyNames()
	 */
  public ParametersRequestBuilder setPropertyNames(Collection<String> propertyNames) {
    attributes.put("ParametersRequestImpl.propertyNames", new HashSet<>(propertyNames));
    return this;
  }

	/**
	 * Sets the given Property name in the request. Overwrittes any set names.
	 * <p>
	 * Only a single name can be set in this way.
	 * </p>
	 * 
	 * @param propertyName
	 *            the property name to use in the search string.
	 * @return the builder
	 * @see ParametersRequest#getPropertyNames()
	 */
  public ParametersRequestBuilder setPropertyName(String propertyName) {
    return setPropertyNames(Arrays.asList(propertyName));
  }

	/**
	 * Sets the given multiplexed flag in the request. 
	 *  
	 * @param multiplexed
	 *            the flag to set.
	 * @return the builder
	 * @see ParametersRequest#isMultiplexed()
	 */
  public ParametersRequestBuilder setMultiplexed(Boolean multiplexed) {
    // A Boolean rather than a boolean lets null be stored; the key is then present with a null
    // value, which still satisfies the non-empty check in build().
    attributes.put("ParametersRequestImpl.multiplexed", multiplexed);
    return this;
  }

  /**
	 * Sets the given virtual flag in the request. 
	 *  
	 * @param virtual
	 *            the flag to set.
	 * @return the builder
	 * @see ParametersRequest#isVirtual()
	 */
  public ParametersRequestBuilder setVirtual(Boolean virtual) {
    attributes.put("ParametersRequestImpl.virtual", virtual);
    return this;
  }

  /**
	 * Sets the given writable flag in the request. 
	 *  
	 * @param writable
	 *            the flag to set.
	 * @return the builder
	 * @see ParametersRequest#isWritable()
	 */
  public ParametersRequestBuilder setWritable(Boolean writable) {
    attributes.put("ParametersRequestImpl.writable", writable);
    return this;
  }

  /**
	 * Sets the readable flag in the request. 
	 *  
	 * @param readable
	 *            the flag to set.
	 * @return the builder
	 * @see ParametersRequest#isReadable()
	 */
  public ParametersRequestBuilder setReadable(Boolean readable) {
    attributes.put("ParametersRequestImpl.readable", readable);
    return this;
  }

  /**
	 * Sets the parameterNamePattern in the request. 
	 *  
	 * @param parameterNamePattern
	 *            the pattern to set.
	 * @return the builder
	 * @see ParametersRequest#getParameterNamePattern()
	 */
  public ParametersRequestBuilder setParameterNamePattern(String parameterNamePattern) {
    attributes.put("ParametersRequestImpl.parameterNamePattern", parameterNamePattern);
    return this;
  }

	/**
	 * Sets the critical flag in the request. 
	 *  
	 * @param critical
	 *            the flag to set.
	 * @return the builder
	 * @see ParametersRequest#isCritical()
	 */
  public ParametersRequestBuilder setCritical(Boolean critical) {
    attributes.put("ParametersRequestImpl.critical", critical);
    return this;
  }

  /**
   * Constructs a new {@link ParametersRequest} from the values set by this builder. Successive calls will create
   * successive requests, each independant of the other.
   *
   * @return a newly constructed request.
   * @throws IllegalArgumentException
   *             when no criterium was added to the request beore building
   */
public ParametersRequest build() {
		// Rejects a builder with no criteria at all; a request with no filter would otherwise be
		// built.
		if (attributes.isEmpty()) {
			throw new IllegalArgumentException("At least one criteria must "
					+ "be specified when creating ParametersRequest");
		}
		// The map is copied so the returned request does not change when this builder is reused
		// for further calls.
		return new ParametersRequestImpl(new HashMap<String, Object>(attributes));
	}
}
