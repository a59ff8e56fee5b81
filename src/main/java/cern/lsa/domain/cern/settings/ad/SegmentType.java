package cern.lsa.domain.cern.settings.ad;

/**
 * The two kinds of AD cycle segment.
 */
public enum SegmentType {
    RAMP, FLAT;
}
