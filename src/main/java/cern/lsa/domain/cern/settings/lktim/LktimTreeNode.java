package cern.lsa.domain.cern.settings.lktim;

import cern.accsoft.commons.util.Named;

import java.util.List;
import java.util.Set;

/**
 * A node of an LKTIM tree, linked to its parent and ordered children and optionally bound to a
 * device. Nodes are comparable, so they can be kept in sorted collections. The root is the only
 * node with a null parent and sits at level 0.
 */
public interface LktimTreeNode extends Named, Comparable<LktimTreeNode> {

	/**
	 * @return the name of this tree node.
	 */
	@Override
	String getName();

	/**
	 * Get this node's parent or null if this node is the root.
	 * 
	 * @return the parent of this node.
	 */
	LktimTreeNode getParent();

	/**
	 * Nodes which are not valid can be safely removed from the tree.
	 * 
	 * @return true if is a valid node.
	 */
	boolean isValid();

	/**
	 * @return null or a {@link Set} of error messages that can explain why this node are invalid.
	 */
	Set<String> getErrorMessages();

	/**
	 * @return the LktimDevice corresponding to this node, or null.
	 */
	LktimDevice getLktimDevice();

	/**
	 * @return the id of the device associated to this node, or 0 if there's no device.
	 */
	long getDeviceId();

	/**
	 * @return the level of this node in the tree (starting from 0 for the root).
	 */
	int getLevel();

	/**
	 * Returns a list with the child nodes of this node.
	 * 
	 * @return the child nodes of this node.
	 */
	List<LktimTreeNode> getChildren();

	/**
	 * Get the number of child nodes of this node.
	 * 
	 * @return the number of child nodes of this node.
	 */
	int getChildCount();

	/**
	 * Get a list of descendant nodes.
	 * 
	 * @param recursive
	 *            if true, all the descendant of this node are returned. Otherwise, only the direct children are
	 *            returned.
	 * @return a list of all the descendant nodes.
	 */
	List<LktimTreeNode> getDescendants(boolean recursive);

	/**
	 * Add a child to this node.
	 * 
	 * @param child
	 *            the child to add.
	 * @throws IllegalArgumentException
	 *             if the specified child is already a child of this node.
	 */
	void addChild(LktimTreeNode child);

	/**
	 * Add the specified child at the specified index.
	 * 
	 * @param index
	 *            the index of the new child. If <code>index &lt; 0</code> the new child will be added after all other
	 *            children (as in {@link #addChild(LktimTreeNode)}).
	 * @param child
	 *            the child to add.
	 * @throws IllegalArgumentException
	 *             if the index is greater than the current number of children or if the specified child is already a
	 *             child of this node.
	 */
	void addChild(int index, LktimTreeNode child);

	/**
	 * Remove the specified child node.
	 * 
	 * @param child
	 *            the node to remove.
	 * @throws IllegalArgumentException
	 *             if the specified node is not a child of this node.
	 */
	void removeChild(LktimTreeNode child);

	/**
	 * Free text attached to the node, read and written through the pair below; no constraint on
	 * its content is expressed here.
	 */
	String getDescription();

	/**
	 * Replaces the node's description; a null value is not ruled out by this interface.
	 */
	void setDescription(String description);

}
