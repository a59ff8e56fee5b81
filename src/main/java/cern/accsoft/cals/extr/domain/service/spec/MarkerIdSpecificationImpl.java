/*
 * Builds the marker id specification; setMarkerType returns void, so unlike most setters here it
 * cannot be chained.
 */
package cern.accsoft.cals.extr.domain.service.spec;

import cern.accsoft.cals.extr.domain.core.sql.SqlFilterTypes;
import cern.accsoft.cals.extr.domain.core.sql.SqlQueryFilters;
import cern.accsoft.cals.extr.domain.service.spec.SpecificationBuilder.MarkerIdSpecification;

public class MarkerIdSpecificationImpl extends MetaDataSpecificationImpl
                implements MarkerIdSpecification {

    private static final long serialVersionUID = -6625091255945528672L;

        @Override
        public void setMarkerType(String type) {
             checkArgNull(type);
             // The type string goes under MARKER_TYPE with its flag, and MetaDataExtractionService
             // answers this specification with an int.
             filterValues.put(SqlFilterTypes.MARKER_TYPE, type);
             queryFilters.add(SqlQueryFilters.IS_FOR_MARKER_TYPE.toString());
        }

    protected MarkerIdSpecificationImpl() {
        super();
    }
}
