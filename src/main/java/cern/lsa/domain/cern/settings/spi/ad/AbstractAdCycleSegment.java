/*
 * Holds the state every AD cycle segment shares: name, type, length, the timing processes
 * scheduled in it, free-form string attributes and links to its neighbours. The owning cycle
 * structure sets the previous and next links and the first-segment flag. Start time and initial
 * momentum are not stored but derived by walking those links. For XML reading, attributes arrive
 * in a JAXB-only set that afterUnmarshal copies into a lazily created name-to-value map; for
 * writing, that set is rebuilt from the map.
 */
package cern.lsa.domain.cern.settings.spi.ad;

import cern.accsoft.commons.util.Assert;
import cern.lsa.domain.cern.settings.ad.AdCycleSegment;
import cern.lsa.domain.cern.settings.ad.SegmentType;
import cern.lsa.domain.cern.timing.TimingProcess;
import cern.lsa.domain.cern.timing.TimingProcessAnchor;
import cern.lsa.domain.cern.timing.TimingProcessScheduling;
import cern.lsa.domain.cern.timing.spi.TimingProcessSchedulingImpl;

import java.io.Serializable;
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
import javax.xml.bind.annotation.XmlType;

/**
 * Cycle segment.
 * 
 */
public abstract class AbstractAdCycleSegment implements AdCycleSegment, Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private SegmentType segmentType;
	private int length;

	/**
	 * Set to true only on the segment that opens the cycle; getStartTime stops its backward walk
	 * there, so exactly one segment in a linked cycle should carry it.
	 */
	private boolean firstSegmentInCycle = false;

	/**
	 * The links form a ring: the last segment's next is the first, and the first's previous is the
	 * last.
	 */
	private AbstractAdCycleSegment nextSegment;
	private AbstractAdCycleSegment previousSegment;

	/**
	 * Insertion-ordered, so scheduled processes are written to XML in the order they were added.
	 */
	private Set<TimingProcessScheduling> scheduledTimingProcesses = new LinkedHashSet<TimingProcessScheduling>();
	/**
	 * Stays null until the first setAttribute call or until afterUnmarshal runs; the readers treat
	 * null as no attributes.
	 */
	private Map<String, String> attributes;

	/** Exists for use by JAXB, do not use this directly. */
	private Set<Attribute> jaxbAttributes = new HashSet<Attribute>();

	/**
	 * Default constructor necessary for JAXB usage.
	 */
	protected AbstractAdCycleSegment() {
		super();
	}

	/**
	 * Type may not be null; name and length are checked through their setters, so null names and
	 * negative lengths fail here too.
	 */
	protected AbstractAdCycleSegment(String name, SegmentType segmentType, int length) {
		Assert.argNotNull(segmentType, "segment type");

		setName(name);
		this.segmentType = segmentType;
		setLength(length);
	}

	@Override
	@XmlAttribute
	public String getName() {
		return this.name;
	}

	@Override
	public void setName(String name) {
		Assert.argNotNull(name, "segment name");
		this.name = name;
	}

	@Override
	public SegmentType getType() {
		return this.segmentType;
	}

	@Override
	public int getStartTime() {
		// Sums the lengths of all earlier segments by recursing through previous links until it
		// reaches the first segment. With lengths 600 and 1500 before it, a segment starts at
		// 2100. It needs linked segments and a flagged first segment, or the walk has nowhere to
		// stop.
		return isFirstSegmentInCycle() ? 0 : previousSegment().getStartTime() + previousSegment().getLength();
	}

	@Override
	@XmlAttribute
	public int getLength() {
		return this.length;
	}

	@Override
	public void setLength(int newLength) {
		Assert.isTrue(newLength >= 0, "The length must be grater than 0");

		this.length = newLength;
	}

	@Override
	public int getInitialMomentum() {
		// Taken from the previous segment's end momentum; because the links form a ring, the first
		// segment starts at the last segment's end momentum.
		return previousSegment().getEndMomentum();
	}

	@Override
	public AdCycleSegment nextSegment() {
		return this.nextSegment;
	}

	void setNextSegment(AbstractAdCycleSegment nextSegment) {
		// Package-private so only the cycle structure can relink segments; null links are
		// rejected.
		Assert.notNull(nextSegment);

		this.nextSegment = nextSegment;
	}

	@Override
	public AdCycleSegment previousSegment() {
		return this.previousSegment;
	}

	void setPreviousSegment(AbstractAdCycleSegment prevSegment) {
		Assert.notNull(prevSegment);

		this.previousSegment = prevSegment;
	}

	@Override
	public boolean isFirstSegmentInCycle() {
		return firstSegmentInCycle;
	}

	final void setFirstSegmentInCycle(boolean firstSegmentInCycle) {
		this.firstSegmentInCycle = firstSegmentInCycle;
	}

	@Override
	@XmlElement(name = "timingProcess", type = TimingProcessSchedulingImpl.class)
	@XmlElementWrapper(name = "timingProcesses")
	public Set<TimingProcessScheduling> getScheduledTimingProcesses() {
		return this.scheduledTimingProcesses;
	}

	@Override
	public void addTimingProcess(TimingProcess process, int offsetInMillis, TimingProcessAnchor anchor) {

		Assert.argNotNull(process, "timing process");

		// Wraps the process with its offset and anchor; the anchor itself is not null-checked
		// here.
		scheduledTimingProcesses.add(new TimingProcessSchedulingImpl(process, offsetInMillis, anchor));
	}

	@Override
	public void removeTimingProcess(TimingProcess process) {
		Assert.argNotNull(process, "process");

		// Removes only the first scheduling whose process equals the given one, then stops; if
		// none matches, nothing changes.
		for (Iterator<TimingProcessScheduling> i = scheduledTimingProcesses.iterator(); i.hasNext();) {
			TimingProcessScheduling stp = i.next();
			if (process.equals(stp.getTimingProcess())) {
				i.remove();
				break;
			}
		}
	}

	@Override
	public Set<String> getAttributeNames() {
		if (null == attributes) {
			return Collections.emptySet();
		} else {
			return Collections.unmodifiableSet(attributes.keySet());
		}
	}

	@Override
	public void setAttribute(String name, String value) {
		Assert.argNotNull(name, "attribute name");

		// The map is created on first write, even when the call only removes a name.
		if (null == attributes) {
			attributes = new HashMap<String, String>();
		}

		// A null value means removal, which is how removeAttribute works.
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
		} else {
			return attributes.get(attrName);
		}
	}

	@Override
	public void removeAttribute(String attrName) {
		setAttribute(attrName, null);
	}

	/**
	 * Only exists for use by JAXB, don't call manually.
	 */
	@XmlElementWrapper(name = "attributes", required = false)
	@XmlElement(name = "attribute")
	public Set<Attribute> getAttributes() {
		// Before afterUnmarshal has filled the map, this returns the live JAXB set so the
		// unmarshaller can add to it; after that, a fresh set is built from the map on each call,
		// so changes to it are not kept.
		if (null == attributes) {
			return jaxbAttributes;
		} else {
			Set<Attribute> attributeSet = new LinkedHashSet<Attribute>();
			for (Map.Entry<String, String> entry : attributes.entrySet()) {
				attributeSet.add(new Attribute(entry.getKey(), entry.getValue()));
			}
			return attributeSet;
		}
	}

	/**
	 * Only exists for use by JAXB, don't call manually.
	 */
	public void setAttributes(Set<Attribute> attributeSet) {
		jaxbAttributes = attributeSet;
	}

	@SuppressWarnings("unused")
	void afterUnmarshal(Unmarshaller unmarshaller, Object parent) {
		// Copies the unmarshalled pairs into the map; if a name appears twice, the later pair
		// wins.
		attributes = new HashMap<String, String>();
		for (Attribute attr : jaxbAttributes) {
			attributes.put(attr.name, attr.value);
		}
		// Dropping the set means getAttributes relies on the map from now on.
		jaxbAttributes = null; // we don't need it anymore
	}

	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlRootElement
	@XmlType
	private static final class Attribute {
		@XmlAttribute
		String name;
		@XmlAttribute
		String value;

		Attribute() {
			super();
		}

		Attribute(String name, String value) {
			super();
			this.name = name;
			this.value = value;
		}
	}

}
