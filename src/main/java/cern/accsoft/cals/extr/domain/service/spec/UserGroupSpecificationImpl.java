/*
 * Metadata query for a user's groups: setUserName rejects a null name through checkArgNull, stores
 * it under USER_NAME and adds the IS_RETURN_USER_GROUPS flag that selects what is returned.
 */
package cern.accsoft.cals.extr.domain.service.spec;

import cern.accsoft.cals.extr.domain.core.sql.SqlFilterTypes;
import cern.accsoft.cals.extr.domain.core.sql.SqlQueryFilters;

public class UserGroupSpecificationImpl extends MetaDataSpecificationImpl implements
        SpecificationBuilder.UserGroupSpecification {

    private static final long serialVersionUID = 4153330206414607153L;

    @Override
    public void setUserName(String user) {
        checkArgNull(user);
        filterValues.put(SqlFilterTypes.USER_NAME, user);
        queryFilters.add(SqlQueryFilters.IS_RETURN_USER_GROUPS.toString());
    }

    protected UserGroupSpecificationImpl() {
        super();
    }

}
