/*
 * Builds the marker type specification, the counterpart of MarkerIdSpecificationImpl: it filters
 * by marker id to look up a type string.
 */
package cern.accsoft.cals.extr.domain.service.spec;

import cern.accsoft.cals.extr.domain.core.sql.SqlFilterTypes;
import cern.accsoft.cals.extr.domain.core.sql.SqlQueryFilters;
import cern.accsoft.cals.extr.domain.service.spec.SpecificationBuilder.MarkerTypeSpecification;

public class MarkerTypeSpecificationImpl extends MetaDataSpecificationImpl implements
                MarkerTypeSpecification {

    private static final long serialVersionUID = 1814099354684708714L;

    @Override
    public void setMarkerId(int markerId) {
        // The id is boxed and stored without any check; setMarkerId returns void and cannot be
        // chained.
        filterValues.put(SqlFilterTypes.MARKER_ID, markerId);
        queryFilters.add(SqlQueryFilters.IS_FOR_MARKER_ID.toString());
    }

    protected MarkerTypeSpecificationImpl() {
        super();
    }

}
