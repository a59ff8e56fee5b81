/*
 * Maps three priority levels to ints (high 30, normal 20, low 10); fromPriority scans all values
 * and returns null for any other number, for example 15.
 */
package cern.cmw.rda3.common.info;

public enum RdaPriority {
    RP_HIGH(30),
    RP_NORMAL(20),
    RP_LOW(10);

	private final int priority;

    RdaPriority(int priority) {
        this.priority = priority;
    }

    public int getPriority() {
        return this.priority;
    }

    public static RdaPriority fromPriority(int fromPriority) {
        for (RdaPriority priority : RdaPriority.values()) {
            if (priority.getPriority() == fromPriority) {
                return priority;
            }
        }
        return null;
    }
}
