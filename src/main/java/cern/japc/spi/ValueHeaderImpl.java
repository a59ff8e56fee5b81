/*
 * A mutable header of an acquired value, holding stamps, a selector and two flags that start false
 * and are set through setters after construction. The millisecond getters are derived from the
 * nanosecond stamps.
 */
package cern.japc.spi;

import cern.japc.Selector;
import cern.japc.ValueHeader;

/**
 * The header of an acquired value: acquisition and cycle stamps (in nanoseconds), the selector and
 * the kind of update.
 */
public class ValueHeaderImpl implements ValueHeader {
    private static final long serialVersionUID = 1L;
    private static final long NANOS_PER_MILLI = 1000000L;

    private long acqStamp;
    private long cycleStamp;
    private Selector selector;
    private boolean immediateUpdate;
    private boolean firstUpdate;

    /**
     * Every field starts at its default (stamps 0, selector null, flags false) so it can be filled
     * through the setters.
     */
    public ValueHeaderImpl() {
    }

    public ValueHeaderImpl(long acqStamp, Selector selector) {
        // A cycle stamp of 0 marks a value that is not tied to a cycle.
        this(acqStamp, 0L, selector);
    }

    public ValueHeaderImpl(long acqStamp, long cycleStamp, Selector selector) {
        this.acqStamp = acqStamp;
        this.cycleStamp = cycleStamp;
        this.selector = selector;
    }

    @Override
    public Selector getSelector() {
        return selector;
    }

    public void setSelector(Selector selector) {
        this.selector = selector;
    }

    @Override
    public long getAcqStamp() {
        return acqStamp;
    }

    public void setAcqStamp(long acqStamp) {
        this.acqStamp = acqStamp;
    }

    @Override
    public long getAcqStampMillis() {
        // Integer division truncates: 1999999 ns gives 1 ms.
        return acqStamp / NANOS_PER_MILLI;
    }

    @Override
    public long getCycleStamp() {
        return cycleStamp;
    }

    public void setCycleStamp(long cycleStamp) {
        this.cycleStamp = cycleStamp;
    }

    @Override
    public long getCycleStampMillis() {
        return cycleStamp / NANOS_PER_MILLI;
    }

    @Override
    public boolean isImmediateUpdate() {
        return immediateUpdate;
    }

    public void setImmediateUpdate(boolean immediateUpdate) {
        // ValueHeaderFactory sets this to true when it builds an immediate-update header.
        this.immediateUpdate = immediateUpdate;
    }

    @Override
    public boolean isFirstUpdate() {
        return firstUpdate;
    }

    public void setFirstUpdate(boolean firstUpdate) {
        this.firstUpdate = firstUpdate;
    }

    @Override
    public String toString() {
        // Example: stamps 5 and 7 with an immediate update give "acqStamp=5, cycleStamp=7,
        // selector=..., immediate update".
        return "acqStamp=" + acqStamp + ", cycleStamp=" + cycleStamp + ", selector=" + selector
                + (immediateUpdate ? ", immediate update" : "") + (firstUpdate ? ", first update" : "");
    }
}
