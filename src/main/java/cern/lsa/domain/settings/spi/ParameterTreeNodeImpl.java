/*
 * Models one parameter as a node in a directed graph whose edges are stored twice, as children on
 * the parent and as parents on the child, with each map keyed by parameter name. addChild is the
 * only method here that creates edges, and it fills both maps in one call. Every query for
 * descendants, ancestors or a named node runs through gatherNodes. gatherNodes walks either the
 * child maps or the parent maps depth-first, keeping a visited set so that shared nodes are
 * reported once and cycles end. Identity, hashing and ordering use only the parameter name.
 */
package cern.lsa.domain.settings.spi;

import cern.accsoft.commons.util.Assert;
import cern.lsa.domain.settings.Parameter;
import cern.lsa.domain.settings.ParameterTreeNode;
import cern.lsa.domain.settings.Parameters;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ParameterTreeNodeImpl implements ParameterTreeNode, Comparable<ParameterTreeNode>, Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Mutable flag that gatherNodes can filter on when onlySources is true, but every shown caller
     * passes false, so it currently only shows up in toString and isSource.
     */
    private boolean isSource;
    private final Parameter parameter;

    /**
     * Criterion that accepts every node, used for whole-subgraph queries.
     */
    private static class TreeNodeSearchCriterionAddAll implements TreeNodeSearchCriterion {
        @Override
        public boolean isCriterionFulfilled(ParameterTreeNode parameterTreeNode) {
            return true;
        }
    }

    /**
     * Accepts a node only when its parameter name equals the given name exactly; a null name is
     * rejected in the constructor.
     */
    private static class TreeNodeSearchCriterionSpecificParameter implements TreeNodeSearchCriterion {
        private final String parameterName;

        public TreeNodeSearchCriterionSpecificParameter(String parameterName) {
            Assert.argNotNull(parameterName, "parameterName");
            this.parameterName = parameterName;
        }

        @Override
        public boolean isCriterionFulfilled(ParameterTreeNode parameterTreeNode) {
            return parameterName.equals(parameterTreeNode.getParameter().getName());
        }
    }

    /**
     * Keyed by parameter name, so each map holds at most one node per name, and a later node with
     * the same name replaces the earlier one.
     */
    private final Map<String, ParameterTreeNodeImpl> parents = new HashMap<>();
    private final Map<String, ParameterTreeNodeImpl> children = new HashMap<>();

    public ParameterTreeNodeImpl(Parameter param, boolean isSource) {
        this.parameter = param;
        this.isSource = isSource;
    }

    public void setIsSource(boolean isSource) {
        this.isSource = isSource;
    }

    /**
     * Links both directions: the child first records this node as a parent, then this node stores
     * the child under its name.
     */
    public void addChild(ParameterTreeNodeImpl child) {
        child.addParent(this);
        this.children.put(child.getParameter().getName(), child);

    }

    public String toString() {
        StringBuilder builder = new StringBuilder();
        toString(builder, new HashSet<Parameter>());
        return builder.toString();
    }

    /**
     * Prints a nested form; for example, A with a single leaf child B gives name[A]
     * isSource[false] children(name[B] isSource[false] children()). visitedNodes is shared across
     * the whole recursion, so a child already printed anywhere earlier appears as cycle->name.
     */
    private void toString(StringBuilder builder, Set<Parameter> visitedNodes) {
        List<ParameterTreeNode> childrenArr = getChildren();
        builder.append("name[").append(parameter.getName());
        builder.append("] isSource[").append(isSource());
        builder.append("] children(");
        for (int i = 0; i < childrenArr.size(); i++) {
            ParameterTreeNodeImpl child = (ParameterTreeNodeImpl) childrenArr.get(i);
            Parameter childParameter = child.getParameter();
            if (visitedNodes.contains(childParameter)) {
                builder.append("cycle->").append(childParameter.getName()).append(')');
                return;
            }
            visitedNodes.add(childParameter);

            child.toString(builder, visitedNodes);
            if (i != (childrenArr.size() - 1)) {
                builder.append(", ");
            }
        }
        builder.append(')');
    }

    @Override
    public int compareTo(ParameterTreeNode other) {
        return this.getName().compareTo(other.getName());
    }

    /**
     * Hash and equality depend only on the parameter name, matching the name keys of the maps and
     * letting List.remove(this) in getChildrenOrParentsAll find this node.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((parameter.getName() == null) ? 0 : parameter.getName().hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        ParameterTreeNodeImpl other = (ParameterTreeNodeImpl) obj;
        if (parameter.getName() == null) {
            if (other.parameter.getName() != null)
                return false;
        } else if (!parameter.getName().equals(other.parameter.getName()))
            return false;
        return true;
    }

    @Override
    public final Parameter getParameter() {
        return parameter;
    }

    @Override
    public boolean isSource() {
        return isSource;
    }

    @Override
    public boolean isRoot() {
        return parents.isEmpty();
    }

    @Override
    public boolean isLeaf() {
        return children.isEmpty();
    }

    @Override
    public String getName() {
        // A null parameter yields an empty name so that compareTo still has a string to compare.
        if (this.parameter == null) {
            return "";
        } else {
            return this.parameter.getName();
        }
    }

    //does not matter much as parent is only using the name to determine uniqueness and retrieve in constant time
    @Override
    public final List<ParameterTreeNode> getParents() {
        // A fresh list is built on each call, so callers may change it without affecting the map;
        // the order follows HashMap iteration, not name order.
        return new ArrayList<ParameterTreeNode>(parents.values());
    }

    //does not matter much as children is only using the name to determine uniqueness and retrieve in constant time
    @Override
    public final List<ParameterTreeNode> getChildren() {
        return new ArrayList<ParameterTreeNode>(children.values());
    }

    @Override
    @Deprecated
    public List<ParameterTreeNode> getNodes() {
        return getThisNodeAndAllChildren();
    }

    /**
     * Returns the first match in depth-first order, starting with this node itself, or null when
     * nothing matches.
     */
    private ParameterTreeNode findNodeWithinCurrentAndAllChildOrParentNodes(String parameterName, boolean downwards) {
        List<ParameterTreeNode> foundNodes = gatherNodes(downwards, false,
                new TreeNodeSearchCriterionSpecificParameter(parameterName));
        if (foundNodes.isEmpty()) {
            return null;
        } else {
            return foundNodes.iterator().next();
        }
    }

    @Override
    public List<ParameterTreeNode> getAllChildren() {
        return getChildrenOrParentsAll(true, true);
    }

    @Override
    public List<ParameterTreeNode> getAllParents() {
        return getChildrenOrParentsAll(true, false);
    }

    @Override
    public List<ParameterTreeNode> getThisNodeAndAllChildren() {
        return getChildrenOrParentsAll(false, true);
    }

    @Override
    public List<ParameterTreeNode> getThisNodeAndAllParents() {
        return getChildrenOrParentsAll(false, false);
    }

    /**
     * When onlySources is false, gatherNodes adds the start node first, so remove(this), which
     * matches by name, drops exactly that entry.
     */
    private List<ParameterTreeNode> getChildrenOrParentsAll(boolean excludeCurrentNode, boolean downwards) {
        List<ParameterTreeNode> gatheredNodes = gatherNodes(downwards, false, new TreeNodeSearchCriterionAddAll());
        if (excludeCurrentNode) {
            gatheredNodes.remove(this);
        }
        return gatheredNodes;
    }

    @Override
    public List<Parameter> getParametersFromThisNodeAndAllChildren() {
        return Parameters.getParameters(getChildrenOrParentsAll(false, true));
    }

    @Override
    public List<Parameter> getParametersFromThisNodeAndAllParents() {
        return Parameters.getParameters(getChildrenOrParentsAll(false, false));
    }

    private void addParent(ParameterTreeNodeImpl parent) {
        parents.put(parent.getParameter().getName(), parent);
    }

    private List<ParameterTreeNode> gatherNodes(boolean downwards, boolean onlySources,
            TreeNodeSearchCriterion treeNodeSearchCriterion) {
        List<ParameterTreeNode> gatheredNodes = new LinkedList<>();
        // A new visited set per query keeps separate calls from affecting each other.
        gatherNodesRecursive(gatheredNodes, this, downwards, onlySources, new HashSet<Parameter>(),
                treeNodeSearchCriterion);
        return gatheredNodes;
    }

    private static void gatherNodesRecursive(List<ParameterTreeNode> result, ParameterTreeNode currentNode,
            boolean downwards, boolean onlySources, Set<Parameter> visitedParameters,
            TreeNodeSearchCriterion treeNodeSearchCriterion) {
        // Skipping visited parameters handles cycles and diamonds. With edges A->B, A->C, B->D and
        // C->D, a downward walk from A yields either A, B, D, C or A, C, D, B, depending on map
        // order, with D listed once.
        if (currentNode == null || visitedParameters.contains(currentNode.getParameter())) {
            return;
        }
        // A node is marked visited only when it passes the source filter. The criterion decides
        // only whether the node goes into the result, so the walk continues to the node's
        // neighbours either way.
        if (!onlySources || (onlySources && currentNode.isSource())) {
            if (treeNodeSearchCriterion.isCriterionFulfilled(currentNode)) {
                result.add(currentNode);
            }
            visitedParameters.add(currentNode.getParameter());
        }

        List<ParameterTreeNode> parameterTreeNodes = null;
        if (downwards) {
            parameterTreeNodes = currentNode.getChildren();
        } else {
            parameterTreeNodes = currentNode.getParents();
        }

        for (ParameterTreeNode nextNode : parameterTreeNodes) {
            gatherNodesRecursive(result, nextNode, downwards, onlySources, visitedParameters, treeNodeSearchCriterion);
        }
    }

    @Override
    public ParameterTreeNode findNode(String parameterName) {
        return findNodeWithinCurrentAndAllChildOrParentNodes(parameterName, true);
    }

    @Override
    public List<ParameterTreeNode> getNodes(boolean onlyDependents) {
        if (onlyDependents) {
            return getAllChildren();
        }
        return getThisNodeAndAllChildren();
    }

    @Override
    public List<Parameter> getParameters() {
        return getParametersFromThisNodeAndAllChildren();
    }

    private interface TreeNodeSearchCriterion {
        boolean isCriterionFulfilled(ParameterTreeNode parameterTreeNode);
    }
}
