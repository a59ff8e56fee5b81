package cern.lsa.domain.cern.timing;

/**
 * Anchors allow defining specific start and end points of segments, instead of relying
 * only on the offset to the START_EVENT.
 * @see TimingProcessScheduling
*/
public enum TimingProcessAnchor {
    /**
     * Anchors the timing process to the beginning of the cycle segment
     */
    SEGMENT_START,

    /**
     * Anchors the timing process to the end of the cycle segment
     */
    SEGMENT_END
}
