/*
 * Builds a metadata query for variable lists. The constructor adds IS_RETURN_VAR_LIST, and each
 * chained setter rejects null through checkArgNull, stores its value in filterValues and adds the
 * matching IS_FOR flag, so a criterion appears in the flags only after its setter has run.
 */
package cern.accsoft.cals.extr.domain.service.spec;

import cern.accsoft.cals.extr.domain.core.sql.SqlFilterTypes;
import cern.accsoft.cals.extr.domain.core.sql.SqlQueryFilters;

public class VariableListSpecificationImpl extends MetaDataSpecificationImpl implements SpecificationBuilder.VariableListSpecification {

    private static final long serialVersionUID = -2829030649682459859L;

    @Override
    public SpecificationBuilder.VariableListSpecification setUserName(String user) {
        checkArgNull(user);
        filterValues.put(SqlFilterTypes.USER_NAME, user);
        queryFilters.add(SqlQueryFilters.IS_FOR_USERNAME.toString());
        return this;
    }

    @Override
    public SpecificationBuilder.VariableListSpecification setListName(String name) {
        checkArgNull(name);
        filterValues.put(SqlFilterTypes.NAME_PATTERN, name);
        queryFilters.add(SqlQueryFilters.IS_FOR_NAME_LIKE.toString());
        return this;
    }

    @Override
    public SpecificationBuilder.VariableListSpecification setListDesc(String desc) {
        checkArgNull(desc);
        filterValues.put(SqlFilterTypes.DESC_PATTERN, desc);
        queryFilters.add(SqlQueryFilters.IS_FOR_DESC_LIKE.toString());
        return this;
    }

    @Override
    public SpecificationBuilder.VariableListSpecification setGroupedVariableLists() {
        // Adds a flag only; no value is stored with it.
        queryFilters.add(SqlQueryFilters.IS_FOR_IN_GROUP.toString());
        return this;
    }

    /**
     * Package-private, so only code in this package creates instances; the return flag is present
     * before any setter runs.
     */
    VariableListSpecificationImpl() {
        super();
        queryFilters.add(SqlQueryFilters.IS_RETURN_VAR_LIST.toString());
    }
}
