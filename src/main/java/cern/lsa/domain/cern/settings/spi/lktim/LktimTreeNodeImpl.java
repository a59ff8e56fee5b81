/*
 * Models one node of a timing tree: it wraps a device, keeps an ordered list of children and a
 * link back to its parent, and records validation errors when it is built. addChild detaches the
 * node from its current parent before inserting it, so moving a node through this API leaves it in
 * one child list. getLevel walks the parent links, and compareTo orders nodes by level and then by
 * the inherited comparison. getDescendants collects the subtree depth-first and sorts it by that
 * order, so a parent always comes before its own children.
 */
package cern.lsa.domain.cern.settings.spi.lktim;

import cern.accsoft.commons.util.AbstractNamedSerializable;
import cern.accsoft.commons.util.Assert;
import cern.lsa.domain.cern.settings.lktim.LktimDevice;
import cern.lsa.domain.cern.settings.lktim.LktimTreeNode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * Default implementation for a {@link LktimTreeNode}.
 */
public final class LktimTreeNodeImpl extends AbstractNamedSerializable<LktimTreeNode> implements LktimTreeNode {
    private static final long serialVersionUID = 1L;
    private final LktimDevice timingDevice;
    private final long deviceId;
    private LktimTreeNodeImpl parent;
    private final List<LktimTreeNode> children = new LinkedList<>();
    private String description;
    private final Set<String> errorMessages = new LinkedHashSet<>();

    /**
     * Constructs an instance of <code>LktimTreeNodeImpl</code> .
     * @param deviceId
     *            the device id of the corresponding node
     * @param timingDevice
     *            the timing device corresponding to the tree node
     * @param nodeDescription
     *            the description of the node
     */
    public LktimTreeNodeImpl(long deviceId, LktimDevice timingDevice, String nodeDescription) {
        // A missing device still gives the node a name built from its id, for example id 7 gives
        // "NotExisting[id=7]".
        super(timingDevice == null ? "NotExisting[id=" + deviceId + "]" : timingDevice.getName());
        this.deviceId= deviceId;
        this.timingDevice = timingDevice;
        this.description = nodeDescription;
        // The error set is filled only here, so the node does not see the device becoming valid or
        // invalid later.
        if (this.timingDevice == null) {
            errorMessages.add("The node device with id=" + deviceId + " doesn't exist");
        } else if( !this.timingDevice.isValid() ) {
            errorMessages.addAll(this.timingDevice.getErrorMessages());
        }
    }
    
    @Override
    public Set<String> getErrorMessages() {
        return errorMessages;
    }

    @Override
    public boolean isValid() {
        return errorMessages.isEmpty();
    }

    @Override
    public LktimDevice getLktimDevice() {
        return timingDevice;
    }

    @Override
    public long getDeviceId() {
        return deviceId;
    }

    @Override
    public List<LktimTreeNode> getChildren() {
        // Callers get a read-only view, so every change must go through addChild or removeChild,
        // which keep the parent links in step with the list.
        return Collections.unmodifiableList(children);
    }

    @Override
    public int getChildCount() {
        return children.size();
    }

    @Override
    public void addChild(LktimTreeNode node) {
        addChild(getChildCount(), node);
    }

    @Override
    public void addChild(int index, LktimTreeNode node) {
        Assert.argNotNull(node, "child node");
        // An index equal to the child count appends. With 2 children, index 2 appends and index 3
        // throws.
        if (index < 0 || index > getChildCount()) {
            throw new IndexOutOfBoundsException("Index [" + index + "] is out of range [0, " + getChildCount() + "]");
        }
        // A node that already has a parent is removed from that parent first, so it is never
        // listed under two parents.
        if (node.getParent() != null) {
            node.getParent().removeChild(node);
        }
        children.add(index, node);
        ((LktimTreeNodeImpl) node).parent = this;
    }

    @Override
    public void removeChild(LktimTreeNode node) {
        Assert.argNotNull(node, "child node");
        // The parent link is cleared only if the node was actually found in this node's list.
        boolean removed = children.remove(node);
        if (removed) {
            ((LktimTreeNodeImpl) node).parent = null;
        }
    }

    @Override
    public LktimTreeNode getParent() {
        return parent;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public void setDescription(String desc) {
        this.description = desc;
    }

    @Override
    public String toString() {
        return "TreeNode[device=" + getName() + "]";
    }

    @Override
    public int compareTo(LktimTreeNode other) {
        // Shallower nodes sort first. Nodes on the same level fall back to the inherited
        // comparison.
        int thisLevel = getLevel();
        int otherLevel = other.getLevel();
        if (thisLevel == otherLevel) {
            return super.compareTo(other);
        } else {
            return thisLevel - otherLevel;
        }
    }

    @Override
    public List<LktimTreeNode> getDescendants(boolean includeCurrentNode) {
        List<LktimTreeNode> nodes = new ArrayList<>();
        // addNodes puts this node first, so the remove below takes out this node itself.
        addNodes(this, nodes);
        if (!includeCurrentNode) {
            nodes.remove(this);
        }
        // Sorting by level means a node is always listed after its parent, which
        // LktimTreeSettingsImpl depends on when it propagates enable flags.
        Collections.sort(nodes);
        return nodes;
    }

    private static void addNodes(LktimTreeNode node, List<LktimTreeNode> allNodes) {
        allNodes.add(node);
        for (LktimTreeNode child : node.getChildren()) {
            addNodes(child, allNodes);
        }
    }
 
    @Override
    public int getLevel() {
        // The count starts at -1, so the root is level -1, its children are level 0, and a
        // grandchild of the root (two parent links) is level 1.
        int level = -1;
        LktimTreeNode parentNode = getParent();
        while (parentNode != null) {
            level++;
            parentNode = parentNode.getParent();
        }
        return level;
    }
}
