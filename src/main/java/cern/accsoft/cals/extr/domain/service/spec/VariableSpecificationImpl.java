/*
 * Builds a metadata query for variables. The constructor adds IS_RETURN_VAR, and each chained
 * setter checks its argument for null, stores a value in filterValues and adds one IS_FOR flag.
 * Calling a setter again replaces the value stored under its key.
 */
package cern.accsoft.cals.extr.domain.service.spec;

import cern.accsoft.cals.extr.domain.core.constants.VariableDataType;
import cern.accsoft.cals.extr.domain.core.metadata.Hierarchy;
import cern.accsoft.cals.extr.domain.core.metadata.VariableList;
import cern.accsoft.cals.extr.domain.core.sql.SqlFilterTypes;
import cern.accsoft.cals.extr.domain.core.sql.SqlQueryFilters;

import java.util.List;

public class VariableSpecificationImpl extends MetaDataSpecificationImpl implements SpecificationBuilder.VariableSpecification {

    private static final long serialVersionUID = 5177026247947934899L;

    @Override
    public SpecificationBuilder.VariableSpecification setVariableNameLike(String pattern) {
        checkArgNull(pattern);
        filterValues.put(SqlFilterTypes.NAME_PATTERN, pattern);
        queryFilters.add(SqlQueryFilters.IS_FOR_NAME_LIKE.toString());
        return this;
    }

    @Override
    public SpecificationBuilder.VariableSpecification setVariableDataType(VariableDataType dataType) {
        checkArgNull(dataType);
        // The enum constant itself is stored, not its name.
        filterValues.put(SqlFilterTypes.VARIABLE_DATA_TYPE, dataType);
        queryFilters.add(SqlQueryFilters.IS_FOR_DATATYPE.toString());
        return this;
    }

    @Override
    public SpecificationBuilder.VariableSpecification setVariableDescLike(String pattern) {
        checkArgNull(pattern);
        filterValues.put(SqlFilterTypes.DESC_PATTERN, pattern);
        queryFilters.add(SqlQueryFilters.IS_FOR_DESC_LIKE.toString());
        return this;
    }

    @Override
    public SpecificationBuilder.VariableSpecification setHierarchy(Hierarchy hier) {
        checkArgNull(hier);
        // Only the hierarchy id goes into the map, not the Hierarchy object.
        filterValues.put(SqlFilterTypes.HIERARCHY_ID, hier.getHierarchyID());
        queryFilters.add(SqlQueryFilters.IS_FOR_HIERARCHY.toString());
        return this;
    }

    @Override
    public SpecificationBuilder.VariableSpecification setVariableList(VariableList variableList) {
        checkArgNull(variableList);
        // As with hierarchies, only the list's id is stored.
        filterValues.put(SqlFilterTypes.VARIABLE_LIST_ID, variableList.getVariableListId());
        queryFilters.add(SqlQueryFilters.IS_FOR_IN_VAR_LIST.toString());
        return this;
    }

    @Override
    public SpecificationBuilder.VariableSpecification setListOfVariableNames(List<String> names) {
        checkArgNull(names);
        // convert List<String> to Array<String>
        String[] nameList = new String[names.size()];
        // The names are copied into a new array when the setter is called, so later changes to the
        // list do not reach the map; an empty list gives an empty array.
        nameList = names.toArray(nameList);
        filterValues.put(SqlFilterTypes.NAME_LIST, nameList);
        queryFilters.add(SqlQueryFilters.IS_FOR_NAME_IN_LIST.toString());
        return this;
    }

    @Override
    public SpecificationBuilder.VariableSpecification setUserName(String userName) {
        checkArgNull(userName);
        filterValues.put(SqlFilterTypes.USER_NAME, userName);
        queryFilters.add(SqlQueryFilters.IS_FOR_USERNAME.toString());
        return this;
    }

    @Override
    public SpecificationBuilder.VariableSpecification setSnapshotId(Long snapshotId) {
        checkArgNull(snapshotId);
        // checkArgNull rejects a null id, so the value stored here is never null.
        filterValues.put(SqlFilterTypes.SNAPSHOT_ID, snapshotId);
        queryFilters.add(SqlQueryFilters.IS_FOR_SNAPSHOT_ID.toString());
        return this;
    }

    @Override
    public SpecificationBuilder.VariableSpecification setSnapshotAttributeName(String attributeName) {
        checkArgNull(attributeName);
        filterValues.put(SqlFilterTypes.SNAPSHOT_ATTR, attributeName);
        queryFilters.add(SqlQueryFilters.IS_FOR_SNAPSHOT_ATTRI.toString());
        return this;
    }

    /**
     * Package-private; the return flag is present even when no setter is called.
     */
    VariableSpecificationImpl() {
        super();
        queryFilters.add(SqlQueryFilters.IS_RETURN_VAR.toString());
    }
}
