/*
 * Builds a panel that shows a fixed table of seven rows and six text columns in a TableExplorer
 * inside a scroll pane. The data goes into a DefaultTableModel that the TableExplorer wraps. main
 * puts the panel into the frame manager's main frame, then adds a toolbar and a File menu built
 * from action ids, and shows the frame.
 */
package cern.accsoft.gui.demo.table;

import cern.accsoft.gui.frame.ExternalFrame;
import cern.accsoft.gui.frame.FrameManager;
import cern.accsoft.gui.frame.actions.ActionUtils;
import cern.accsoft.gui.table.TableExplorer;

import java.awt.BorderLayout;

import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.table.DefaultTableModel;

public class ImportExportDemo extends JPanel {

    public ImportExportDemo() {
        initComponents();
    }

    private void initComponents() {
        setLayout(new BorderLayout());

        String[] columnNames = new String[] { "Name", "Age", "Salary",
            "Position", "Color of hairs", "Category" };
        
        // Each row has six entries, one per column name, and every value is a String, ages and
        // salaries included. The last two rows repeat the first two apart from the category.
        Object[][] data = new Object[][] { 
            { "Alice Mercer", "20", "1000", "manager", "black", "a" },
            { "Joe Smith", "70", "2000", "programmer", "yellow", "b" },
            { "George Washington", "10", "3000", "manager", "blue", "c" },
            { "James Bond", "30", "500", "director", "red", "d" },
            { "Jan Kowalski", "40", "6000", "programmer", "white", "e" },
            { "Alice Mercer", "20", "1000", "manager", "black", "f" },
            { "Joe Smith", "70", "2000", "programmer", "yellow", "g" }
        };

        DefaultTableModel model = new DefaultTableModel(data, columnNames);
        TableExplorer table = new TableExplorer(model);

        add(new JScrollPane(table), BorderLayout.CENTER);
        
    }
    
    /**
     * Action ids for the toolbar, in order; main passes them to addToolBar, and the null entry is
     * handed on as it stands.
     */
    private static Object[] getToolBarAcionNames() {
        return new Object[]{"print", null, "import", "export"};
    }
    
    private static JMenuBar createMenuBar() {
        Object[] mFile = new Object[]{"print", null, "exit"};
        
        JMenuBar menuBar = new JMenuBar();
        // Add main menus
        menuBar.add(ActionUtils.createJMenu("File", "f", mFile));
        
        return menuBar;
    }
    
    public static void main(String[] args) {
        ExternalFrame f = 
            FrameManager.getInstance().getMainFrame("Import/Export Demo", new ImportExportDemo());
        // The toolbar and menu bar are attached before setVisible, so the frame shows with both in
        // place.
        f.addToolBar(getToolBarAcionNames());
        f.setJMenuBar(createMenuBar());
        f.setVisible(true);
    }

}
