package cern.lsa.domain.cern.settings.ad;

/**
 * Names of the attributes an AD segment can carry.
 */
public enum SegmentAttribute {
    ELTAG;

}
