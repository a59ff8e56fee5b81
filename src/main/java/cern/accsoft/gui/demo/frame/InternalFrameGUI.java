/*
 * Builds a WorkspaceContainer holding three workspaces of internal frames created through
 * FrameManager. The first workspace holds five labelled LogSource panels in parent and child
 * frames. The second is closable and holds a button and a combo box. The third has one label
 * frame, which is maximised. main places the container in the main frame, then has each of the
 * five panels report its name through three logging channels.
 */
package cern.accsoft.gui.demo.frame;

import cern.accsoft.gui.frame.ExternalFrame;
import cern.accsoft.gui.frame.FrameManager;
import cern.accsoft.gui.frame.InternalFrame;
import cern.accsoft.gui.frame.LogSource;
import cern.accsoft.gui.frame.MessageManager;
import cern.accsoft.gui.frame.StatusLine;
import cern.accsoft.gui.frame.StatusLineLogAdapter;
import cern.accsoft.gui.frame.Workspace;
import cern.accsoft.gui.frame.WorkspaceContainer;
import cern.accsoft.gui.frame.actions.ActionUtils;

import java.awt.Dimension;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JPanel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class InternalFrameGUI extends JPanel {
    /**
     * Filled only by createFirstWorkspace, in frame creation order. main reads it after
     * construction.
     */
    InternalFrameComponent[] comps;
    WorkspaceContainer workspaceContainer;

    public InternalFrameGUI() {
        initComponent();
    }

    private void initComponent() {
        workspaceContainer = new WorkspaceContainer();
        workspaceContainer.setPreferredSize(new Dimension(930, 800));

        workspaceContainer.add(createFirstWorkspace());
        workspaceContainer.add(createSecondWorkspace());
        workspaceContainer.add(createThirdWorkspace());

        // Index 2 is the third workspace and frame 0 its only frame; this must come after the add
        // calls because it looks both up by position.
        workspaceContainer.getWorkspaceAt(2).getInternalFrame(0).setMaximum(true);
    }

    private Workspace createFirstWorkspace() {

        // Length 5 matches the five frames below; comps[i] is the content of frame fi.
        comps = new InternalFrameComponent[5];
        comps[0] = new InternalFrameComponent("ParentFrame1");
        Workspace w = new Workspace("First Workspace");
        FrameManager manager = FrameManager.getInstance();

        // create parent frame
        InternalFrame f0 = manager.createInternalFrame("ParentFrame1", comps[0]);
        f0.setConsoleVisible(true);
        f0.setConsoleInside(true);

        // The first four frames form a 2x2 grid of 300-pixel cells: f0 at (0,0), f1 at (0,300), f2
        // at (300,0) and f3 at (300,300). f4 sits at x 600.
        f0.setSize(300, 300);
        f0.setVisible(true);
        w.add(f0);

        // create child of the first frame
        comps[1] = new InternalFrameComponent("ChildFrame1");
        // Passing f0 makes this a child of ParentFrame1, placed directly below it.
        InternalFrame f1 = manager.createInternalFrame("ChildFrame1", f0, comps[1]);
        f1.setConsoleVisible(true);
        f1.setConsoleInside(true);
        f1.setBounds(0, 300, 300, 300);
        f1.setVisible(true);
        w.add(f1);

        // create another parent frame
        comps[2] = new InternalFrameComponent("ParentFrame2");
        InternalFrame f2 = manager.createInternalFrame("ParentFrame2", comps[2]);
        f2.setPropagateChildren(true);
        f2.setConsoleVisible(true);
        f2.setConsoleInside(true);
        f2.setBounds(300, 0, 300, 300);
        f2.setVisible(true);
        w.add(f2);

        // create child of the another parent frame
        comps[3] = new InternalFrameComponent("ChildFrame2");
        InternalFrame f3 = manager.createInternalFrame("ChildFrame2", f2, comps[3]);
        // This child and ParentFrame3 hide their status bars; the other three frames show an
        // inside console.
        f3.setStatusBarVisible(false);
        f3.setBounds(300, 300, 300, 300);
        f3.setVisible(true);
        w.add(f3);

        // create yet another parent frame
        comps[4] = new InternalFrameComponent("ParentFrame3");
        InternalFrame f4 = manager.createInternalFrame("ParentFrame3", comps[4]);
        f4.setStatusBarVisible(false);
        f4.setLocation(600, 0);
        f4.setVisible(true);
        w.add(f4);
        return w;

    }

    private Workspace createSecondWorkspace() {
        Workspace w = new Workspace("Second Workspace");
        FrameManager manager = FrameManager.getInstance();

        InternalFrame f0 = manager.createInternalFrame("ParentFrame1", new JButton("Button1"));
        f0.setConsoleVisible(true);
        f0.setSize(300, 300);
        f0.setVisible(true);
        w.add(f0);

        InternalFrame f1 = manager.createInternalFrame("ChildFrame1", new JComboBox(new Object[] { "Hello", "Goodbye" }));
        f1.setConsoleVisible(true);
        f1.setVisible(true);
        // Starts at x 310, leaving a 10-pixel gap after f0, which is 300 wide.
        f1.setBounds(310, 0, 300, 300);
        w.add(f1);

        // Only this workspace is made closable.
        w.setClosable(true);
        return w;
    }

    private Workspace createThirdWorkspace() {
        Workspace w = new Workspace("Third Workspace");
        FrameManager manager = FrameManager.getInstance();
        InternalFrame f0 = manager.createInternalFrame("Frame1", new JLabel("Hello World"));
        f0.setBounds(0, 0, 500, 500);
        f0.setConsoleVisible(true);
        f0.setVisible(true);
        w.add(f0);
        return w;
    }

    private static class InternalFrameComponent extends JPanel implements LogSource {
        private Logger logger = LoggerFactory.getLogger(InternalFrameComponent.class);
        /**
         * The status line wraps the initial logger; a later setLogger does not redirect it.
         */
        private StatusLine statusLine = new StatusLineLogAdapter(logger);
        private String name;

        // =========================================================================
        // Constructor
        // =========================================================================
        public InternalFrameComponent(String name) {
            this.name = name;
            this.setPreferredSize(new Dimension(300, 300));
            this.add(new JLabel(name));
        }

        // =========================================================================
        // setter for LogSource interface
        // =========================================================================
        @Override
        public void setLogger(Logger logger) {
            this.logger = logger;
        }

        @Override
        public void setStatusLine(StatusLine newStatusLine) {
            this.statusLine = newStatusLine;
        }

        /**
         * Writes the same name message three ways: through the logger field, through the status
         * line, and through the console logger that MessageManager returns for this component.
         */
        public void sayHello() {
            logger.info("LogSource.logger: My name is '" + name + "'");
            statusLine.info("LogSource.statusLine: My name is '" + name + "'");
            MessageManager.getConsoleLogger(this).info("MessageManager.console: My name is '" + name + "'");
        }

    }

    public static void main(String[] args) {
        InternalFrameGUI gui = new InternalFrameGUI();
        ExternalFrame f = FrameManager.getInstance().getMainFrame();

        f.setRootComponent(gui.workspaceContainer);
        JMenu mFile = ActionUtils.createJMenu("File", "F", new Object[] { "print", null, "import", "export", null, "exit" });
        f.getJMenuBar().add(mFile);
        f.setConsoleVisible(true);
        // The console is 150 pixels high and shown inside the frame.
        f.setConsoleHeight(150);
        f.setConsoleInside(true);
        f.setVisible(true);
        // Prints the main frame's size once it has been made visible.
        System.out.println("desktop: " + f.getSize());
        // Relies on comps having been filled by the constructor, one sayHello per first-workspace
        // frame.
        for (int i = 0; i < gui.comps.length; i++) {
            gui.comps[i].sayHello();
        }
    }
}
