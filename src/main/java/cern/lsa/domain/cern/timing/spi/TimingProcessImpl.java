/*
 * Represents a named timing process that belongs to one timing domain and holds its scheduled
 * timing events. Schedulings are added one at a time and kept in a LinkedHashSet. That set keeps
 * insertion order and ignores a scheduling equal to one already present, which here means the same
 * event at the same offset. Readers get a read-only view of the set.
 */
package cern.lsa.domain.cern.timing.spi;

import cern.accsoft.commons.domain.TimingDomain;
import cern.accsoft.commons.util.AbstractNamedSerializable;
import cern.accsoft.commons.util.Assert;
import cern.lsa.domain.cern.timing.TimingEventScheduling;
import cern.lsa.domain.cern.timing.TimingProcess;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.xml.bind.annotation.XmlAttribute;

public class TimingProcessImpl extends AbstractNamedSerializable<TimingProcess> implements TimingProcess {
  private static final long serialVersionUID = 1L;
  private final TimingDomain timingDomain;
  private final Set<TimingEventScheduling> scheduledTimingEvents = new LinkedHashSet<TimingEventScheduling>();

  public TimingProcessImpl(String name, TimingDomain timingDomain) {
    super(name);
    Assert.argNotNull(timingDomain, "timing domain");
    this.timingDomain = timingDomain;
  }
  
  @Override
  @XmlAttribute
  public String getName() {
    return super.getName();
  }
  
  @Override
  public TimingDomain getTimingDomain() {
    return timingDomain;
  }

  @Override
  public Set<TimingEventScheduling> getScheduledTimingEvents() {
    // Callers get a read-only view, so additions must go through addTimingEventScheduling; later
    // additions still show through a view taken earlier.
    return Collections.unmodifiableSet(scheduledTimingEvents);
  }
  
  /**
   * Rejects null. A scheduling equal to one already held leaves the set and its order unchanged.
   */
  public void addTimingEventScheduling(TimingEventScheduling evt) {
    Assert.argNotNull(evt, "timing event");
    this.scheduledTimingEvents.add(evt);
  }
}
