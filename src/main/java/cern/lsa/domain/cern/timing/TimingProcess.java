package cern.lsa.domain.cern.timing;

import cern.accsoft.commons.domain.TimingDomain;
import cern.accsoft.commons.util.Named;

import java.util.Set;

/**
 * This class represents the L*S*A parameter definition of a timing process. This object aggregates (scheduled) timing
 * events and of a timing domain. The overall definition of a timing process is: When the timing domain is triggered,
 * fire these (scheduled) timing events.
 *
 */

public interface TimingProcess extends Named {

    /**
     * @return Gets a collection of events
     */
    public Set<TimingEventScheduling> getScheduledTimingEvents();

    /**
     * @return Gets the corresponding timing domain
     */
    public TimingDomain getTimingDomain();
}
