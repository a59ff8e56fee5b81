package cern.accsoft.gui.node;

import cern.accsoft.gui.util.beans.BeanSupport;

import javax.swing.Icon;

/**
 * Basic node implementation.
 */
public abstract class NodeSupport extends BeanSupport implements Node {
	/**
	 * The nodes name.
	 */
	private String name;

	/**
	 * The nodes description.
	 */
	private String description;

	/**
	 * The nodes default action.
	 */
	private String defaultAction;

	/**
	 * The nodes actions.
	 */
	private String[] nodeActions;

	/**
	 * The nodes icon.
	 */
	private Icon icon;

	/**
	 * Constructor.
	 */
	protected NodeSupport() {
		this(null);
	}

	/**
	 * Constructor.
	 * 
	 * @param name
	 *            The nodes name.
	 */
	protected NodeSupport(final String name) {
		// The name doubles as the description and the node starts with no actions.
		this(name, name, new String[] {});
	}

	/**
	 * Constructor.
	 * 
	 * @param name
	 *            The nodes name.
	 * @param description
	 *            The nodes description.
	 * @param nodeActions
	 *            Action map.
	 */
	protected NodeSupport(final String name, final String description, final String[] nodeActions) {
		this(name, description, nodeActions, null);
	}

	/**
	 * Constructor.
	 * 
	 * @param name
	 *            The nodes name.
	 * @param description
	 *            The nodes description.
	 * @param nodeActions
	 *            Action map.
	 * @param defaultAction
	 *            The nodes default action.
	 */
	protected NodeSupport(final String name, final String description, final String[] nodeActions,
			final String defaultAction) {
		this(name, description, nodeActions, defaultAction, null);
	}

	/**
	 * Constructor.
	 * 
	 * @param name
	 *            The nodes name.
	 * @param description
	 *            The nodes description.
	 * @param nodeActions
	 *            The nodes actions.
	 * @param defaultAction
	 *            The nodes default action.
	 * @param icon
	 *            The nodes icon.
	 */
	protected NodeSupport(final String name, final String description, final String[] nodeActions,
			final String defaultAction, final Icon icon) {
		this.name = name;
		this.description = description;
		this.nodeActions = nodeActions;
		this.defaultAction = defaultAction;
		this.icon = icon;
	}

	/**
	 * Fires a property change for the node name.
	 * 
	 * @param newName
	 *            The new name.
	 */
	protected void fireNamePropertyChange(final String newName) {
		this.firePropertyChange(Node.NODE_NAME_PROPERTY_NAME, newName);
	}

	/**
	 * Fires a property change for the node description.
	 * 
	 * @param newDescription
	 *            The new description.
	 */
	protected void fireDescriptionPropertyChange(final String newDescription) {
		this.firePropertyChange(Node.NODE_DESCRIPTION_PROPERTY_NAME, newDescription);
	}

	/**
	 * Fires a property change for the node icon.
	 * 
	 * @param newIcon
	 *            The new icon.
	 */
	protected void fireIconPropertyChange(final Icon newIcon) {
		this.firePropertyChange(Node.NODE_ICON_PROPERTY_NAME, newIcon);
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see cern.accsoft.gui.node.Node#getNodeName()
	 */
	public String getNodeName() {
		// With no name set the node falls back to toString, so the name is never null unless
		// toString returns null.
		if (this.name != null) {
			return this.name;
		}
		return this.toString();
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see cern.accsoft.gui.node.Node#getNodeDescription()
	 */
	public String getNodeDescription() {
		return this.description;
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see cern.accsoft.gui.node.Node#getNodeActions()
	 */
	public String[] getNodeActions() {
		String[] nodeActions;
		// The lazy empty array and its read happen under one lock so callers never receive null.
		synchronized (this) {
			if (this.nodeActions == null) {
				this.nodeActions = new String[] {};
			}
			nodeActions = this.nodeActions;
		}
		return nodeActions;
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see cern.accsoft.gui.node.Node#isActionEnabled(java.lang.String)
	 */
	public boolean isActionEnabled(final String actionID) {
		// This lazy fill runs without the lock used in getNodeActions; a null entry in the array
		// would throw on equals.
		if (this.nodeActions == null) {
			this.nodeActions = new String[] {};
		}

		for (int i = 0; i < this.nodeActions.length; i++) {
			// Comparison is exact and case sensitive; a null actionID never matches.
			if (this.nodeActions[i].equals(actionID)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see cern.accsoft.gui.node.Node#getNodeDefaultAction()
	 */
	public String getNodeDefaultAction() {
		return this.defaultAction;
	}

	/**
	 * Returns the icon.
	 * 
	 * @return the icon ImageIcon represented by node or null
	 * @see cern.accsoft.gui.node.Node#getNodeIcon()
	 */
	public Icon getNodeIcon() {
		return this.icon;
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see cern.accsoft.gui.node.Node#getNodeBean()
	 */
	public Object getNodeBean() {
		// By default the node is its own bean, so property lookups run against the node subclass.
		return this;
	}

	/**
	 * @see Node#actionPerformed(java.lang.String)
	 */
	public void actionPerformed(final String actionID) {
		// NOOP
	}

}
