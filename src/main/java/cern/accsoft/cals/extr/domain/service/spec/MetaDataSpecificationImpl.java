/*
 * Base for metadata specifications: getFilterValues copies the collected query flags into a String
 * array stored under QUERY_FLAGS and returns the live filter map, so subclasses need only add
 * flags and values.
 */
package cern.accsoft.cals.extr.domain.service.spec;

import cern.accsoft.cals.extr.domain.core.sql.SqlFilterTypes;
import cern.accsoft.cals.extr.domain.service.spec.SpecificationBuilder.MetaDataSpecification;

import java.util.Map;

public class MetaDataSpecificationImpl extends SpecificationImpl implements MetaDataSpecification {

    @Override
    public Map<SqlFilterTypes, Object> getFilterValues() {
        String[] filterFlags = new String[queryFilters.size()];
        filterFlags = queryFilters.toArray(filterFlags);
        filterValues.put(SqlFilterTypes.QUERY_FLAGS, filterFlags);
        return filterValues;
    }

}
