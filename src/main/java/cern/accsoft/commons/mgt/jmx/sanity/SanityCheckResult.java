package cern.accsoft.commons.mgt.jmx.sanity;

/**
 * Definition of the result of a {@link SanityCheckRunner}
 *
 */
public class SanityCheckResult<T> {

    /**
     * The result of the given check
     */
    private final T result;

    /**
     * The status of the result of the check
     */
    private final Assessment assessment;

    /**
     * A human readable report useful to further explain the result of the check
     */
    private String details;

    public SanityCheckResult(T result, Assessment assessment, String details) {
        this.result = result;
        this.assessment = assessment;
        this.details = details;
    }

    public T getResult() {
        return result;
    }

    public Assessment getAssessment() {
        return assessment;
    }

    /**
     * Details are the only mutable part of a result. Calling this on the shared EMPTY instance
     * changes it for every caller.
     */
    public void setDetails(String details) {
        this.details = details;
    }

    public String getDetails() {
        return details;
    }

    /**
     * Assessment UNKNOWN with "Never run" marks a check that has no result yet.
     */
    private static final SanityCheckResult<?> EMPTY = new SanityCheckResult<>(null, Assessment.UNKNOWN, "Never run");

    /**
     * All types share one instance with a null result; the cast is unchecked but safe while the
     * result stays null.
     */
    public static <T> SanityCheckResult<T> empty() {
        return (SanityCheckResult<T>) EMPTY;
    }

}
