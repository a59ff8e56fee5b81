/*
 * Metadata query for a user's profile: setUserName rejects a null name through checkArgNull,
 * stores it under USER_NAME and adds the IS_RETURN_USER_PROFILE flag that selects what is
 * returned.
 */
package cern.accsoft.cals.extr.domain.service.spec;

import cern.accsoft.cals.extr.domain.core.sql.SqlFilterTypes;
import cern.accsoft.cals.extr.domain.core.sql.SqlQueryFilters;

public class UserProfileSpecificationImpl extends MetaDataSpecificationImpl implements
        SpecificationBuilder.UserProfileSpecification {

    private static final long serialVersionUID = -5094990091552651095L;

    @Override
    public void setUserName(String user) {
        checkArgNull(user);
        filterValues.put(SqlFilterTypes.USER_NAME, user);
        queryFilters.add(SqlQueryFilters.IS_RETURN_USER_PROFILE.toString());
    }

    protected UserProfileSpecificationImpl() {
        super();
    }

}
