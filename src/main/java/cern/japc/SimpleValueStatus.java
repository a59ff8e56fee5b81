package cern.japc;

import java.io.Serializable;

/**
 * The status that comes with a simple value: the acquisition status bits and the control status.
 */
public class SimpleValueStatus implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Both fields are final, so a status never changes once built; a new one is set instead.
     */
    private final long aqnStatus;
    private final SimpleValueControlStatus controlStatus;

    public SimpleValueStatus(long aqnStatus) {
        // The control status is null here; toString prints it as "null".
        this(aqnStatus, null);
    }

    public SimpleValueStatus(long aqnStatus, SimpleValueControlStatus controlStatus) {
        this.aqnStatus = aqnStatus;
        this.controlStatus = controlStatus;
    }

    public long getAqnStatus() {
        return aqnStatus;
    }

    @Override
    public String toString() {
        return "aqnStatus=" + aqnStatus + ", controlStatus=" + controlStatus;
    }
}
