package cern.accsoft.gui.node;

import javax.swing.Icon;

/**
 * A Node modeles a representation for a data object.
 */
public interface Node {
    /**
     * Name of node name property change event.
     */
    public static final String NODE_NAME_PROPERTY_NAME = "nodeName";

    /**
     * Name of node description property change event.
     */
    public static final String NODE_DESCRIPTION_PROPERTY_NAME = "nodeDescription";
    
    /**
     * Name of node icon property change event.
     */
    public static final String NODE_ICON_PROPERTY_NAME = "nodeIcon";

    /**
     * Realisation is expected to fire a property change event.
     * 
     * @return Name of the node.
     */
    String getNodeName();

    /**
     * Realisation is expected to fire a property change event.
     * 
     * @return Description of the node.
     */
    String getNodeDescription();

    /**
     * @return returns a list of supported actions.
     */
    String[] getNodeActions();

    /**
     * @param actionID
     *            The action ID.
     * @return Returns if the action with the passed ID is enabled or not.
     */
    boolean isActionEnabled(final String actionID);

    /**
     * @return returns the default actions ID or null if node has no default
     *         action.
     */
    String getNodeDefaultAction();

    /**
     * Returns the icon.
     * 
     * @return the icon ImageIcon represented by node or null
     */
    Icon getNodeIcon();

    /**
     * Use with care - breaks encapsulation. Can be useful to identify nodes on
     * user actions.
     * 
     * @return Underlying node bean.
     */
    Object getNodeBean();

    /**
     * Called after a user performed action.
     * 
     * @param actionID
     *            The action ID.
     */
    void actionPerformed(final String actionID);
}
