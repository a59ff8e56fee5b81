package cern.lsa.domain.cern.settings.spi.lktim;

import cern.accsoft.commons.util.Assert;
import cern.accsoft.commons.util.Nameds;
import cern.accsoft.commons.util.StringUtils;
import cern.lsa.domain.cern.settings.lktim.LktimTree;
import cern.lsa.domain.cern.settings.lktim.LktimTreeNode;
import cern.lsa.domain.commons.spi.AbstractIdentifiedNamedEntity;
import cern.lsa.domain.settings.Parameter;

import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Default implementation for a {@link LktimTree}
 */
public final class LktimTreeImpl extends AbstractIdentifiedNamedEntity<LktimTree> implements LktimTree {
    private static final long serialVersionUID = 1L;
    private final Date trimTime;
    private final LktimTreeNode root;
    private final Parameter statusParameter;
    private final Set<String> errorMessages = new LinkedHashSet<>();
    
    /**
     * Constructs an instance of <code>LktimTreeImpl</code>.
     * 
     * @param id
     *            the id of the tree
     * @param name
     *            the name of the tree
     * @param root
     *            the root node
     */
    public LktimTreeImpl(long id, String name, LktimTreeNode root) {
        this(id, name, root, null, null);
    }

    /**
     * Constructs an instance of <code>LktimTreeImpl</code>.
     * 
     * @param id
     *            the id of the tree
     * @param name
     *            the name of the tree
     * @param root
     *            the root node
     * @param statusParameter
     *            the status parameter of the tree
     * @param time
     *            the trim time of the tree
     */
    public LktimTreeImpl(long id, String name, LktimTreeNode root, Parameter statusParameter, Date time) {
        super(id, name);
        // The root is required, so getNode and toString can walk the tree without a null check.
        Assert.argNotNull(root, "root node");
        this.statusParameter = statusParameter;
        this.root = root;
        this.trimTime = time;
    }
    
    public void addErrorMessage(String errorMessage) {
        // Null, empty or blank messages are dropped.
        if( StringUtils.hasText(errorMessage)) {
            errorMessages.add(errorMessage);
        }
    }

    @Override
    public Set<String> getErrorMessages() {
        // Built fresh on each call from this tree's own messages plus those of every invalid node,
        // so it reflects nodes added later; duplicates collapse in the set.
        Set<String> allErrorMessages = new LinkedHashSet<>();
        allErrorMessages.addAll(errorMessages);
        if( root != null ) {
            List<LktimTreeNode> nodes = root.getDescendants(true);
            for (LktimTreeNode node : nodes) {
                if( !node.isValid() ) {
                    allErrorMessages.addAll(node.getErrorMessages());
                }
            }
        }
        return allErrorMessages;
    }

    @Override
    public boolean isValid() {
        // Validity is recomputed by walking the whole tree each time.
        return getErrorMessages().isEmpty();
    }

    @Override
    public LktimTreeNode getRoot() {
        return root;
    }

    @Override
    public LktimTreeNode getNode(String deviceName) {
        // Returns whatever findByName gives when no node has that name.
        return Nameds.findByName(getRoot().getDescendants(true), deviceName);
    }

    @Override
    public Date getTime() {
        return trimTime;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder(getName());
        addNode(builder, getRoot(), "  ");
        return builder.toString();
    }

    private void addNode(StringBuilder builder, LktimTreeNode node, String indent) {
        builder.append('\n').append(indent).append(node.getName()).append(" (").append(
                node.getDescription()).append(')');
        for (LktimTreeNode child : node.getChildren()) {
            addNode(builder, child, indent + "  ");
        }
    }
    
    @Override
    public Parameter getStatusParameter() {
        return statusParameter;
    }
}
