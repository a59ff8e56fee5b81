/*
 * Request for parameter trees by names or parameters, a hierarchy and a tree direction.
 */
package cern.lsa.domain.settings;

import java.util.Set;

public interface ParameterTreesRequest {

    public enum TreeDirection {
        SOURCE_TREE, DEPENDENT_TREE;
    }

    Set<String> getParameterNames();

    Set<Parameter> getParameters();

    String getHierarchy();

    TreeDirection getTreeDirection();

}
