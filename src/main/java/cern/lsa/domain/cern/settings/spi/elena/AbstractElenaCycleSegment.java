/*
 * Base for ELENA cycle segments, which form a doubly linked chain. Each segment holds a name, a
 * type, a length in milliseconds, a harmonic number, scheduled timing processes and free-form
 * string attributes. Start time and start momentum are not stored; they are derived from the
 * previous segment, walking back to the one flagged first in the cycle. The package-private link
 * setters and that flag must therefore be set before these values are read. String attributes
 * travel through XML as a set of name/value pairs: getAttributes builds the set for marshalling,
 * setAttributes takes it during unmarshalling, and afterUnmarshal turns it back into the map.
 */
package cern.lsa.domain.cern.settings.spi.elena;

import cern.accsoft.commons.util.Assert;
import cern.lsa.domain.cern.settings.elena.ElenaCycleSegment;
import cern.lsa.domain.cern.settings.elena.SegmentType;
import cern.lsa.domain.cern.settings.util.elena.ElenaCycleUtils;
import cern.lsa.domain.cern.timing.TimingProcess;
import cern.lsa.domain.cern.timing.TimingProcessAnchor;
import cern.lsa.domain.cern.timing.TimingProcessScheduling;
import cern.lsa.domain.cern.timing.spi.TimingProcessSchedulingImpl;

import java.io.Serializable;
import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import javax.xml.bind.Unmarshaller;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;

/**
 * Implementation of {@link ElenaCycleSegment} interface
 */

@SuppressWarnings("JavaAbbreviationUsage")
public abstract class AbstractElenaCycleSegment implements ElenaCycleSegment, Serializable {

    /**
     * The first segment starts at this zero offset; every later start time is counted from it.
     */
    private static final Duration START_CYCLE_OFFSET = Duration.ZERO;
    private static final int DEFAULT_HARMONIC_NUMEBR = 4;
    private static final long serialVersionUID = 1L;

    private String name;
    private SegmentType segmentType;
    private long lengthMillis;

    /**
     * getHarmonicNumber reports the default of 4 whenever the stored value is zero, and the setter
     * accepts only positive values.
     */
    private int harmonicNumber = DEFAULT_HARMONIC_NUMEBR;
    private boolean firstSegmentInCycle = false;

    /**
     * Links change only through package-private setters that reject null.
     */
    private AbstractElenaCycleSegment nextSegment;
    private AbstractElenaCycleSegment previousSegment;

    /**
     * LinkedHashSet keeps schedulings in insertion order and drops one that equals an existing
     * entry.
     */
    private Set<TimingProcessScheduling> scheduledTimingProcesses = new LinkedHashSet<>();
    /**
     * Null until the first setAttribute or afterUnmarshal; every reader treats null as an empty
     * map.
     */
    private Map<String, String> attributes;
    /**
     * Holds the pairs read from XML until afterUnmarshal copies them into the map and clears this
     * field.
     */
    private Set<Attribute> jaxbAttributes = new HashSet<>();

    /**
     *
     * This constructor is not part of public API, use the appropriate methods of {@link ElenaCycleStructure} to create new
     * segments.
     *
     * @param name the name of the elena cycle segment
     * @param segmentType the type of the cycle segment
     * @param length the length of the segment
     */
    protected AbstractElenaCycleSegment(String name, SegmentType segmentType, Duration length) {
        // The type is checked first, then setName and setLength apply their own null and negative
        // checks, so bad input fails construction.
        Assert.argNotNull(segmentType, "segment type");
        setName(name);
        setLength(length);
        this.segmentType = segmentType;
    }

    @Override
    @XmlAttribute
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        Assert.argNotNull(name, "segment name");
        this.name = name;
    }

    @Override
    public SegmentType getType() {
        return segmentType;
    }

    @Override
    public Duration getStartTime() {
        // Recursive: if the first segment's real length is 100 ms, the second starts at 100 ms,
        // and the third at 100 ms plus the second's real length. The length used for each
        // predecessor comes from ElenaCycleUtils.getRealSegmentLength. Each call walks back to a
        // segment flagged first, so the chain must contain one.
        return isFirstSegmentInCycle() ? START_CYCLE_OFFSET
                : previousSegment().getStartTime().plus(ElenaCycleUtils.getRealSegmentLength(previousSegment()));
    }

    @Override
    @XmlTransient
    public Duration getLength() {
        return Duration.ofMillis(lengthMillis);
    }

    @Override
    public void setLength(Duration newLength) {
        Assert.argNotNull(newLength, "length");
        Assert.isTrue(!newLength.isNegative(), "The length must be positive, but received: " + newLength);
        // Duration.toMillis drops sub-millisecond precision, so a length of 1.5 ms is stored as 1
        // ms.
        lengthMillis = newLength.toMillis();
    }

    /**
     * getLength is XmlTransient, so the length appears in XML only once, as this millisecond
     * attribute.
     */
    @XmlAttribute
    public long getLengthMillis() {
        return lengthMillis;
    }

    public void setLengthMillis(long lengthMillis) {
        Assert.isTrue(lengthMillis >= 0, "The length must be positive, but received: " + lengthMillis);
        this.lengthMillis = lengthMillis;
    }

    @Override
    @XmlAttribute
    public int getHarmonicNumber() {
        // A stored zero maps to the default: an instance whose field is 0 reports 4.
        return harmonicNumber == 0 ? DEFAULT_HARMONIC_NUMEBR : harmonicNumber;
    }

    @Override
    public void setHarmonicNumber(int harmonicNumber) {
        Assert.isTrue(harmonicNumber > 0, "Harmonic number must be positive, but received: " + harmonicNumber);
        this.harmonicNumber = harmonicNumber;
    }

    @Override
    public int getStartMomentum() {
        // Reads from the linked predecessor, so a segment's start momentum is always its
        // predecessor's end momentum.
        return previousSegment().getEndMomentum();
    }

    @Override
    public ElenaCycleSegment nextSegment() {
        return nextSegment;
    }

    /*
     * This helper for For {@link ElenaCycleStructure} to regenerate backwards and forwards references.
     */
    void setNextSegment(AbstractElenaCycleSegment nextSegment) {
        Assert.notNull(nextSegment, "next segment");
        this.nextSegment = nextSegment;
    }

    @Override
    public ElenaCycleSegment previousSegment() {
        return previousSegment;
    }

    /*
     * This helper for For {@link ElenaCycleStructure} to regenerate backwards and forwards references.
     */
    void setPreviousSegment(AbstractElenaCycleSegment prevSegment) {
        Assert.notNull(prevSegment, "previous segment");
        this.previousSegment = prevSegment;
    }

    @Override
    public boolean isFirstSegmentInCycle() {
        return firstSegmentInCycle;
    }

    /**
     * This helper for For {@link ElenaCycleStructure} to regenerate backwards and forwards references.
     *
     * @param firstSegmentInCycle is it first segment in cycle
     */
    final void setFirstSegmentInCycle(boolean firstSegmentInCycle) {
        this.firstSegmentInCycle = firstSegmentInCycle;
    }

    @Override
    @XmlElement(name = "timingProcess", type = TimingProcessSchedulingImpl.class)
    @XmlElementWrapper(name = "timingProcesses")
    public Set<TimingProcessScheduling> getScheduledTimingProcesses() {
        return scheduledTimingProcesses;
    }

    @Override
    public void addTimingProcess(TimingProcess timingProcess, Duration offset, TimingProcessAnchor anchor) {
        Assert.argNotNull(timingProcess, "timing process");
        // The offset must be non-null, since toMillis is called on it, and is stored as whole
        // milliseconds.
        final long offsetInMillis = offset.toMillis();
        scheduledTimingProcesses.add(new TimingProcessSchedulingImpl(timingProcess, (int) offsetInMillis, anchor));
    }

    @Override
    public void removeTimingProcess(TimingProcess timingProcess) {
        Assert.argNotNull(timingProcess, "timing process");
        // Stops after the first scheduling whose process matches, so any further schedulings of
        // the same process remain.
        for (Iterator<TimingProcessScheduling> i = scheduledTimingProcesses.iterator(); i.hasNext();) {
            TimingProcessScheduling stp = i.next();
            if (timingProcess.equals(stp.getTimingProcess())) {
                i.remove();
                break;
            }
        }
    }

    @Override
    public Set<String> getAttributeNames() {
        if (null == attributes) {
            return Collections.emptySet();
        }
        // A read-only view of the live key set, so it reflects attributes added or removed later.
        return Collections.unmodifiableSet(attributes.keySet());
    }

    @Override
    public void setAttribute(String name, String value) {
        Assert.argNotNull(name, "attribute name");
        if (null == attributes) {
            attributes = new HashMap<>();
        }
        // A null value removes the entry, which is how removeAttribute works.
        if (value == null) {
            attributes.remove(name);
        } else {
            attributes.put(name, value);
        }
    }

    @Override
    public String getAttribute(String attrName) {
        Assert.argNotNull(attrName, "attribute name");
        if (null == attributes) {
            return null;
        }
        return attributes.get(attrName);
    }

    @Override
    public void removeAttribute(String attrName) {
        setAttribute(attrName, null);
    }

    /**
     * Used for JAXB only! DO NOT USE
     *
     * @return set of attributes, fooling JAXB about a map
     */
    @XmlElementWrapper(name = "attributes", required = false)
    @XmlElement(name = "attribute")
    public Set<Attribute> getAttributes() {
        // While no map exists, the holder set itself is returned. Otherwise a fresh set is built
        // from the map, and changes to it do not reach the map.
        if (null == attributes) {
            return jaxbAttributes;
        }
        Set<Attribute> attributeSet = new LinkedHashSet<>();
        for (Map.Entry<String, String> entry : attributes.entrySet()) {
            attributeSet.add(new Attribute(entry.getKey(), entry.getValue()));
        }
        return attributeSet;
    }

    /**
     * Used for JAXB only! DO NOT USE
     *
     * @param attributeSet set of attributes
     */
    public void setAttributes(Set<Attribute> attributeSet) {
        // The set is stored as given, for afterUnmarshal to read.
        jaxbAttributes = attributeSet;
    }

    /**
     * JAXB calls this callback by its name after filling the object. Any existing map is replaced,
     * and for duplicate names the pair seen last while iterating wins. Once the map exists,
     * getAttributes builds its set from the map.
     */
    void afterUnmarshal(Unmarshaller unmarshaller, Object parent) {
        // translate to map
        attributes = new HashMap<>();
        for (Attribute attr : jaxbAttributes) {
            attributes.put(attr.name, attr.value);
        }
        jaxbAttributes = null;
    }

    /**
     * Field access lets the two package fields map to the XML attributes name and value without
     * accessors.
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlRootElement
    @XmlType
    private static final class Attribute {
        @XmlAttribute
        String name;
        @XmlAttribute
        String value;

        Attribute() {
            // default for JAXB only
        }

        Attribute(String name, String value) {
            this.name = name;
            this.value = value;
        }
    }
}
