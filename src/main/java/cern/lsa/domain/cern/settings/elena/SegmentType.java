package cern.lsa.domain.cern.settings.elena;

/**
 * The two kinds of ELENA cycle segment.
 */
public enum SegmentType {
    RAMP, FLAT
}
