/*
 * Builds the specification for a JAPC parameter definition lookup. It starts from the same JAPC
 * return flag as the names-list specification and adds chainable device-name and property-name
 * filters, each stored under its own key with a matching flag.
 */
package cern.accsoft.cals.extr.domain.service.spec;

import cern.accsoft.cals.extr.domain.core.sql.SqlFilterTypes;
import cern.accsoft.cals.extr.domain.core.sql.SqlQueryFilters;
import cern.accsoft.cals.extr.domain.service.spec.SpecificationBuilder.JapcParamDefinitionSpecification;

public class JapcParamDefinitionSpecificationImpl extends
                MetaDataSpecificationImpl implements
                JapcParamDefinitionSpecification {

    private static final long serialVersionUID = 7845050027314048407L;

    @Override
    public JapcParamDefinitionSpecification setDeviceName(String deviceName) {
        checkArgNull(deviceName);
        this.filterValues.put(SqlFilterTypes.DEVICE_NAME, deviceName);
        this.queryFilters.add(SqlQueryFilters.IS_FOR_DEVICE_NAME.toString());
        return this;
    }

    @Override
    public JapcParamDefinitionSpecification setPropertyName(String propertyName) {
        // If this check throws, neither the filter map nor the flags change.
        checkArgNull(propertyName);
        this.filterValues.put(SqlFilterTypes.PROPERTY_NAME, propertyName);
        this.queryFilters.add(SqlQueryFilters.IS_FOR_PROPERTY_NAME.toString());
        return this;
    }

    JapcParamDefinitionSpecificationImpl() {
        super();
        this.queryFilters.add(SqlQueryFilters.IS_RETURN_JAPC.toString());
    }

}
