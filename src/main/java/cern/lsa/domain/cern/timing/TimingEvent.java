package cern.lsa.domain.cern.timing;

import cern.accsoft.commons.util.Named;

/**
 * This class represents the L*S*A parameter definition of a timing event. The timing events is
 * defined by a timing event class name and a payload attribute name.
 *
 */
public interface TimingEvent extends Named {

    /**
     * @return name of the timing event
     */
    @Override
    public String getName();

    /**
     * @return name of the hardware event (normal TIM event)
     */
    public String getHardwareEventName();

    /**
     * @return name of the attribute holding the payload of the event
     */
    public String getPayloadAttributeName();
}
