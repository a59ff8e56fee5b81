/*
 * Holds the description of a parameter in final fields set once by the package-private
 * constructor: its device, parameter and value types, value descriptor, a row of flags and a set
 * of group names. Most getters return their field directly. A few derive their result:
 * belongsToFunctionBeamProcess also checks the value type, and the accelerator and particle
 * transfers are read through the device's accelerator zone. Equality goes by name alone, so
 * instances that differ in id or flags but share a name are equal.
 */
package cern.lsa.domain.settings.spi;

import cern.accsoft.commons.domain.Accelerator;
import cern.accsoft.commons.domain.particletransfers.ParticleTransfer;
import cern.accsoft.commons.value.Type;
import cern.accsoft.commons.value.ValueDescriptor;
import cern.lsa.domain.commons.spi.AbstractIdentifiedNamedEntity;
import cern.lsa.domain.devices.Device;
import cern.lsa.domain.settings.Parameter;
import cern.lsa.domain.settings.ParameterType;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * <p>
 * Parameter implementation class.
 * </p>
 * 
 */
public class ParameterImpl extends AbstractIdentifiedNamedEntity<Parameter> implements Parameter, Cloneable {

  private static final long serialVersionUID = 1L;
  private final Device device;
  private final ParameterType parameterType;
  private final ValueDescriptor valueDescriptor;
  private final Set<String> parameterGroups;
  private final String defaultHierarchy;
  private final boolean trimable;
  private final boolean critical;
  private final boolean belongsToFunctionBeamProcess;
  private final boolean reservedForOpExperts;
  private final boolean multiplexed;
  private final boolean readable;
  private final boolean writable;
  private final boolean monitorable;
  private final boolean virtual;
  private final boolean propertySupportingPartialSet;
  private final Type valueType;

  /**
   * Creates a new instance of <code>ParameterImpl</code>
   * 
   * @param id
   *          the ID of the created <code>Parameter</code>
   * @param name
   * @param device
   * @param type
   * @param valueType
   * @param valueDescriptor
   * @param multiplexed
   * @param virtual
   * @param trimable
   * @param readable
   * @param writable
   * @param monitorable
   * @param critical
   * @param propertySupportingPartialSet
   * @param defaultHierarchy
   * @param belongsToFunctionBeamProcess
   * @param reservedForOpExperts
   * @param parameterGroups
   */
  ParameterImpl(long id, String name, Device device, ParameterType type, Type valueType,
      ValueDescriptor valueDescriptor, boolean multiplexed, boolean virtual, boolean trimable, boolean readable,
      boolean writable, boolean monitorable, boolean critical, boolean propertySupportingPartialSet,
      String defaultHierarchy, boolean belongsToFunctionBeamProcess, boolean reservedForOpExperts,
      Collection<String> parameterGroups) {
    // The id and name are held by the superclass, which supplies the getName used by equals below.
    super(id, name);
    this.device = device;
    this.parameterType = type;
    this.valueType = valueType;
    this.valueDescriptor = valueDescriptor;
    this.multiplexed = multiplexed;
    this.virtual = virtual;
    this.trimable = trimable;
    this.readable = readable;
    this.writable = writable;
    this.monitorable = monitorable;
    this.critical = critical;
    this.propertySupportingPartialSet = propertySupportingPartialSet;
    this.defaultHierarchy = defaultHierarchy;
    this.belongsToFunctionBeamProcess = belongsToFunctionBeamProcess;
    this.reservedForOpExperts = reservedForOpExperts;
    // The groups are copied into a fresh HashSet and wrapped read-only, so later changes to the
    // caller's collection do not show here and callers of getParameterGroups cannot modify it.
    // Duplicates collapse, and a null collection throws NullPointerException.
    this.parameterGroups = Collections.unmodifiableSet(new HashSet<String>(parameterGroups));
  }

  /*
   * (non-Javadoc)
   * 
   * @see cern.lsa.domain.settings.Parameter#isTrimable()
   */
  @Override
  public boolean isTrimable() {
    return trimable;
  }

  /*
   * (non-Javadoc)
   * 
   * @see cern.lsa.domain.settings.Parameter#isCritical()
   */
  @Override
  public boolean isCritical() {
    return critical;
  }

  /*
   * (non-Javadoc)
   * 
   * @see cern.lsa.domain.settings.Parameter#isMultiplexed()
   */
  @Override
  public boolean isMultiplexed() {
    return multiplexed;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public ParameterType getType() {
    // This routes through getParameterType rather than reading the field, so a subclass that
    // overrides getParameterType changes both results.
    return getParameterType();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public ParameterType getParameterType() {
    return this.parameterType;
  }

  /*
   * (non-Javadoc)
   * 
   * @see cern.lsa.domain.settings.Parameter#getValueDescriptor()
   */
  @Override
  public ValueDescriptor getValueDescriptor() {
    return valueDescriptor;
  }

  /*
   * (non-Javadoc)
   * 
   * @see cern.lsa.domain.settings.Parameter#getParameterGroups()
   */
  @Override
  public Set<String> getParameterGroups() {
    return parameterGroups;
  }

  /*
   * (non-Javadoc)
   * 
   * @see cern.lsa.domain.settings.Parameter#getDefaultHierarchy()
   */
  @Override
  public String getDefaultHierarchy() {
    return defaultHierarchy;
  }

  /*
   * (non-Javadoc)
   * 
   * @see cern.lsa.domain.settings.Parameter#belongsToFunctionBeamProcess()
   */
  @Override
  public boolean belongsToFunctionBeamProcess() {
    // A function value type forces true whatever the stored flag says; with a null or non-function
    // value type the stored flag decides. For example, a false flag with a function value type
    // still returns true.
    if (getValueType() != null && getValueType().isFunction()) {
      return true;
    }
    return belongsToFunctionBeamProcess;
  }

  /*
   * (non-Javadoc)
   * 
   * @see cern.lsa.domain.settings.Parameter#getDevice()
   */
  @Override
  public Device getDevice() {
    return device;
  }

  /*
   * (non-Javadoc)
   * 
   * @see cern.lsa.domain.settings.Parameter#getParticleTransfers()
   */
  @Override
  public Set<ParticleTransfer> getParticleTransfers() {
    // A device without an accelerator zone yields an empty set rather than null; as in
    // getAccelerator, the device itself must not be null.
    if (getDevice().getAcceleratorZone() == null) {
      return Collections.emptySet();
    }
    return getDevice().getAcceleratorZone().getParticleTransfers();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public Accelerator getAccelerator() {
    // A device without an accelerator zone yields null instead of failing; the device itself must
    // not be null.
    if (getDevice().getAcceleratorZone() == null) {
      return null;
    }
    return getDevice().getAcceleratorZone().getAccelerator();
  }

  /*
   * (non-Javadoc)
   * 
   * @see cern.lsa.domain.settings.Parameter#isReservedForOpExperts()
   */
  @Override
  public boolean isReservedForOpExperts() {
    return reservedForOpExperts;
  }

  /*
   * (non-Javadoc)
   * 
   * @see cern.lsa.domain.settings.Parameter#isReadable()
   */
  @Override
  public boolean isReadable() {
    return readable;
  }

  /*
   * (non-Javadoc)
   * 
   * @see cern.lsa.domain.settings.Parameter#isWritable()
   */
  @Override
  public boolean isWritable() {
    return writable;
  }

  /*
   * (non-Javadoc)
   * 
   * @see cern.lsa.domain.settings.Parameter#isMonitorable()
   */
  @Override
  public boolean isMonitorable() {
    return monitorable;
  }

  /*
   * (non-Javadoc)
   * 
   * @see cern.lsa.domain.settings.Parameter#isVirtual()
   */
  @Override
  public boolean isVirtual() {
    return virtual;
  }

  /*
   * (non-Javadoc)
   * 
   * @see cern.lsa.domain.settings.Parameter#isPropertySupportingPartialSet()
   */
  @Override
  public boolean isPropertySupportingPartialSet() {
    return propertySupportingPartialSet;
  }

  /*
   * (non-Javadoc)
   * 
   * @see cern.lsa.domain.settings.Parameter#getValueType()
   */
  @Override
  public Type getValueType() {
    return valueType;
  }

  /*
   * (non-Javadoc)
   * 
   * @see java.lang.Object#hashCode()
   */
  @Override
  public int hashCode() {
    // This must agree with equals, which compares names only: any two instances with equal names
    // have to yield the same super.hashCode() for hash-based collections to find them.
    return 31 * super.hashCode();
  }

  /*
   * (non-Javadoc)
   * 
   * @see java.lang.Object#equals(java.lang.Object)
   */
  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }

    // Any Parameter implementation is accepted, including decorators, and only names are compared.
    // Ids, device and flags are ignored, so parameters with ids 1 and 2 that are both named X are
    // equal.
    if (obj instanceof Parameter) {
      Parameter other = (Parameter) obj;

      final String name = getName();
      final String otherName = other.getName();
      // The same reference, including both names being null, counts as equal.
      if (name == otherName) {
        return true;
      }

      // If exactly one name is null, the objects are unequal.
      if (name != null && otherName != null) {
        return name.equals(otherName);
      } else {
        return false;
      }

    } else {
      return false;
    }
  }

  /** {@inheritDoc} */
  @Override
  public ParameterImpl clone() {
    try {
      // The checked exception is wrapped in a RuntimeException so that the covariant clone() needs
      // no throws clause and callers need not catch it.
      return (ParameterImpl) super.clone();
    } catch (CloneNotSupportedException e) {
      throw new RuntimeException(e);
    }
  }

}
