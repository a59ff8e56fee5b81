package cern.accsoft.cals.extr.domain.core.sql;

import cern.accsoft.cals.extr.domain.core.datasource.DatasourceIdentifier;

import java.sql.Timestamp;
import java.util.List;

/**
 * <p>
 * Simple data class to return information about a data query.
 * </p>
 * <p>
 * The class contains the start and end of the query, the location (a datasource identifier), optionally a variable
 * version id and optionally a list of timestamps.
 * </p>
 */
public class DataQueryInfo {

    private final Timestamp start;
    private final Timestamp end;
    private final DatasourceIdentifier location;
    private final Long variableVersionId;
    private final Timestamp[] stamps;

    public DataQueryInfo(Timestamp start, Timestamp end, DatasourceIdentifier location, List<Timestamp> refTimes) {
        this.start = start;
        this.end = end;
        this.location = location;
        // This constructor always leaves the variable version id null; callers must check for
        // null.
        this.variableVersionId = null;

        // A null list leaves stamps null rather than empty; an empty list yields an empty array,
        // because toArray returns the zero-length seed as is and allocates a fresh array when it
        // is too small.
        this.stamps = (refTimes != null) ? refTimes.toArray(new Timestamp[0]) : null;
    }

    public DataQueryInfo(Timestamp start, Timestamp end, DatasourceIdentifier location, Long
            varVersionId, List<Timestamp> refTimes) {
        this.start = start;
        this.end = end;
        this.location = location;
        this.variableVersionId = varVersionId;

        this.stamps = (refTimes != null) ? refTimes.toArray(new Timestamp[0]) : null;
    }

    public Timestamp getStart() {
        return start;
    }

    public Timestamp getEnd() {
        return end;
    }

    public DatasourceIdentifier getLocation() {
        return location;
    }

    public Long getVariableVersionId() {
        return variableVersionId;
    }

    /**
     * Returns the internal array itself, so writes by the caller change this object's state, and
     * the result is null when no reference times were given.
     */
    public Timestamp[] getStamps() {
        return stamps;
    }
}
