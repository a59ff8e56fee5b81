package cern.accsoft.gui.table;

import cern.accsoft.gui.list.ArrayListModel;
import cern.accsoft.gui.util.beans.BeanUtils;

import java.util.Arrays;

import javax.swing.ListModel;

/**
 * This is a TableAdapter for handling JavaBeans
 * 
 */
public class JavaBeanTableAdapter extends AbstractTableAdapter {

	/**
	 * Array of properties names to read/write.
	 */
	private String[] propertiesNames;

	/**
	 * The types of the properties.
	 */
	private Class<?>[] propertiesTypes;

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
	public JavaBeanTableAdapter(final Class<?> beanClass, final String[] columnNames, final String[] propertiesNames) {
		this(beanClass, new Object[] {}, columnNames, propertiesNames);
	}

	/**
	 * Constructor.
	 * 
	 * @param beanClass
	 *            Class of beans that will be wrapped
	 * @param beans
	 *            collection of the beans that have to be wrapped by the model
	 * @param columnNames
	 *            names displayed in the header
	 * @param propertiesNames
	 *            array of the property names in the table model
	 */
	public JavaBeanTableAdapter(final Class<?> beanClass, final Object[] beans, final String[] columnNames,
			final String[] propertiesNames) {
		this(beanClass, new ArrayListModel(Arrays.asList(beans)), columnNames, propertiesNames);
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
	public JavaBeanTableAdapter(final Class<?> beanClass, final ListModel listModel, final String[] columnNames,
			final String[] propertiesNames) {
		// The superclass constructor fires a change event before propertiesNames and
		// propertiesTypes are set below.
		super(listModel, columnNames);

		this.propertiesNames = propertiesNames;
		this.loadPropertiesTypes(beanClass);
	}

	/**
	 * Resolves the type of the properties.
	 * 
	 * @param beanClass
	 *            Class of beans that will be wrapped
	 */
	private void loadPropertiesTypes(final Class<?> beanClass) {
		// One type per property name, in column order; propertiesNames and columnNames are
		// expected to have the same length.
		this.propertiesTypes = new Class[this.propertiesNames.length];
		for (int i = 0; i < this.propertiesNames.length; i++) {
			this.propertiesTypes[i] = BeanUtils.getPropertyType(beanClass, this.propertiesNames[i]);
			// Table renderers and editors look up classes such as Integer, so primitive property
			// types are boxed here.
			if (this.propertiesTypes[i].isPrimitive()) {
				this.propertiesTypes[i] = this.convertPrimitiveType(this.propertiesTypes[i]);
			}
		}
	}

	/**
	 * Convert primitive types to their object counterpart.
	 * 
	 * @param primitiveType
	 *            primitive type to convert
	 * @return the counterpart type
	 */
	private Class<?> convertPrimitiveType(final Class<?> primitiveType) {

		if (primitiveType == Integer.TYPE) {
			return Integer.class;
		}

		if (primitiveType == Long.TYPE) {
			return Long.class;
		}

		if (primitiveType == Short.TYPE) {
			return Short.class;
		}

		if (primitiveType == Float.TYPE) {
			return Float.class;
		}

		if (primitiveType == Double.TYPE) {
			return Double.class;
		}

		if (primitiveType == Boolean.TYPE) {
			return Boolean.class;
		}

		if (primitiveType == Byte.TYPE) {
			return Byte.class;
		}

		if (primitiveType == Character.TYPE) {
			return Character.class;
		}

		// Types without a mapping above end up here, so such properties make
		// construction fail.
		throw new IllegalArgumentException("Tries to convert non-primitive type [" + primitiveType + "]!");
	}

	/**
	 * Access bean value.
	 * 
	 * @param rowIndex
	 *            The requested row.
	 * @param columnIndex
	 *            The requested column.
	 * @return The row's column value.
	 * @see javax.swing.table.TableModel#getValueAt(int, int)
	 */
	public Object getValueAt(final int rowIndex, final int columnIndex) {
		// The column index picks the property name; the row is read as a bean through BeanUtils.
		return BeanUtils.getValue(this.getRow(rowIndex), this.propertiesNames[columnIndex]);
	}

	/**
	 * Updates bean value.
	 * 
	 * @param newValue
	 *            The new value.
	 * @param rowIndex
	 *            The requested row.
	 * @param columnIndex
	 *            The requested column.
	 * @see javax.swing.table.TableModel#setValueAt(java.lang.Object, int, int)
	 */
	public void setValueAt(final Object newValue, final int rowIndex, final int columnIndex) {
		BeanUtils.setValue(this.getRow(rowIndex), this.propertiesNames[columnIndex], newValue);
	}

	/**
	 * @param columnIndex
	 *            The requested column.
	 * @return The class of requested column.
	 * @see javax.swing.table.TableModel#getColumnClass(int)
	 */
	@Override
	public Class<?> getColumnClass(final int columnIndex) {
		return this.propertiesTypes[columnIndex];
	}

	/**
	 * Returns the property name for a given index.
	 * 
	 * @param columnIndex
	 *            The requested column.
	 * @return The property name.
	 */
	protected String getPropertyName(final int columnIndex) {
		return this.propertiesNames[columnIndex];
	}

}
