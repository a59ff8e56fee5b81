package cern.lsa.domain.cern.settings.lktim;

import cern.accsoft.commons.util.Named;
import cern.lsa.domain.commons.IdentifiedEntity;
import cern.lsa.domain.settings.Parameter;

import java.util.Date;
import java.util.Set;

/**
 * A tree used to define timings for LKTIM devices.
 * 
 */
public interface LktimTree extends IdentifiedEntity, Named {

	/**
	 * @return the name of the tree.
	 */
	@Override
	String getName();

	/**
	 * Get the top node of this tree.
	 * 
	 * @return the root node.
	 */
	LktimTreeNode getRoot();

	/**
	 * Get a node of this tree by its name.
	 * 
	 * @param nodeName
	 *            the name of the node to search for.
	 * @return the node with the specified name.
	 */
	LktimTreeNode getNode(String nodeName);

	/**
	 * <p>
	 * In case this tree object has been returned by <code>EquipmentService#getCurrentLktimTrees()</code>, returns the
	 * time when the parameters composing this tree were read from LSA database. It's the minimum of all times of the
	 * parameters.
	 * </p>
	 * <p>
	 * null otherwise, e.g. in case this tree has been derived from trim history.
	 * </p>
	 * 
	 * @return the time of the parameters when they've been read from LSA database, or null.
	 */
	Date getTime();

	/**
	 * @return the status parameter of this tree. The value relates to a {@link LktimTreeStatus} value.
	 */
	Parameter getStatusParameter();

	/**
	 * @return if this tree is valid or not, indicating if settings of this tree can be used, for the context on which
	 *         this tree is part of.
	 */
	boolean isValid();

	/**
	 * 
	 * @return a {@link Set} of error messages that explain why this tree is not valid.
	 */
	Set<String> getErrorMessages();
}
