/*
 * Pairs a timing process with an offset in milliseconds and an anchor, and maps them to and from
 * XML attributes through JAXB. Only the process name is written and read back, not the process
 * object, so an unmarshalled instance has a name but no TimingProcess until setTimingProcess is
 * called. Equality, hashing and toString rely on that name (with offset and anchor for the first
 * two), so they work on unmarshalled copies too.
 */
package cern.lsa.domain.cern.timing.spi;

import cern.accsoft.commons.util.Assert;
import cern.lsa.domain.cern.timing.TimingProcess;
import cern.lsa.domain.cern.timing.TimingProcessAnchor;
import cern.lsa.domain.cern.timing.TimingProcessScheduling;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

/**
 * With NONE, JAXB binds only the three annotated getters (offset, name, timingProcessAnchor), each
 * paired with its setter; the TimingProcess field itself is never bound.
 */
@XmlAccessorType(XmlAccessType.NONE)
public class TimingProcessSchedulingImpl implements TimingProcessScheduling, Serializable {

    private static final long serialVersionUID = 1L;

    private TimingProcess timingProcess;
    private String timingProcessName;
    private int offsetInMillis;
    /**
     * Defaults to SEGMENT_START so an instance built by JAXB without the attribute still has an
     * anchor.
     */
    private TimingProcessAnchor timingProcessAnchor = TimingProcessAnchor.SEGMENT_START;

    @SuppressWarnings("unused")//no-arg constructor for JAXB
    private TimingProcessSchedulingImpl() {
    }

    public TimingProcessSchedulingImpl(TimingProcess timingProcess, int offsetInMillis,
            TimingProcessAnchor timingProcessAnchor) {
        // setTimingProcess also fills timingProcessName, which equals and hashCode depend on.
        setTimingProcess(timingProcess);
        setOffsetInMillis(offsetInMillis);
        setTimingProcessAnchor(timingProcessAnchor);
    }

    @Override
    public TimingProcess getTimingProcess() {
        return timingProcess;
    }

    @Override
    @XmlAttribute(name = "offset")
    public int getOffsetInMillis() {
        return offsetInMillis;
    }

    @Override
    public void setOffsetInMillis(int offsetMillis) {
        this.offsetInMillis = offsetMillis;
    }

    @XmlAttribute(name = "name")
    public String getTimingProcessName() {
        return timingProcessName;
    }

    public void setTimingProcessName(String name) {
        this.timingProcessName = name;
    }

    public void setTimingProcess(TimingProcess timingProcess) {
        Assert.argNotNull(timingProcess, "timing process");
        this.timingProcess = timingProcess;
        // Caches the name so it can be written as the name attribute and compared without the
        // process object.
        setTimingProcessName(this.timingProcess.getName());
    }

    @Override
    public TimingProcessAnchor getTimingProcessAnchor() {
        return timingProcessAnchor;
    }

    @Override
    public void setTimingProcessAnchor(TimingProcessAnchor timingProcessAnchor) {
        Assert.argNotNull(timingProcessAnchor, "timing process anchor");
        this.timingProcessAnchor = timingProcessAnchor;
    }

    @XmlAttribute(name = "timingProcessAnchor")
    public String getTimingProcessAnchorName() {
        return getTimingProcessAnchor().name();
    }

    /**
     * A missing attribute (null) falls back to SEGMENT_START; any other string must match an enum
     * constant exactly, or Enum.valueOf throws IllegalArgumentException.
     */
    public void setTimingProcessAnchorName(String timingProcessAnchorName) {
        if (timingProcessAnchorName == null) {
            setTimingProcessAnchor(TimingProcessAnchor.SEGMENT_START);
        } else {
            setTimingProcessAnchor(TimingProcessAnchor.valueOf(timingProcessAnchorName));
        }
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + offsetInMillis;
        // Uses the same three fields as equals: offset, anchor and name, not the TimingProcess
        // object.
        result = prime * result + ((timingProcessAnchor == null) ? 0 : timingProcessAnchor.hashCode());
        result = prime * result + ((timingProcessName == null) ? 0 : timingProcessName.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        TimingProcessSchedulingImpl other = (TimingProcessSchedulingImpl) obj;
        if (offsetInMillis != other.offsetInMillis) {
            return false;
        }
        // Reference comparison is enough because anchors are enum constants.
        if (timingProcessAnchor != other.timingProcessAnchor) {
            return false;
        }
        if (timingProcessName == null) {
            if (other.timingProcessName != null) {
                return false;
            }
        } else if (!timingProcessName.equals(other.timingProcessName)) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return getTimingProcessName();
    }
}
