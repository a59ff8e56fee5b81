package cern.accsoft.gui.table;

import cern.accsoft.gui.node.Node;
import cern.accsoft.gui.util.beans.BeanUtils;

import javax.swing.ListModel;

/**
 * A node view of the {@link JavaBeanTableAdapter}.
 */
public class NodeTableAdapter extends JavaBeanTableAdapter {
    /**
     * Constructor with an empty list model.
     * 
     * @param beanClass
     *            Class of beans that will be wrapped
     * @param columnNames
     *            names displayed in the header
     * @param propertiesNames
     *            array of the property names in the table model
     */
    public NodeTableAdapter(final Class<?> beanClass, final String[] columnNames, final String[] propertiesNames) {
        // The beanClass must describe the type returned by getNodeBean, since property types are
        // resolved against it.
        super(beanClass, columnNames, propertiesNames);
    }

    /**
     * Constructor.
     * 
     * @param beanClass
     *            Class of beans that will be wrapped
     * @param nodes
     *            The nodes to use instead of regular java beans
     * @param columnNames
     *            names displayed in the header
     * @param propertiesNames
     *            array of the property names in the table model
     */
    public NodeTableAdapter(final Class<?> beanClass, final Node[] nodes, final String[] columnNames,
            final String[] propertiesNames) {
        // The nodes array is passed as the bean array, so property types come from beanClass, not
        // from Node.
        super(beanClass, nodes, columnNames, propertiesNames);
    }

    /**
     * @param beanClass
     *            Class of beans that will be wrapped
     * @param listModel
     *            the model to wrap
     * @param columnNames
     *            names displayed in the header
     * @param propertiesNames
     *            array of the property names in the table model
     */
    public NodeTableAdapter(final Class<?> beanClass, final ListModel listModel, final String[] columnNames,
            final String[] propertiesNames) {
        super(beanClass, listModel, columnNames, propertiesNames);
    }

    /**
     * @param rowIndex
     *            The requested row.
     * @param columnIndex
     *            The requested column.
     * @return The row's column value.
     * @see #getValueAt(int, int)
     */
    @Override
    public Object getValueAt(final int rowIndex, final int columnIndex) {
        // Each row must be a Node; any other element throws ClassCastException.
        final Node node = (Node) this.getRow(rowIndex);
        // Properties are read from the node's bean, which for NodeSupport defaults to the node
        // itself.
        return BeanUtils.getValue(node.getNodeBean(), this.getPropertyName(columnIndex));
    }

    /**
     * @param newValue
     *            The new value.
     * @param rowIndex
     *            The requested row.
     * @param columnIndex
     *            The requested column.
     * @see #setValueAt(Object, int, int)
     */
    @Override
    public void setValueAt(final Object newValue, final int rowIndex, final int columnIndex) {
        final Node node = (Node) this.getRow(rowIndex);
        // The write goes to the underlying bean; the node fires no property change for it.
        BeanUtils.setValue(node.getNodeBean(), this.getPropertyName(columnIndex), newValue);
    }
}
