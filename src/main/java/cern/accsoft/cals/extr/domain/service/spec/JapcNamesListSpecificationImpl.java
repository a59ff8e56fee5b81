/*
 * Builds the specification for listing JAPC names. The package-private constructor adds the JAPC
 * return flag, and setDeviceName adds a device name filter value and its flag.
 */
package cern.accsoft.cals.extr.domain.service.spec;

import cern.accsoft.cals.extr.domain.core.sql.SqlFilterTypes;
import cern.accsoft.cals.extr.domain.core.sql.SqlQueryFilters;
import cern.accsoft.cals.extr.domain.service.spec.SpecificationBuilder.JapcNamesListSpecification;

public class JapcNamesListSpecificationImpl extends MetaDataSpecificationImpl
                implements JapcNamesListSpecification {

    private static final long serialVersionUID = 4653369459956547691L;

    JapcNamesListSpecificationImpl() {
        super();
        this.queryFilters.add(SqlQueryFilters.IS_RETURN_JAPC.toString());
    }

    @Override
    public JapcNamesListSpecification setDeviceName(String deviceName) {
        checkArgNull(deviceName);
        // JapcParamDefinitionSpecificationImpl uses the same DEVICE_NAME key; a second call here
        // replaces the stored name.
        this.filterValues.put(SqlFilterTypes.DEVICE_NAME, deviceName);
        this.queryFilters.add(SqlQueryFilters.IS_FOR_DEVICE_NAME.toString());
        return this;
    }

}
