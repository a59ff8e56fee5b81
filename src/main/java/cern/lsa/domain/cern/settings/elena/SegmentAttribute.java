package cern.lsa.domain.cern.settings.elena;

/**
 * Names of the attributes an ELENA segment can carry.
 */
public enum SegmentAttribute {
    ELTAG;
}
