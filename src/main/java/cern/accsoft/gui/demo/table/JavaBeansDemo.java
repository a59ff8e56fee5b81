/*
 * Shows employee beans in a table through a JavaBeanTableAdapter, which pairs six column captions
 * with six bean property names over one ArrayListModel of employees. The Add, Remove and Change
 * Salary buttons act on that list, or on a bean taken from it, and not on the table. Before
 * calling the list helpers, the Remove and Change handlers turn the selected view row into a model
 * row. A custom renderer replaces the position number with its caption. main places the panel in
 * the frame manager's main frame with a print toolbar and a File menu.
 */
package cern.accsoft.gui.demo.table;

import cern.accsoft.gui.demo.Employee;
import cern.accsoft.gui.demo.EmployeeUtils;
import cern.accsoft.gui.demo.ONZEmployee;
import cern.accsoft.gui.frame.ExternalFrame;
import cern.accsoft.gui.frame.FrameManager;
import cern.accsoft.gui.frame.actions.ActionUtils;
import cern.accsoft.gui.list.ArrayListModel;
import cern.accsoft.gui.table.AbstractTableAdapter;
import cern.accsoft.gui.table.JavaBeanTableAdapter;
import cern.accsoft.gui.table.TableExplorer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

public class JavaBeansDemo extends JPanel {

    /**
     * The list given to the table adapter; addEmployee, removeEmployee and changeEmployee all work
     * on it, and they use its indices as the table's model row indices.
     */
    private ArrayListModel employeesList;

    /** Creates new form JavaBeansDemo */
    public JavaBeansDemo() {
        initComponents();
    }

    private void initComponents() {
        setLayout(new BorderLayout());
        setPreferredSize(new Dimension(500, 200));

        ONZEmployee[] employees = EmployeeUtils.createONZEmployees();
        employeesList = new ArrayListModel(employees);
        
        // Captions and property names are matched by position, so the "Salary" column reads the
        // "salary" property and column 3 is "Position"; both arrays must keep the same length and
        // order.
        TableModel tableModel = 
            new JavaBeanTableAdapter(
                ONZEmployee.class,
                employeesList, 
                new String[]{
                    "Name", "Age", "Salary", "Position", "Is Married", "Color of hairs"},
                new String[]{
                    "name", "age", "salary", "position", "married", "hairsColor"});

        TableExplorer table = new TableExplorer(tableModel);
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Index 3 is the "Position" column in the caption order above, so the position renderer is
        // attached there.
        table.getColumnModel().getColumn(3).setCellRenderer(createPositionRenderer());

        add(new JScrollPane(table), BorderLayout.CENTER);

        JPanel pnlButtons = new JPanel(new FlowLayout());

        JButton btnAddEmp = new JButton("Add Employee");
        btnAddEmp.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                addEmployee();
            }
            
        });
        pnlButtons.add(btnAddEmp);

        JButton btnRemoveEmp = new JButton("Remove Employee");
        btnRemoveEmp.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                // getSelectedRow() returns -1 with no selection; removeEmployee ignores negative
                // rows. A selected view row is converted to its model row, as the table may be
                // sorted.
                int selected = table.getSelectedRow();
                removeEmployee(selected < 0 ? selected : table.convertRowIndexToModel(selected));
            }

        });
        pnlButtons.add(btnRemoveEmp);
        
        JButton btnChangeEmp = new JButton("Change Salary");
        btnChangeEmp.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                int selected = table.getSelectedRow();
                // Same pattern as Remove: with no selection, -1 is passed on unchanged and
                // changeEmployee ignores it.
                changeEmployee(selected < 0 ? selected : table.convertRowIndexToModel(selected));
            }
            
        });
        pnlButtons.add(btnChangeEmp);
        
        add(pnlButtons, BorderLayout.SOUTH);
    }
    
    /**
     * Creates a renderer for the cell that prints out
     * the caption of the position instead of just displaying an Integer value
     */
    private TableCellRenderer createPositionRenderer() {
        DefaultTableCellRenderer positionRenderer = new DefaultTableCellRenderer() {
            
            // super is called first so the usual colours and selection look still apply; only the
            // text is replaced afterwards. The employee is read from the adapter's row rather than
            // from value, and its position must be a valid index into Employee.POSITION_NAMES.
            public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                    boolean hasFocus, int row, int column) {
                super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
                // The view row is converted to a model row, so sorting or filtering keeps the
                // right employee.
                Employee emp = (Employee)(  (AbstractTableAdapter) table.getModel()).getRow(
                        table.convertRowIndexToModel(row));

                setText(Employee.POSITION_NAMES[emp.getPosition()]);
                
                return this;
            }
        };    
        
        return positionRenderer;
    }
    
    private void addEmployee() {
        // The clock value supplies both the name suffix and the salary: with millis ending in
        // 123456 the name is "Person56" (123456 % 100) and the salary is 3456 (123456 % 10000).
        long random = System.currentTimeMillis();
        ONZEmployee emp = new ONZEmployee("Person"+random%100, 
            31, random%10000, 0, false, Color.black);
        employeesList.add(emp);
    }
    
    /**
     * A negative index, such as -1 when no row is selected, removes nothing.
     */
    private void removeEmployee(int selected) {
        if (selected >= 0) {
            employeesList.remove(selected);
        }
    }
    
    private void changeEmployee(int selected) {
        if (selected >= 0) {
            ONZEmployee emp = (ONZEmployee)employeesList.get(selected);
            // The new salary is the current millis modulo 10000, so it falls in 0 to 9999; the
            // bean is changed in place and stays in the list.
            emp.setSalary(System.currentTimeMillis() % 10000);
        }
    }    

    /**
     * Builds a single File menu from the action ids "print" and "exit", with the null entry placed
     * between them as given.
     */
    public static JMenuBar createMenuBar() {
        Object[] mFile = new Object[] { "print", null, "exit" };

        JMenuBar menuBar = new JMenuBar();
        // Add main menus
        menuBar.add(ActionUtils.createJMenu("File", "f", mFile));

        return menuBar;
    }

    public static void main(String[] args) {
        ExternalFrame frame = FrameManager.getInstance().getMainFrame(
                "JavaBeans Demo", new JavaBeansDemo());
        frame.addToolBar(new String[] { "print" });
        frame.setJMenuBar(createMenuBar());
        frame.setVisible(true);
    }

}
