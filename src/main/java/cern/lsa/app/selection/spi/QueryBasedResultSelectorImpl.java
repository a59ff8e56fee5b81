package cern.lsa.app.selection.spi;

import cern.accsoft.gui.frame.DialogManager;
import cern.lsa.app.selection.QueryBasedSelector;
import cern.lsa.client.ServiceLocator;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Dialog for making queries by the QueryBasedResultSelector {@link QueryBasedSelector}
 * 
 */
public class QueryBasedResultSelectorImpl extends JDialog implements QueryBasedSelector {
    private static final long serialVersionUID = 1714017524407573228L;
    private static final Dimension BUTTON_DIMENSION = new Dimension(147, 30);

    private static final int INPUT_FIELD_SIZE = 13;

    private final Logger logger = LoggerFactory.getLogger(QueryBasedResultSelectorImpl.class);

    // CHECKSTYLE:OFF
    private Object clientController;
    private Class<?> clientControllerInterface;
    private Class[] clientControllerMethodArgumentTypes;
    private Method clientControllerMethod;

    private Map<String, String> filterNames2ParameterNames;
    private JTextField[] filterFields;

    private JTable resultTable;
    private QueryResultTableModel tableModel;
    protected Class<?> resultClass;
    private boolean resultIsArray;
    private int minimumNumberOfUsedFilters;
    private int maxRowCount;
    private String[] outputColumns;

    private JButton setButton;

    protected Object[] selectionResult;

    // CHECKSTYLE:ON

    private QueryBasedResultSelectorImpl() {
    }

    /**
     * A dialog that takes a client controller interface and invokes the query Method, and presents the result in a
     * tabular manner.
     * 
     * @param clientControllerInterface the client controller interface whose service is queried
     * @param clientCtrlMethodName the name of the client controller method to be invoked
     * @param parameterTypes the parameter type array of the method
     * @param filterNames the names of the filters that are shown as corresponding fields for the query
     * @param minimumNumberOfUsedFilters if a query should only be accepted, if a minimum of filter have a test in their
     *            input text fields. if this is set to 0, no filter is necessary
     * @param outputColumns the columns of the result pojo that are visible in the tabular result set
     * @param maxRowCount the maximum number of rows returned by the query and displayed in the result set.
     * @param title the title of the dialog
     * @param multipleResultSelectionPossible indicates if only one or multiple results can be selected from the result
     *            table
     * @return the results selected, an empty array if nothing was selected
     */
    public static Object[] getSelectedQueryResultObjects(Class clientControllerInterface, String clientCtrlMethodName,
            Class[] parameterTypes, String[] filterNames, int minimumNumberOfUsedFilters, String[] outputColumns,
            int maxRowCount, String title, boolean multipleResultSelectionPossible) {

        // Window.getOwnerlessWindows()[0] is used as the parent, so at least one ownerless window
        // must already exist, otherwise this index throws ArrayIndexOutOfBoundsException.
        Frame frame = JOptionPane.getFrameForComponent(Window.getOwnerlessWindows()[0]);
        // The multipleResultSelectionPossible argument is not passed through; true is always given
        // here, and the constructor does not use the flag anyway.
        QueryBasedResultSelectorImpl selector = new QueryBasedResultSelectorImpl(frame, clientControllerInterface,
                clientCtrlMethodName, parameterTypes, filterNames, minimumNumberOfUsedFilters, outputColumns, true,
                maxRowCount, title);
        selector.setLocation(20, 50);
        // The dialog is modal, so setVisible(true) blocks until Ok or Cancel hides it, and only
        // then is selectionResult read.
        selector.setVisible(true);
        if (selector.selectionResult == null || selector.selectionResult.length == 0) {
            // An empty array typed as resultClass is returned rather than null, so callers can
            // cast it to their item array type and check length only.
            return (Object[]) java.lang.reflect.Array.newInstance(selector.resultClass, 0);
        }
        return selector.selectionResult;
    }

    public static Object getSelectedQueryResultObject(Class clientControllerInterface, String clientCtrlMethodName,
            Class[] parameterTypes, String[] filterNames, int minimumNumberOfUsedFilters, String[] outputColumns,
            int maxRowCount, String title) {

        Object[] objects = getSelectedQueryResultObjects(clientControllerInterface, clientCtrlMethodName,
                parameterTypes, filterNames, minimumNumberOfUsedFilters, outputColumns, maxRowCount, title, false);
        // Cancel or an empty selection gives a zero-length array, which becomes null here; if
        // several rows were selected, only the first is returned.
        if (objects.length == 0) {
            return null;
        }
        return objects[0];
    }

    /**
     * A modal dialog that queries a client controller method using the values of the filter fields and shows the
     * results in a table for selection.
     * 
     * @param frame
     *            the frame of the parent.
     * @param clientControllerInterface
     *            the client controller interface whose service is queried
     * @param clientCtrlMethodName
     *            the name of the client controller method to be invoked
     * @param parameterTypes
     *            the parameter type array of the method
     * @param filterNames
     *            the names of the filters that are shown as corresponding fields for the query
     * @param minimumNumberOfUsedFilters
     *            if a query should only be accepted, if a minimum of filter have a test in their input text fields. if
     *            this is set to 0, no filter is necessary
     * @param outputColumns
     *            the columns of the result pojo that are visible in the tabular result set
     * @param multipleResultSelectionPossible
     *            indicates if only one or multiple results can be selected from the result table
     * @param maxRowCount
     *            the maximum number of rows returned by the query and displayed in the result set.
     * @param title
     *            the title of the dialog
     */
    protected QueryBasedResultSelectorImpl(Frame frame, Class clientControllerInterface,
            String clientCtrlMethodName, Class[] parameterTypes, String[] filterNames,
            int minimumNumberOfUsedFilters, String[] outputColumns, boolean multipleResultSelectionPossible,
            int maxRowCount, String title) {
        super(frame, title, true); // modal dialog

        // The method takes one argument per filter, plus a trailing max-row-count argument when
        // it has one more argument than there are filters.
        if (parameterTypes.length != filterNames.length && parameterTypes.length != filterNames.length + 1) {
            throw new IllegalArgumentException(
                    "ClientControllerMethod argument type length has to be similar or one less as filter names length!");
        }
        clientController = clientControllerInterface.cast(ServiceLocator
                .getService(clientControllerInterface));
        this.clientControllerInterface = clientControllerInterface;
        this.clientControllerMethodArgumentTypes = parameterTypes;

        try {
            // The method is looked up on the runtime class of the service and not on the
            // interface, so the name and parameterTypes must match a public method of that class
            // exactly.
            clientControllerMethod = clientControllerInterface.cast(clientController).getClass()
                    .getMethod(clientCtrlMethodName, parameterTypes);
        } catch (SecurityException e) {
            e.printStackTrace();
            throw new IllegalArgumentException("ClientControllerMethod " + clientCtrlMethodName
                    + " cannot be invoked!");
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            throw new IllegalArgumentException("ClientControllerMethod " + clientCtrlMethodName
                    + " cannot be invoked!");
        }

        // check the return type. If it is an array we need the type of the items
        Class returnType = clientControllerMethod.getReturnType();
        // Only plain objects and one-dimensional arrays are supported; for an array, resultClass
        // is the component type, because each row holds one item.
        if (returnType.isArray()) {
            Class innerArrayComp = returnType.getComponentType();
            if (innerArrayComp.isArray()) {
                throw new IllegalArgumentException("ClientControllerMethod "
                        + clientCtrlMethodName
                        + " returns a multiple dimension array. This cannot be handled! "
                        + "Only simple Objects or one-dimensinal arrays are supported");
            } else {
                resultClass = innerArrayComp;
                resultIsArray = true;
            }
        } else {
            resultClass = returnType;
            resultIsArray = false;
        }

        this.maxRowCount = maxRowCount;
        this.minimumNumberOfUsedFilters = minimumNumberOfUsedFilters;
        this.outputColumns = outputColumns;

        // layout
        initUI(filterNames, resultClass);
    }

    /**
     * Creates the UI Component
     * 
     * @param filterNames
     *            the names of the filters that are shown as corresponding fields for the query
     * @param resultClass
     *            the class of the result items shown in the table
     */
    private void initUI(String[] filterNames, Class resultClass) {

        JPanel dialogPanel = new JPanel();
        dialogPanel.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));

        StringBuffer rowSpec = new StringBuffer();
        boolean firstTime = true;
        // One form row is created per group of three filters. For 7 argument types, (7 - 1) / 3 =
        // 2, so i runs 0..2 and gives three rows separated by 3dlu gaps.
        for (int i = 0; i <= (clientControllerMethodArgumentTypes.length - 1) / 3; i++) {
            if (firstTime) {
                rowSpec.append("default");
                firstTime = false;
            } else {
                rowSpec.append(", 3dlu, default");
            }
        }
        // After the filter rows come the execute button, the result table and the Ok/Cancel
        // buttons, each separated by a gap row, which is why y advances in steps of 2.
        rowSpec.append(", 10dlu, default, 10dlu, default, 5dlu, default");
        FormLayout layout = new FormLayout(
                "left:default:grow, right:default:grow, 5dlu, left:default:grow, right:default:grow, 5dlu, left:default:grow, right:default:grow",
                rowSpec.toString());
        // All label and field columns are grouped so they share one width, and the three filter
        // pairs line up.
        layout.setColumnGroups(new int[][] { { 1, 2, 4, 5, 7, 8 } });
        dialogPanel.setLayout(layout);
        CellConstraints constraints = new CellConstraints();

        filterFields = new JTextField[filterNames.length];

        int x = 0;
        int y = 0;
        // One field is created per filter name.
        for (int i = 0; i < filterNames.length; i++) {
            JTextField field = new JTextField(INPUT_FIELD_SIZE);
            field.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    executeQuery();
                }
            });
            filterFields[i] = field;

            JLabel label = new JLabel(filterNames[i]);
            label.setLabelFor(field);
            // Filters fill three label/field pairs per row, in columns 1/2, 4/5 and 7/8. For
            // example, i = 4 goes to x = 4 and y = (4 / 3) * 2 + 1 = 3.
            switch (i % 3) {
            case 0:
                x = 1;
                break;
            case 1:
                x = 4;
                break;
            case 2:
                x = 7;
                break;
            default:
                break;
            }
            y = ((i / 3) * 2) + 1;
            dialogPanel.add(label, constraints.xy(x, y));
            dialogPanel.add(field, constraints.xy(x + 1, y));
        }

        // execute button
        y = y + 2;
        JButton executeButton = new JButton("Execute Query");
        executeButton.setPreferredSize(BUTTON_DIMENSION);
        executeButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                executeQuery();
            }
        });
        dialogPanel.add(executeButton, constraints.xy(8, y));

        // result panel
        y = y + 2;
        setButton = new JButton("Ok");
        setButton.setEnabled(false);

        tableModel = new QueryResultTableModel(resultClass, outputColumns);
        resultTable = new JTable(tableModel);
        resultTable.setVisible(true);
        resultTable.setColumnSelectionAllowed(false);
        // Because rows can be sorted, view indexes differ from model indexes, so the Ok handler
        // converts them before reading objects.
        resultTable.setAutoCreateRowSorter(true);

        resultTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent e) {
                // The Ok button is updated only once the selection has settled, not during drag
                // adjustments.
                if (!e.getValueIsAdjusting()) {
                    if (resultTable.getSelectedRowCount() > 0) {
                        setButton.setEnabled(true);
                    } else {
                        setButton.setEnabled(false);
                    }
                }
            }
        });

        JScrollPane listScroller = new JScrollPane(resultTable);
        listScroller.setPreferredSize(new Dimension(250, 300));
        listScroller.setAlignmentX(LEFT_ALIGNMENT);

        dialogPanel.add(listScroller, constraints.xywh(1, y, 8, 1));

        // cancel button
        y = y + 2;
        JButton cancelButton = new JButton("Cancel");
        cancelButton.setPreferredSize(BUTTON_DIMENSION);
        cancelButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Cancel leaves selectionResult unchanged. It stays null, so the caller returns an
                // empty array.
                setVisible(false);
            }
        });

        dialogPanel.add(cancelButton, constraints.xy(8, y));

        // OK Button
        setButton.setPreferredSize(BUTTON_DIMENSION);
        setButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // get the selection from the result table
                int[] selection = resultTable.getSelectedRows();
                // convert the view row indexes to model row indexes

                for (int i = 0; i < selection.length; i++) {
                    // convertRowIndexToModel is required because the row sorter reorders rows;
                    // without it, the wrong objects would be returned.
                    selection[i] = resultTable.convertRowIndexToModel(selection[i]);
                }
                selectionResult = tableModel.getObjectsAt(selection);
                setVisible(false);
            }
        });
        dialogPanel.add(setButton, constraints.xy(7, y));

        setResizable(true);
        add(dialogPanel);

        pack();

        if (filterFields.length > 0) {
            // focus the filter field
            filterFields[0].requestFocus();
        }
    }

    /**
     * executes the query
     */
    private void executeQuery() {

        // Zero disables this check. A field counts as used when its text is not empty; whitespace
        // counts.
        if (minimumNumberOfUsedFilters != 0) {
            int counter = 0;
            for (JTextField filterField : filterFields) {
                if (filterField.getText() != null && filterField.getText().length() > 0) {
                    counter++;
                }
            }
            if (counter < minimumNumberOfUsedFilters) {
                JOptionPane.showMessageDialog(null, "Please fill out at least \n" + minimumNumberOfUsedFilters
                        + " filter fields before executing", "Filter error", JOptionPane.ERROR_MESSAGE);
                return;
            }
        }

        Object[] values = new Object[clientControllerMethodArgumentTypes.length];
        for (int i = 0; i < filterFields.length; i++) {
            // Class.cast on the String text means every filter argument type must be String or a
            // supertype of it; any other type throws ClassCastException here.
            values[i] = clientControllerMethodArgumentTypes[i].cast(filterFields[i].getText());
        }
        // The last argument, if the method has one after the filters, is the max row count and is
        // autoboxed to Integer, so the method's final parameter must accept an Integer.
        if (values.length > filterFields.length) {
            values[filterFields.length] = maxRowCount;
        }

        Object returnValues = null;
        try {
            // Any failure, including one thrown inside the service, is only logged; the table
            // keeps its previous contents and the user gets no message.
            returnValues = clientControllerMethod.invoke(clientControllerInterface.cast(clientController), values);

        } catch (Exception e) {
            logger.error("Error invoking " + clientControllerInterface.getName() + "."
                    + clientControllerMethod.getName() + " : " + e.getLocalizedMessage());
            return;
        }

        if (returnValues == null) {
            tableModel.clearValues();

        } else {

            // The result cannot be cast straight to Object[], because a primitive component type
            // would fail. Copying through Array.get boxes each element.
            if (resultIsArray) {
                // cast the result correctly (has to be done item by item)
                int size = java.lang.reflect.Array.getLength(returnValues);
                // CHECKSTYLE:OFF
                Object[] objects = new Object[size];
                // CHECKSTYLE:ON
                for (int i = 0; i < size; i++) {
                    objects[i] = java.lang.reflect.Array.get(returnValues, i);
                }
                tableModel.setValues(objects);

            } else {
                // cast the result
                tableModel.setValue(resultClass.cast(returnValues));
            }

            // Reaching the limit is treated as a sign of truncation. A result with exactly
            // maxRowCount rows also triggers this notice.
            if (tableModel.getRowCount() >= maxRowCount) {
                DialogManager.showInfoDialog(("Max row count of " + maxRowCount + " reached.")
                        + System.getProperty("line.separator") + "Please narrow the results using a more detailed search");
            }
        }
    }

    /**
     * A table model to dispay the search results
     * 
     */
    private class QueryResultTableModel extends AbstractTableModel {
        private static final long serialVersionUID = -7846949222146872770L;

        private String[] columnNames;
        private Class itemClass;

        private ArrayList<Object> resultObjects;

        private final Object[] EMPTY_OBJECT_ARRAY = new Object[] {};
        private final Class[] EMPTY_CLASS_ARRAY = new Class[] {};

        private QueryResultTableModel() {
        }

        /**
         * constructor
         * 
         * @param itemClass
         *            the class of the result items
         * @param columnNames
         *            the column names of the table model.
         */
        @SuppressWarnings({ "unused", "rawtypes" })
        public QueryResultTableModel(Class itemClass, String[] columnNames) {
            this.itemClass = itemClass;
            this.resultObjects = new ArrayList<Object>();
            this.columnNames = columnNames;
        }

        // CHECKSTYLE:OFF
        @Override
        public int getColumnCount() {
            return columnNames.length;
        }

        @Override
        public int getRowCount() {
            return resultObjects.size();
        }

        @Override
        public String getColumnName(int col) {
            return columnNames[col];
        }

        public void clearValues() {
            resultObjects.clear();
            fireTableDataChanged();
        }

        public void setValues(Object[] values) {
            resultObjects.clear();
            resultObjects.addAll(Arrays.asList(values));
            fireTableDataChanged();
        }

        public void setValue(Object value) {
            resultObjects.clear();
            resultObjects.add(value);
            fireTableDataChanged();
        }

        @Override
        public Object getValueAt(int row, int col) {
            // respond to the getting of a value from the table model object
            Object o = getObjectAt(row);
            String columnName = columnNames[col];
            if (o == null) {
                // Null rows, and getters that fail or are missing, show the column name itself
                // instead of a value.
                return columnName;
            }
            try {
                // Each column name maps to a JavaBean getter by capitalising its first letter; for
                // example, "name" becomes getName(). The name must not be empty, or substring
                // throws.
                Method getter = o.getClass().getMethod(
                        "get" + columnName.substring(0, 1).toUpperCase()
                                + columnName.substring(1, columnName.length()), EMPTY_CLASS_ARRAY);
                return getter.invoke(o, EMPTY_OBJECT_ARRAY);
            } catch (Exception e) {
                logger.error(e.getLocalizedMessage());
                return columnName;
            }
        }

        public Object getObjectAt(int row) {
            // Out-of-range rows give null rather than an exception, and getValueAt then shows the
            // column name.
            if (resultObjects.size() > row) {
                return itemClass.cast(resultObjects.get(row));
            }
            return null;
        }

        /**
         * @param rows
         *            the model row indexes
         * @return the objects of the rows
         */
        protected Object[] getObjectsAt(int[] rows) {
            ArrayList<Object> selected = new ArrayList<Object>();
            for (int row : rows) {
                selected.add(resultObjects.get(row));
            }
            
            // The array is created with itemClass as its component type, so the caller receives a
            // correctly typed array. The cast to Object[] fails if itemClass is primitive.
            Object resultArrayObject = java.lang.reflect.Array.newInstance(itemClass, selected.size());
            for (int i = 0; i < selected.size(); i++) {
                java.lang.reflect.Array.set(resultArrayObject, i, itemClass.cast(selected.get(i)));
            }
            return (Object[]) resultArrayObject;
        }
    }
}
