/*
 * Shows two tables in a vertical split pane: the top one holds ONZEmployee data and the bottom one
 * CERNEmployee data. Each goes through a NodeTableAdapter, whose rows are Node objects wrapping
 * employee beans. The constructor runs initComponents, then initData, then initActions, so the
 * models exist before they are filled. Both tables get the same editable columns, position
 * renderer, combo-box editor and a highlighter for rows with position 1; only the top table also
 * gets an age progress bar. initActions defines promote and degrade actions and registers an
 * ActionHandler with the SwingX TargetManager. That handler answers commands only for the top
 * table.
 */
package cern.accsoft.gui.demo.table;

import cern.accsoft.gui.decorator.JavaBeanHighlighter;
import cern.accsoft.gui.demo.CERNEmployee;
import cern.accsoft.gui.demo.Employee;
import cern.accsoft.gui.demo.EmployeeUtils;
import cern.accsoft.gui.demo.ONZEmployee;
import cern.accsoft.gui.frame.ExternalFrame;
import cern.accsoft.gui.frame.FrameManager;
import cern.accsoft.gui.frame.actions.ActionUtils;
import cern.accsoft.gui.frame.images.IconSource;
import cern.accsoft.gui.node.Node;
import cern.accsoft.gui.table.NodeTableAdapter;
import cern.accsoft.gui.table.TableExplorer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.util.ArrayList;

import javax.swing.Icon;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import org.jdesktop.swingx.action.TargetManager;
import org.jdesktop.swingx.action.Targetable;
import org.jdesktop.swingx.decorator.ComponentAdapter;
import org.jdesktop.swingx.decorator.Highlighter;

public class NodesDemo extends JPanel {
    
    /**
     * Kept as fields because ActionHandler reads topModel and topTable after construction, and
     * initData fills the models created in initComponents.
     */
    private NodeTableAdapter topModel;
    private NodeTableAdapter bottomModel;
    
    private TableExplorer topTable;
    private TableExplorer bottomTable;

    /** Creates new form NodesDemo */
    public NodesDemo() {
        // Order matters: initData calls setModel on models that initComponents creates, so
        // swapping these two calls would fail on null fields.
        initComponents();
        initData();
        initActions();
    }

    private void initComponents() {

        setLayout(new BorderLayout());

        // Init the first table:
        topModel = createNodeModel(ONZEmployee.class);
        // By the caption order in createNodeModel, columns 3, 4 and 5 are Position, Is Married and
        // Color of hairs; name, age and salary are left as they are.
        topModel.setEditableColumns(new int[]{3, 4, 5});
        topTable = new TableExplorer(topModel);
        topTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        
        // Column 1 is Age, drawn as a bar over the range 0 to 80 with its value painted as text;
        // only the top table gets it.
        TableExplorer.ProgressBarRenderer ageRenderer = new TableExplorer.ProgressBarRenderer(0, 80);
        ageRenderer.setStringPainted(true);
        topTable.getColumnModel().getColumn(1).setCellRenderer(ageRenderer);
        
        topTable.getColumnModel().getColumn(3).setCellRenderer(createPositionRenderer());
        topTable.getColumnModel().getColumn(3).setCellEditor(createPositionEditor());
        addHighlighters(topTable);
        
        // Init the second table:
        bottomModel = createNodeModel(CERNEmployee.class);
        bottomModel.setEditableColumns(new int[]{3, 4, 5});
        bottomTable = new TableExplorer(bottomModel);
        bottomTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        
        bottomTable.getColumnModel().getColumn(3).setCellRenderer(createPositionRenderer());
        bottomTable.getColumnModel().getColumn(3).setCellEditor(createPositionEditor());
        addHighlighters(bottomTable);

        // Initialize the SplitPane:
        JSplitPane split = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
        
        JScrollPane spTop = new JScrollPane(topTable);
        spTop.setPreferredSize(new Dimension(400, 100));
        split.setTopComponent(spTop);
        
        JScrollPane spBottom = new JScrollPane(bottomTable);
        spBottom.setPreferredSize(new Dimension(400, 100));
        split.setBottomComponent(spBottom);
        
        add(split, BorderLayout.CENTER);
    }
    
    private void initData() {
        topModel.setModel(EmployeeUtils.createONZEmployeesNodes());
        bottomModel.setModel(EmployeeUtils.createCERNEmployees());
    }
    
    private void initActions() {
        Icon promoteIcon = IconSource.getIcon("promote.gif", this);
        Icon degradeIcon = IconSource.getIcon("degrade.gif", this);
        
        // These ids match the "promote" and "degrade" entries in getToolBarAcionNames and in
        // ActionHandler's command list, which ties the toolbar buttons to the handler.
        ActionUtils.defineTargetableAction("promote", "Promote", null, promoteIcon);
        ActionUtils.defineTargetableAction("degrade", "Degrade", null, degradeIcon);
        
        ActionHandler handler = new ActionHandler();
        // Registering the handler lets the TargetManager route targetable actions such as promote
        // and degrade to it.
        TargetManager.getInstance().addTarget(handler);
    }
    
    /**
     * Both tables share these captions and property names, paired by position, so column indices
     * such as 3 for Position mean the same thing in both tables.
     */
    private NodeTableAdapter createNodeModel(Class<?> beanClass) {
        return new NodeTableAdapter(beanClass, 
            new String[]{"Name", "Age", "Salary", "Position", "Is Married", "Color of hairs"},
            new String[]{"name", "age", "salary", "position", "married", "hairsColor"});
    }
    
    /**
     * Creates a renderer for the cell that prints out
     * the caption of the position instead of just displaying an Integer value
     */
    private TableCellRenderer createPositionRenderer() {
        DefaultTableCellRenderer positionRenderer = new DefaultTableCellRenderer() {
            public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                    boolean hasFocus, int row, int column) {
                super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
                // Here each model row is a Node, so the employee is fetched through getNodeBean
                // before its position is looked up in POSITION_NAMES.
                Node node = (Node) ( (NodeTableAdapter) table.getModel()).getRow(table.convertRowIndexToModel(row));
                Employee emp = (Employee) node.getNodeBean();
                setText(Employee.POSITION_NAMES[emp.getPosition()]);
                
                return this;
            }
        };        
        return positionRenderer;
    }
    
    
    private TableCellEditor createPositionEditor() {
        String[] optionNames = Employee.POSITION_NAMES;
        // Captions and values are paired by position: choosing the second caption stores Integer 1
        // in the position column.
        Object[] optionValues = new Object[]{
            new Integer(0),
            new Integer(1),
            new Integer(2)};
        return new TableExplorer.ComboBoxEditor(optionNames, optionValues);
    }
    
    private void addHighlighters(TableExplorer table) {
        // Sets a single highlighter, the one that marks rows whose employee has position 1.
        table.setHighlighters(new Highlighter[]{new ManagersHighlighter()});
    }

    public static void main(String args[]) {
        ExternalFrame f = FrameManager.getInstance().getMainFrame("Nodes Demo", new NodesDemo());
        f.setToolBar(getToolBarAcionNames());
        f.setJMenuBar(createMenuBar());
        f.setVisible(true);
    }
    
    private class ManagersHighlighter extends JavaBeanHighlighter {
        private ManagersHighlighter() {
            super(new Color(0xff, 0xff, 0xd0),
                Color.black, new Color (0xff, 0xff, 0x7c), Color.black);
        }
        
        /**
         * bean is the table row, which is a Node, so the employee is unwrapped first; the result
         * is true only when its position equals 1.
         */
        public boolean shouldHighlight(Object bean, ComponentAdapter adapter) { 
            Node node = (Node)bean;
            Employee e = (Employee)node.getNodeBean();
            if (e.getPosition() == 1) {
                return true;
            } else {
                return false;
            }
        }  
    }     

    /**
     * @return the toolbar actions
     */
    public static Object[] getToolBarAcionNames() {
        return new Object[] { "print", null, "delete", "copy", "cut", "paste",
               null, "promote", "degrade", null };
    }
    
    /**
     * @return the menu bar
     */
    public static JMenuBar createMenuBar() {
        Object[] mFile = new Object[] { "print", null, "exit" };
        
        JMenuBar menuBar = new JMenuBar();
        // Add main menus
        menuBar.add(ActionUtils.createJMenu("File", "f", mFile));
        
        return menuBar;
    }

    /**
     * Lists copy, paste, delete, promote and degrade as the commands it handles, but doCommand
     * treats every id the same way: it shows a message naming the node of the top table's selected
     * row.
     */
    public class ActionHandler implements Targetable {
        private ArrayList<String> actions = new ArrayList<String>();
        
        private ActionHandler() {
            // Standard table actions
            actions.add("copy");
            actions.add("paste");
            actions.add("delete");

            // Custom actions defined in initActions()
            actions.add("promote");
            actions.add("degrade");
        }
        
        public boolean doCommand(Object actionId, Object value) { 
            // getSelectedRow gives the lowest selected view row, so with several rows selected
            // only the first one is reported; it is converted to a model row before the Node is
            // read.
            Node node = (Node) topModel.getRow(topTable.convertRowIndexToModel(topTable.getSelectedRow()));
            JOptionPane.showMessageDialog(null, 
                    "Action ["+ actionId +"] performed on node " + 
                    "CERNEmployee[ " + node.getNodeName() +" ]");
            return true; 
        }
        
        public Object[] getCommands() { 
            // When the top table lacks focus no commands are returned; the shared list is kept
            // for later calls.
            if (topTable.hasFocus()) {
                return actions.toArray();
            } else {
                return new Object[0];
            }
        }
        
        /**
         * Claims a command only while the top table owns focus and at least one row is selected,
         * and then only if the id is in the list.
         */
        public boolean hasCommand(Object actionId) { 
            if (topTable.isFocusOwner() && topTable.getSelectedRows().length > 0) { 
                return actions.contains(actionId);
            } else { 
                return false; 
            }
        }
    }     
}
