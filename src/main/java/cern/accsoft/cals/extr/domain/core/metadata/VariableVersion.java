package cern.accsoft.cals.extr.domain.core.metadata;

import java.io.Serializable;
import java.sql.Timestamp;

/**
 * Value object describing a version of a variable.
 */
public class VariableVersion implements Serializable {

    /** serialVersionUID. */
    private static final long serialVersionUID = -5928670512713931136L;

    /**
     * The Timestamp fields are mutable objects. final fixes only the reference, so a caller
     * changing a returned Timestamp changes this version too.
     */
    private final long versionId;

    private final Timestamp appliesFrom;

    private final Timestamp appliesTo;

    private final Timestamp validFrom;

    /**
     * @param versionId the internal databasid
     * @param appliesFrom begin of validity timestamp
     * @param appliesTo end of validity timestamp
     * @param validFrom building timestamp
     */
    public VariableVersion(final long versionId, final Timestamp appliesFrom, final Timestamp appliesTo,
            final Timestamp validFrom) {
        // Values are stored exactly as given. There are no null checks, no copies, and no check
        // that appliesFrom precedes appliesTo.
        this.versionId = versionId;
        this.appliesFrom = appliesFrom;
        this.appliesTo = appliesTo;
        this.validFrom = validFrom;
    }

    /**
     * Getter for the internal database id of the object.
     * 
     * @return longValue
     */
    public long getVersionId() {
        return this.versionId;
    }

    /**
     * The time when the version starts being valid.
     * 
     * @return a timestamp
     */
    public Timestamp getAppliesFrom() {
        return this.appliesFrom;
    }

    /**
     * 
     * @return timestamp
     */
    public Timestamp getAppliesTo() {
        return this.appliesTo;
    }

    /**
     * 
     * @return timestamp
     */
    public Timestamp getValidFrom() {
        return this.validFrom;
    }

    @Override
    public String toString() {
        return "VariableVersionImpl [versionId=" + this.versionId + ", appliesFrom=" + this.appliesFrom
                + ", appliesTo=" + this.appliesTo + ", validFrom=" + this.validFrom + "]";
    }

}
