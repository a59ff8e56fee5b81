package cern.accsoft.gui.node;

import javax.swing.Icon;

/**
 * Factory to create nodes with different attributes for different beans.
 * 
 */
public class NodeFactory {

    /**
     * Hide utility class constructor.
     */
    private NodeFactory() {

    }

    /**
     * Creates a new node.
     * 
     * @param bean
     *            The bean to create the node for.
     * @param name
     *            The nodes name.
     * @return A new node.
     */
    public static Node createNode(final Object bean, final String name) {
        // A null description is passed on; the icon and default action are also null and the
        // action list is empty.
        return NodeFactory.createNode(bean, name, null);
    }

    /**
     * Creates a new node.
     * 
     * @param bean
     *            The bean to create the node for.
     * @param name
     *            The nodes name.
     * @param description
     *            The nodes description.
     * @return A new node with no actions & icon.
     */
    public static Node createNode(final Object bean, final String name, final String description) {
        // An empty action array rather than null, so isActionEnabled finds no actions without a
        // null check.
        return NodeFactory.createNode(bean, name, description, new String[] {}, null);
    }

    /**
     * Creates a new node without icon.
     * 
     * @param bean
     *            The bean to create the node for.
     * @param name
     *            The nodes name.
     * @param description
     *            The nodes description.
     * @param supportedActions
     *            The nodes actions.
     * @param defaultAction
     *            The nodes default action.
     * @return A node.
     */
    public static Node createNode(final Object bean, final String name, final String description,
            final String[] supportedActions, final String defaultAction) {
        return NodeFactory.createNode(bean, name, description, supportedActions, defaultAction, null);
    }

    /**
     * Creates a new node.
     * 
     * @param bean
     *            The bean to create the node for.
     * @param name
     *            The nodes name.
     * @param description
     *            The nodes description.
     * @param supportedActions
     *            The nodes actions.
     * @param defaultAction
     *            The nodes default action.
     * @param icon
     *            The nodes icon.
     * @return A node.
     */
    public static Node createNode(final Object bean, final String name, final String description,
            final String[] supportedActions, final String defaultAction, final Icon icon) {
        // The bean is only held by reference; name and description are fixed at construction and
        // not read from the bean.
        return new WrappingNode(bean, name, description, supportedActions, defaultAction, icon);
    }

    /**
     * A wrapping node for all kind of beans.
     * 
     */
    private static class WrappingNode extends NodeSupport {
        /**
         * Returned by getNodeBean, so table adapters read and write properties on this bean
         * instead of on the node.
         */
        private Object bean;

        /**
         * Hide constructor.
         */
        private WrappingNode(final Object bean, final String name, final String description,
                final String[] supportedActions, final String defaultAction, final Icon icon) {
            super(name, description, supportedActions, defaultAction, icon);
            this.bean = bean;
        }

        /**
         * {@inheritDoc}
         * 
         * @see cern.accsoft.gui.node.Node#getNodeBean()
         */
        public Object getNodeBean() {
            return this.bean;
        }
    }
}
