/*
 * Describes an optics element through accessors: zone, MAD parent and logical hardware names are
 * read-only here, while length, planes, position, type, affected rings and the obsolete flag can
 * also be set.
 */
package cern.lsa.domain.optics;

import cern.accsoft.commons.domain.zones.AcceleratorZone;
import cern.accsoft.commons.util.Named;
import cern.lsa.domain.commons.IdentifiedEntity;

import java.util.Set;

/**
 * An element of the machine's optics model (magnet, monitor, ...), driven by logical hardware.
 */
public interface Element extends Named, IdentifiedEntity {

    AcceleratorZone getAcceleratorZone();

    double getLength();

    void setLength(double length);

    String getMadParent();

    ElementPlane getPlane();

    void setPlane(ElementPlane plane);

    /**
     * A property separate from the plane above, so the two may hold different values.
     */
    ElementPlane getSteeringPlane();

    void setSteeringPlane(ElementPlane steeringPlane);

    double getPosition();

    void setPosition(double position);

    ElementType getType();

    void setType(ElementType type);

    String getLogicalHwName();

    Set<String> getLogicalHwNames();

    Set<BeamEnum> getAffectedRings();

    void setAffectedRings(Set<BeamEnum> rings);

    boolean isObsolete();

    void setObsolete(boolean obsolete);
}
