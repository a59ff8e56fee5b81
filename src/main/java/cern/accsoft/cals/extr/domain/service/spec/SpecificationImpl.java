package cern.accsoft.cals.extr.domain.service.spec;

import cern.accsoft.cals.extr.domain.core.sql.SqlFilterTypes;
import cern.accsoft.cals.extr.domain.core.sql.SqlQueryFilters;
import cern.accsoft.cals.extr.domain.service.spec.SpecificationBuilder.Specification;

import com.google.common.base.Optional;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.Collection;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.Map;

/**
 * This class deals essentially, with the binding of the filters of a query, usually, to its values.
 * This is the implementation of the specification pattern and is hence short lived. It will be
 * created, the conditions set, and then get the query and it will be destroyed.
 * 
 */
public class SpecificationImpl implements Serializable, Specification {

    private static final long serialVersionUID = 4610119284501976502L;

    /**
     * Essentially, this object will have a collection of string filters, which will be different in
     * each subclass
     */
    protected final Collection<String> queryFilters = new HashSet<String>();

    /**
     * EnumMap keeps keys in SqlFilterTypes declaration order. It allows null values, and a stored
     * null is reported as absent by getFilterValueFor.
     */
    protected final Map<SqlFilterTypes, Object> filterValues = new EnumMap<SqlFilterTypes, Object>(
            SqlFilterTypes.class);

    @Override
    public boolean containsQueryType(SqlQueryFilters key) {
        // Filters are stored as the enum's string form, so the lookup must use toString() as well.
        return queryFilters.contains(key.toString());
    }

    @Override
    public Optional<Object> getFilterValueFor(SqlFilterTypes filterType) {
        return Optional.fromNullable(filterValues.get(filterType));
    }

    @Override
    public String getSpecDescription() {
        StringBuilder specDesc = new StringBuilder();
        specDesc.append("Filters:");
        // Iteration order comes from a HashSet, so the order of filters in the description is not
        // fixed.
        for (String filter : queryFilters) {
            specDesc.append(" " + filter);
        }
        return specDesc.toString();
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        for (String filter : queryFilters) {
            builder.append(filter + " : ");
        }
        return builder.toString();
    }

    /**
     * Check that none of the arguments passed into a specification are null.
     * 
     * @param object
     */
    protected void checkArgNull(Object object) {
        if (object == null) {
            // This is an unchecked exception, so callers are not forced to catch it.
            throw new RuntimeException("The parameters passed into the specification cannot "
                    + "be null");
        }
    }

    /**
     * Check that the start time is before the endtime
     * 
     * @param startTime
     * @param endTime
     */
    protected void checkSafeTime(Timestamp startTime, Timestamp endTime) {
        // Equal start and end times are accepted; only an end time earlier than the start is
        // rejected.
        if (endTime.before(startTime)) {
            throw new RuntimeException("Start time must be before end time");
        }
    }

}
