/*
 * Builds the specification for hierarchy metadata queries. The constructor adds the
 * return-hierarchy flag, and each chainable setter pairs a query flag with its filter value, if it
 * has one.
 */
package cern.accsoft.cals.extr.domain.service.spec;

import cern.accsoft.cals.extr.domain.core.metadata.Variable;
import cern.accsoft.cals.extr.domain.core.sql.SqlFilterTypes;
import cern.accsoft.cals.extr.domain.core.sql.SqlQueryFilters;
import cern.accsoft.cals.extr.domain.service.spec.SpecificationBuilder.HierarchySpecification;

public class HierarchySpecificationImpl extends MetaDataSpecificationImpl implements HierarchySpecification {

    HierarchySpecificationImpl() {
        super();
        queryFilters.add(SqlQueryFilters.IS_RETURN_HIER.toString());
    }

    @Override
    public HierarchySpecification setNodePath(String nodePath) {
        checkArgNull(nodePath);
        filterValues.put(SqlFilterTypes.HIER_NODE_PATH, nodePath);
        queryFilters.add(SqlQueryFilters.IS_FOR_NODE_PATH.toString());
        return this;
    }

    @Override
    public HierarchySpecification setAllHierarchies() {
        // Only a flag is added; no filter value is needed to select all hierarchies.
        queryFilters.add(SqlQueryFilters.IS_FOR_ALL_HIER.toString());
        return this;
    }

    @Override
    public HierarchySpecification setVariable(Variable var) {
        checkArgNull(var);
        // Stores the variable's internal ID rather than the Variable object, so only that ID
        // reaches the filter map.
        filterValues.put(SqlFilterTypes.VARIABLE_ID, var.getVariableInternalID());
        queryFilters.add(SqlQueryFilters.IS_FOR_VAR.toString());
        return this;
    }

    @Override
    public HierarchySpecification setParentNodeId(long parentNodeId) {
        // The long is stored as given, with no range or sign check.
        filterValues.put(SqlFilterTypes.HIER_NODE_ID, parentNodeId);
        queryFilters.add(SqlQueryFilters.IS_FOR_PARENT_NODE_ID.toString());
        return this;
    }

}
