/*
 * Wraps another Parameter and forwards each Parameter method it implements, along with toString,
 * hashCode and equals, to that wrapped parameter. A subclass overrides only the methods whose
 * behaviour it changes and inherits the rest. The wrapped parameter is fixed at construction and
 * is the class's only instance state. Because the identity methods are forwarded too, a decorator
 * hashes, prints and sorts like the parameter it wraps.
 */
package cern.lsa.domain.settings.spi;

import cern.accsoft.commons.domain.Accelerator;
import cern.accsoft.commons.domain.particletransfers.ParticleTransfer;
import cern.accsoft.commons.value.Type;
import cern.accsoft.commons.value.ValueDescriptor;
import cern.lsa.domain.devices.Device;
import cern.lsa.domain.settings.Parameter;
import cern.lsa.domain.settings.ParameterType;

import java.io.Serializable;
import java.util.Set;

/**
 * <p>
 * Parameter decorator class, delegating all delegating methods to a delegate parameter. This decorator has no added
 * functionality, it is a base class for modifying e.g. Device behaviour in a Parameter.
 * </p>
 */
abstract class ParameterDecorator implements Parameter, Serializable {

  private static final long serialVersionUID = 1L;
  /** The decorated parameter. */
  private final Parameter decoratedParameter;

  /**
   * Parameter decorator, with a delegate parameter.
   * 
   * @param delegateParameter
   *          the parameter to delegate all methods to.
   */
  ParameterDecorator(Parameter delegateParameter) {
    // No null check is made, so a null delegate is stored as given and every forwarded call then
    // throws NullPointerException.
    this.decoratedParameter = delegateParameter;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean belongsToFunctionBeamProcess() {
    return this.decoratedParameter.belongsToFunctionBeamProcess();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public String getDefaultHierarchy() {
    return this.decoratedParameter.getDefaultHierarchy();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public Set<String> getParameterGroups() {
    return this.decoratedParameter.getParameterGroups();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public ParameterType getType() {
    return this.decoratedParameter.getType();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public ValueDescriptor getValueDescriptor() {
    return this.decoratedParameter.getValueDescriptor();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean isCritical() {
    return this.decoratedParameter.isCritical();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean isMultiplexed() {
    return this.decoratedParameter.isMultiplexed();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean isTrimable() {
    return this.decoratedParameter.isTrimable();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public String getName() {
    return this.decoratedParameter.getName();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public int compareTo(Parameter other) {
    // The order comes from the wrapped parameter's compareTo with other passed unchanged, so a
    // decorator sorts exactly where its delegate would.
    return this.decoratedParameter.compareTo(other);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public long getId() {
    return this.decoratedParameter.getId();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public Device getDevice() {
    return this.decoratedParameter.getDevice();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public Accelerator getAccelerator() {
    return this.decoratedParameter.getAccelerator();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public Set<ParticleTransfer> getParticleTransfers() {
    return this.decoratedParameter.getParticleTransfers();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean isReservedForOpExperts() {
    return this.decoratedParameter.isReservedForOpExperts();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public String toString() {
    // Forwarded so that logs and messages show the wrapped parameter's text rather than the
    // decorator's.
    return this.decoratedParameter.toString();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public int hashCode() {
    // Delegating the hash keeps it consistent with equals, which also decides through the wrapped
    // parameter.
    return this.decoratedParameter.hashCode();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    // For anything that is not a decorator, including a plain parameter, the result is the
    // delegate's own equals. So a decorator can equal the very parameter it wraps whenever that
    // delegate's equals accepts it.
    if (!(o instanceof ParameterDecorator)) {
      return this.decoratedParameter.equals(o);
    }

    ParameterDecorator that = (ParameterDecorator) o;

    // Two decorators are equal when their delegates are equal, whatever their concrete subclasses
    // are. For example, two different subclasses wrapping the same parameter compare equal.
    if (!decoratedParameter.equals(that.decoratedParameter)) {
      return false;
    }

    return true;

  }

  /**
   * {@inheritDoc}
   */
  @Override
  public ParameterType getParameterType() {
    return this.decoratedParameter.getParameterType();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean isReadable() {
    return this.decoratedParameter.isReadable();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean isWritable() {
    return this.decoratedParameter.isWritable();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean isMonitorable() {
    return this.decoratedParameter.isMonitorable();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean isVirtual() {
    return this.decoratedParameter.isVirtual();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean isPropertySupportingPartialSet() {
    return this.decoratedParameter.isPropertySupportingPartialSet();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public Type getValueType() {
    return this.decoratedParameter.getValueType();
  }
}
