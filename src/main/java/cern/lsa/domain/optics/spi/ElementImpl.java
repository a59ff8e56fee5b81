/*
 * Mutable model of an accelerator element, holding its zone, type, planes, length, position,
 * parent name, hardware names, affected rings and an obsolete flag. Most values are plain fields
 * that are set and read through interface methods. Hardware names only grow, through
 * addLogicalHwName, and are exposed as a read-only view. The name comes from
 * AbstractIdentifiedNamedEntity, and toString reports name, type, zone, length and position.
 */
package cern.lsa.domain.optics.spi;

import cern.accsoft.commons.domain.zones.AcceleratorZone;
import cern.lsa.domain.commons.spi.AbstractIdentifiedNamedEntity;
import cern.lsa.domain.optics.BeamEnum;
import cern.lsa.domain.optics.Element;
import cern.lsa.domain.optics.ElementPlane;
import cern.lsa.domain.optics.ElementType;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Implementation of Element.
 * 
 */
public class ElementImpl extends AbstractIdentifiedNamedEntity<Element> implements Element {

    /** Serial version uid */
    private static final long serialVersionUID = 1L;

    private AcceleratorZone acceleratorZone;
    private ElementType type;
    private ElementPlane plane;
    private ElementPlane steeringPlane;
    private double length;
    private double position;
    private String madParent;
    /**
     * The set is final and only added to, so names are collected one at a time, and the set
     * ignores duplicates.
     */
    private final Set<String> logicalHwNames = new HashSet<String>();
    /**
     * Null until setAffectedRings is called, so getAffectedRings returns null on a fresh object.
     */
    private Set<BeamEnum> affectedRings;
    private boolean obsolete;

    @Override
    public AcceleratorZone getAcceleratorZone() {
        return acceleratorZone;
    }

    @Override
    public double getLength() {
        return length;
    }

    @Override
    public String getMadParent() {
        return madParent;
    }

    @Override
    public ElementPlane getPlane() {
        return plane;
    }

    @Override
    public double getPosition() {
        return position;
    }

    @Override
    public ElementType getType() {
        return type;
    }

    @Override
    public String getLogicalHwName() {
        // With several names, the one returned depends on HashSet iteration order, not on
        // insertion order. With no names it returns null.
        return logicalHwNames.isEmpty() ? null : logicalHwNames.iterator().next();
    }

    @Override
    public Set<String> getLogicalHwNames() {
        // The view is live: names added later appear in it, but callers cannot add or remove
        // through it.
        return Collections.unmodifiableSet(logicalHwNames);
    }

    @Override
    public Set<BeamEnum> getAffectedRings() {
        return this.affectedRings;
    }

    public void setAcceleratorZone(final AcceleratorZone accZone) {
        this.acceleratorZone = accZone;
    }

    @Override
    public void setLength(final double length) {
        this.length = length;
    }

    public void setMadParent(final String madParent) {
        this.madParent = madParent;
    }

    @Override
    public void setPlane(final ElementPlane plane) {
        this.plane = plane;
    }

    @Override
    public void setPosition(final double position) {
        this.position = position;
    }

    @Override
    public void setType(final ElementType type) {
        this.type = type;
    }

    public void addLogicalHwName(final String logicalHwName) {
        logicalHwNames.add(logicalHwName);
    }

    @Override
    public void setAffectedRings(final Set<BeamEnum> rings) {
        // A null argument becomes an empty set. A non-null set is kept by reference, so later
        // changes the caller makes to it show here.
        this.affectedRings = rings == null ? new HashSet<BeamEnum>() : rings;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        // Plane, steering plane, parent, hardware names, rings and the obsolete flag are left out
        // of the text.
        builder.append("Element[ name=").append(this.getName());
        builder.append(", type=").append(this.getType());
        builder.append(", accZone=").append(this.getAcceleratorZone());
        builder.append(", length=").append(this.getLength());
        builder.append(", position=").append(this.getPosition());
        builder.append(" ]");
        return builder.toString();
    }

    @Override
    public void setObsolete(boolean obsolete) {
        this.obsolete = obsolete;
    }

    @Override
    public boolean isObsolete() {
        return this.obsolete;
    }

    @Override
    public void setSteeringPlane(ElementPlane steeringPlane) {
        this.steeringPlane = steeringPlane;
    }

    @Override
    public ElementPlane getSteeringPlane() {
        return steeringPlane;
    }

}
