/*
 * Binds a tree to one context's settings and a status, and reads or trims each node's device
 * values through that ContextSettings. setEnabled, setPermitted and setDelay are refused unless
 * the status is IN_USE. setActive moves the status between IN_USE and NOT_IN_USE, writes the tree
 * id (or 0) into every non-root node's device, and clears their permits. Enable flags are derived
 * values: after a change, each affected node's enabled flag is recomputed as permitted AND parent
 * enabled, in level order, so every parent is updated before its children. originalStatus is kept
 * only so statusHasChanged can compare against it.
 */
package cern.lsa.domain.cern.settings.spi.lktim;

import cern.accsoft.commons.util.Assert;
import cern.accsoft.commons.value.Values;
import cern.lsa.domain.cern.settings.lktim.LktimTree;
import cern.lsa.domain.cern.settings.lktim.LktimTreeNode;
import cern.lsa.domain.cern.settings.lktim.LktimTreeSettings;
import cern.lsa.domain.cern.settings.lktim.LktimTreeStatus;
import cern.lsa.domain.settings.ContextSettings;
import cern.lsa.domain.settings.StandAloneCycle;

import java.io.Serializable;
import java.util.List;

/**
 * default implementation of {@link LktimTreeSettings}.
 */
public final class LktimTreeSettingsImpl implements LktimTreeSettings, Serializable {
    private static final long serialVersionUID = 1L;
    private static final int DELAY_PRECISION = 5;

    private static final String TREE_NODE_ARGUMENT_NAME = "tree node";

    private final LktimTree tree;
    private final ContextSettings ctxSettings;
    private final LktimTreeStatus originalStatus;
    private LktimTreeStatus status;

    /**
     * Constructs an instance of <code>LktimTreeSettingsImpl</code>.
     * 
     * @param tree
     *            the associated timing tree
     * @param status
     *            the status of the timing tree
     * @param ctxSettings
     *            the timing device settings for the supplied {@link StandAloneCycle}
     */
    public LktimTreeSettingsImpl(LktimTree tree, LktimTreeStatus status, ContextSettings ctxSettings) {
        Assert.argNotNull(tree, "tree");
        Assert.argNotNull(status, "status");
        Assert.argNotNull(ctxSettings, "context settings");
        this.tree = tree;
        this.ctxSettings = ctxSettings;
        this.status = status;
        this.originalStatus = status;
    }

    @Override
    public StandAloneCycle getContext() {
        return (StandAloneCycle) ctxSettings.getContext();
    }

    @Override
    public ContextSettings getContextSettings() {
        return ctxSettings;
    }

    @Override
    public LktimTreeStatus getStatus() {
        return status;
    }

    @Override
    public LktimTree getTree() {
        return tree;
    }

    @Override
    public double getDelay(LktimTreeNode node) {
        Assert.argNotNull(node, TREE_NODE_ARGUMENT_NAME);
        LktimTreeNode parent = node.getParent();
        // The root has no parent, so its delay equals its time. For example, a parent time of 10.0
        // and a node time of 12.5 give a delay of 2.5.
        double parentValue = parent == null ? 0 : getTime(parent);
        double value = getTime(node);
        return round(value - parentValue);
    }

    @Override
    public double getTime(LktimTreeNode node) {
        Assert.argNotNull(node, TREE_NODE_ARGUMENT_NAME);
        // With LtimDevice, reading a value that has no setting yet writes a default into
        // ctxSettings, so even this getter can change the settings.
        return node.getLktimDevice().getTime(ctxSettings);
    }

    @Override
    public boolean isEnabled(LktimTreeNode node) {
        Assert.argNotNull(node, TREE_NODE_ARGUMENT_NAME);
        return node.getLktimDevice().isEnabled(ctxSettings);
    }

    @Override
    public boolean isPermitted(LktimTreeNode node) {
        Assert.argNotNull(node, TREE_NODE_ARGUMENT_NAME);
        return node.getLktimDevice().isPermitted(ctxSettings);
    }

    @Override
    public long getActiveTreeId(LktimTreeNode node) {
        Assert.argNotNull(node, TREE_NODE_ARGUMENT_NAME);
        return node.getLktimDevice().getActiveTreeId(ctxSettings);
    }
    
    @Override
    public void setEnabled(LktimTreeNode node, boolean enabled) {
        Assert.argNotNull(node, TREE_NODE_ARGUMENT_NAME);
        assertCanTrim();
        node.getLktimDevice().setEnabled(ctxSettings, enabled);
        // The node keeps the flag just set, because only its descendants are recomputed from their
        // permits and their parents.
        propagateStatusChange(node, false);
    }

    private void assertCanTrim() {
        // Precondition for every trim: the status must be IN_USE.
        if (getStatus() != LktimTreeStatus.IN_USE) {
            throw new UnsupportedOperationException("Can't trim tree settings if the tree status is different than "
                    + LktimTreeStatus.IN_USE);
        }
    }

    @Override
    public void setPermitted(LktimTreeNode node, boolean permitted) {
        setPermittedImpl(node, permitted, true);
    }
    
    /**
     * setActive passes checkStatus false, because after deactivation the status is already
     * NOT_IN_USE and the check would throw.
     */
    private void setPermittedImpl(LktimTreeNode node, boolean permitted, boolean checkStatus) {
        Assert.argNotNull(node, TREE_NODE_ARGUMENT_NAME);
        if( checkStatus ) {
            assertCanTrim();
        }
        node.getLktimDevice().setPermitted(ctxSettings, permitted);
        // The node itself is included, so its enable flag follows its new permit and its parent's
        // enabled state.
        propagateStatusChange(node, true);
    }

    @Override
    public void setDelay(LktimTreeNode node, double delay) {
        Assert.argNotNull(node, TREE_NODE_ARGUMENT_NAME);
        assertCanTrim();
        // The whole subtree shifts by the difference, which keeps child delays relative to this
        // node unchanged. For example, a current delay of 2.0 and a requested 3.5 add 1.5 to the
        // time of this node and of every descendant.
        double currentDelay = getDelay(node);
        double delta = delay - currentDelay;
        List<LktimTreeNode> nodes = node.getDescendants(true);
        for (LktimTreeNode tn : nodes) {
            // Each node's time is read and rewritten on its own, so the order of the loop does not
            // change the result.
            tn.getLktimDevice().setTime(ctxSettings, round(getTime(tn) + delta));
        }
    }

    @Override
    public void setActive(boolean active) {
        // Asking for IN_USE when already IN_USE returns at once, with no id or permit writes.
        // NOT_IN_USE becomes IN_USE, and any other status throws.
        if( active ) {
            switch (status) {
                case IN_USE:
                    return;
                case NOT_IN_USE:
                    this.status = LktimTreeStatus.IN_USE;
                    break;
                default:
                    throw new UnsupportedOperationException(
                            "The tree can't be activated if it has status " + status);
            }
        }
        else {
            // Deactivating when NOT_IN_USE or NOT_USABLE does nothing. Any other status becomes
            // NOT_IN_USE.
            switch (status) {
                case NOT_IN_USE: case NOT_USABLE:
                    return;
                default:
                    this.status = LktimTreeStatus.NOT_IN_USE;
                    break;
            }
        }
        
        // Reached only after a real status change, so ids and permits are rewritten only on an
        // actual switch.
        updateActiveTreeIdForNodeDevices();
        
        /* set all the nodes to not permitted */
        for (LktimTreeNode node : tree.getRoot().getDescendants(false)) {
            // The root is excluded, and each call also recomputes the enable flags below that
            // node.
            setPermittedImpl(node, false, false);
        }
    }

    private void updateActiveTreeIdForNodeDevices() {
        // 0 marks the devices as belonging to no active tree.
        long activeTreeId = 0; // if tree not active --> reset to 0
        if( getStatus() == LktimTreeStatus.IN_USE ) {
            // use the current tree id
            activeTreeId = getTree().getId();
        }
        // Only non-root nodes get the id, because the root is excluded here just as in the permit
        // reset.
        for (LktimTreeNode node : getTree().getRoot().getDescendants(false)) {
            node.getLktimDevice().setActiveTreeId(ctxSettings, activeTreeId);
        }
    }
    
    @Override
    public boolean statusHasChanged() {
        return status != originalStatus;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("TreeSettings : ");
        builder.append(tree.getName()).append(" (").append(status).append(')');
        addNode(builder, tree.getRoot(), "  ");
        return builder.toString();
    }

    private void addNode(StringBuilder builder, LktimTreeNode node, String indent) {
        builder.append('\n').append(indent).append(node.getName());
        // These getters can write default values, so printing the tree can change ctxSettings.
        builder.append("[ permit=").append(isPermitted(node));
        builder.append(", enabled=").append(isEnabled(node));
        builder.append(", delay=").append(getDelay(node));
        builder.append(", time=").append(getTime(node)).append(" ]");
        for (LktimTreeNode child : node.getChildren()) {
            addNode(builder, child, indent + "  ");
        }
    }

    private void propagateStatusChange(LktimTreeNode node, boolean includeCurrNode) {
        for (LktimTreeNode tn : node.getDescendants(includeCurrNode)) {
            // A node with no parent counts as having an enabled parent. Because descendants arrive
            // sorted by level, the parent's flag has already been updated in this pass.
            boolean parentEnabled = tn.getParent() == null ? true : isEnabled(tn.getParent());
            boolean enabled = isPermitted(tn) && parentEnabled;
            tn.getLktimDevice().setEnabled(ctxSettings, enabled);
        }
    }

    private static double round(double value) {
        return Values.round(value, DELAY_PRECISION);
    }
}
