/*
 * Metadata query for a user's chart theme: setUserName rejects a null name through checkArgNull,
 * stores it under USER_NAME and adds the IS_RETURN_CHART_THEME flag that selects what is returned.
 */
package cern.accsoft.cals.extr.domain.service.spec;

import cern.accsoft.cals.extr.domain.core.sql.SqlFilterTypes;
import cern.accsoft.cals.extr.domain.core.sql.SqlQueryFilters;

public class UserChartThemeSpecificationImpl extends MetaDataSpecificationImpl implements
        SpecificationBuilder.UserChartThemeSpecification {

    private static final long serialVersionUID = -7696613713889467581L;

    @Override
    public void setUserName(String user) {
        checkArgNull(user);
        filterValues.put(SqlFilterTypes.USER_NAME, user);
        queryFilters.add(SqlQueryFilters.IS_RETURN_CHART_THEME.toString());
    }

    protected UserChartThemeSpecificationImpl() {
        super();
    }

}
