package cern.lsa.domain.cern.timing;

/**
 * This class represents an element of the timing process.
 * It links to the {@link TimingProcess} and provides an offset.
 *
 */
public interface TimingProcessScheduling {

    /**
     * @return Gets the corresponding timing process.
     */
    public TimingProcess getTimingProcess();

    /**
     * @return Gets the offset of the timing process.
     */
    public int getOffsetInMillis();

    /**
     * @param offsetInMillis is the offset to the start or end of the cycle segment
     */
    public void setOffsetInMillis(int offsetInMillis);

    /**
     * @return timing process anchor
     */
    public TimingProcessAnchor getTimingProcessAnchor();

    /**
     * Sets the anchor to the beginning or the end of the segment
     * @param timingProcessAnchor is the anchor for the offset
     */
    public void setTimingProcessAnchor(TimingProcessAnchor timingProcessAnchor);
}
