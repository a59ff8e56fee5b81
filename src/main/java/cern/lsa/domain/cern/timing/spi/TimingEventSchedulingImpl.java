/*
 * Pairs a timing event with an offset in milliseconds, as an immutable value. The constructor
 * rejects a null event. Two schedulings are equal when both the offset and the event are equal,
 * which lets sets of them drop duplicates.
 */
package cern.lsa.domain.cern.timing.spi;

import cern.accsoft.commons.util.Assert;
import cern.lsa.domain.cern.timing.TimingEvent;
import cern.lsa.domain.cern.timing.TimingEventScheduling;

import java.io.Serializable;

public class TimingEventSchedulingImpl implements TimingEventScheduling, Serializable {
  private static final long serialVersionUID = 1L;
  private final TimingEvent timingEvent;
  /**
   * Stored as given; no range or sign check is made.
   */
  private final int offsetInMillis;

  public TimingEventSchedulingImpl(TimingEvent timingEvent, int offsetInMillis) {
    super();
    Assert.argNotNull(timingEvent, "timing event");
    this.timingEvent = timingEvent;
    this.offsetInMillis = offsetInMillis;
  }
  
  @Override
  public TimingEvent getTimingEvent() {
    return this.timingEvent;
  }

  @Override
  public int getOffsetInMillis() {
    return this.offsetInMillis;
  }

  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    // Combines the offset and the event hash, the same two fields that equals compares, so equal
    // objects hash alike.
    result = prime * result + offsetInMillis;
    result = prime * result + ((timingEvent == null) ? 0 : timingEvent.hashCode());
    return result;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj)
      return true;
    if (obj == null)
      return false;
    if (getClass() != obj.getClass())
      return false;
    TimingEventSchedulingImpl other = (TimingEventSchedulingImpl) obj;
    // The cheap integer comparison runs before the event's equals.
    if (offsetInMillis != other.offsetInMillis)
      return false;
    if (timingEvent == null) {
      if (other.timingEvent != null)
        return false;
    } else if (!timingEvent.equals(other.timingEvent))
      return false;
    return true;
  }
}
