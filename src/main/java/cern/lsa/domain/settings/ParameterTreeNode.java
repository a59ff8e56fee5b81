package cern.lsa.domain.settings;

import cern.accsoft.commons.util.Named;

import java.util.List;

/**
 * <p>
 * Node in the tree of dependencies. N.B.: All parameters in the tree are of the same type, so that 1) correction (e.g.
 * energy determination) doesn't become too 'major' and 2) the operator does not have to try and put squares in holes.
 * </p>
 *
 */
public interface ParameterTreeNode extends Named {
    /**
     * Return the parameter belonging to this node
     *
     * @return the parameter belonging to this node
     */
    Parameter getParameter();

    /**
     * Indicates whether this node indicates the parameter used to dependentCalculate the parameter tree
     *
     * @return true if this node indicates the source of the parameter tree
     */
    boolean isSource();

    /**
     * Indicates whether this node is a root node (no parents)
     *
     * @return true if this node is a root node (no parents)
     */
    boolean isRoot();

    /**
     * Indicates whether this node is a leaf node (no children)
     *
     * @return true if this node is a leaf node (no children)
     */
    boolean isLeaf();

    /**
     * Returns child parameter tree nodes or empty list
     *
     * @return child parameter tree nodes or empty list
     */
    List<ParameterTreeNode> getChildren();

    /**
     * Returns parent parameter tree nodes or empty list
     *
     * @return parent parameter tree nodes or empty list
     */
    List<ParameterTreeNode> getParents();

    /**
     * Returns descendant parameter tree node with the specified name or null if node with the specified name is not
     * found
     *
     * @param name parameter tree node name
     * @return parameter tree node or null
     */
    @Deprecated
    ParameterTreeNode findNode(String name);

    /**
     * Returns descendant nodes in the prefix order (the same node duplicates if it has more than one parent). If this
     * node is empty list is returned.
     *
     * @return nodes
     */

    @Deprecated
    List<ParameterTreeNode> getNodes();

    /**
     * Returns ancestor nodes in the prefix order (the same node duplicates if it has more than one child). If
     * includeThisNode is false this node is not included
     *
     * @param includeThisNode indicates if this node should be included
     * @return nodes
     */
    @Deprecated
    List<ParameterTreeNode> getNodes(boolean includeThisNode);

    /**
     * Returns all children of this node. If this node is leaf empty list is returned.
     *
     * @return parameters
     */

    @Deprecated
    List<ParameterTreeNode> getAllChildren();

    /**
     * Returns all children of this node and this node.
     *
     * @return parameters
     */

    @Deprecated
    List<ParameterTreeNode> getThisNodeAndAllChildren();

    /**
     * Returns all parents of this node. If this node is root empty list is returned.
     *
     * @return parameters
     */

    @Deprecated
    List<ParameterTreeNode> getAllParents();

    /**
     * Returns all parents of this node and this node
     *
     * @return parameters
     */

    @Deprecated
    List<ParameterTreeNode> getThisNodeAndAllParents();

    /**
     * Returns all parameters which belong to nodes. If this node is empty list is returned.
     *
     * @return parameters
     */

    @Deprecated
    List<Parameter> getParameters();

    /**
     * Returns all parameters and parameter of this node.
     *
     * @return parameters
     */

    @Deprecated
    List<Parameter> getParametersFromThisNodeAndAllChildren();

    /**
     * Returns all parameters and parameter of this node.
     *
     * @return parameters
     */

    @Deprecated
    List<Parameter> getParametersFromThisNodeAndAllParents();

}
