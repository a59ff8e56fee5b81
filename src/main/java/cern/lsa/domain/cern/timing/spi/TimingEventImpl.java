package cern.lsa.domain.cern.timing.spi;

import cern.accsoft.commons.util.AbstractNamedSerializable;
import cern.accsoft.commons.util.Assert;
import cern.lsa.domain.cern.timing.TimingEvent;

/**
 * Timing event with a mandatory hardware event name and an optional payload attribute.
 */
public class TimingEventImpl extends AbstractNamedSerializable<TimingEvent> implements TimingEvent {
  private static final long serialVersionUID = 1L;
  private final String hardwareEventName;
  private final String payloadAttributeName;

  /**
   * Create a new event
   * 
   * @param name
   *          The name of the event
   * @param hardwareEventName
   *          The hardware event name
   * @param payloadAttributeName
   *          The property name of the payload to send. In case no payload is to be send, null has to be entered.
   */

  public TimingEventImpl(String name,String hardwareEventName, String payloadAttributeName) {
    super(name);
    // The hardware event name is required; the payload attribute name may stay null to mean no
    // payload is sent.
    Assert.argNotNull(hardwareEventName, "hardware event name");
    this.hardwareEventName= hardwareEventName;
    this.payloadAttributeName = payloadAttributeName;
  }


  @Override
  public String getHardwareEventName() {
    return this.hardwareEventName;
  }

  @Override
  public String getPayloadAttributeName() {
    return this.payloadAttributeName;
  }
}
