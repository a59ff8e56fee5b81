package cern.lsa.domain.cern.settings.lktim;

import cern.lsa.domain.settings.ContextSettings;
import cern.lsa.domain.settings.StandAloneCycle;

/**
 * The settings of a {@link LktimTree} in a specific cycle.
 * 
 * 
 * 
 */
public interface LktimTreeSettings {

	/**
	 * Get the tree instance containing the nodes for which the settings described by this object apply.
	 * 
	 * @return the tree of this object.
	 */
	LktimTree getTree();

	/**
	 * Get the context to which the settings in this object apply, generally an {@link StandAloneCycle}, or a
	 * {@link cern.lsa.domain.cern.settings.sas.spi.CernSuperCycleImpl}
	 * 
	 * @return the context of this object
	 */
	StandAloneCycle getContext();

	/**
	 * Get the current status of the tree in question.
	 * 
	 * @return the status of the tree.
	 */
	LktimTreeStatus getStatus();

	/**
	 * To flag if this LktimTree is to be activated in the context.
	 * 
	 * @param active
	 */
	void setActive(boolean active);

	/**
	 * Returns booleanin the case of call configured to be enabled.
	 * 
	 * @return the setting on the node on the tree for this specific context.
	 */
	boolean isEnabled(LktimTreeNode node);

	/**
	 * Returns boolean in case of the call not to be permitted.
	 * 
	 * @return setting on the node on the tree for this specific context.
	 */
	boolean isPermitted(LktimTreeNode node);

	/**
	 * @return delay time for a specific node
	 */
	double getDelay(LktimTreeNode node);

	/**
	 * Returns the absolute trigger time of a specific node, from the beginning of the context. Computed by adding the
	 * delay time of the calling node and it's parents, up to the root.
	 * 
	 * @return absolute trigger time
	 */
	double getTime(LktimTreeNode node);

	/**
	 * @param node
	 *            Node to which we want to apply a certain enabled state.
	 * @param enabled
	 */
	void setEnabled(LktimTreeNode node, boolean enabled);

	/**
	 * @param node
	 *            Node to which we want to apply a certain permitted state.
	 * @param permitted
	 */
	void setPermitted(LktimTreeNode node, boolean permitted);

	/**
	 * Sets the new delay for a specific node, represented by it's id.
	 * 
	 * @param node
	 *            Node to which we want to apply a certain delay
	 * @param newDelay
	 *            The desired new delay
	 */
	void setDelay(LktimTreeNode node, double newDelay);

	/**
	 * Getter for the active tree ID.
	 * 
	 * @param node
	 *            node
	 * @return activeTreeId
	 */
	long getActiveTreeId(LktimTreeNode node);

	/**
	 * @return the {@link ContextSettings} that are linked to this lktim tree settings.
	 */
	ContextSettings getContextSettings();

	/**
	 * @return boolean if the status of the context changed, like for example after synchronization
	 */
	boolean statusHasChanged();
}
