package cern.accsoft.gui.frame;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JTabbedPane;

/**
 * Shows {@link Workspace}s as the tabs of a tabbed pane; a tab follows the name and icon of its workspace.
 */
public class WorkspaceContainer extends JTabbedPane {

    private static final long serialVersionUID = 1L;

    private final PropertyChangeListener workspaceListener = new PropertyChangeListener() {
        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            int index = indexOfComponent((Component) evt.getSource());
            if (index == -1) {
                return;
            }
            Workspace w = (Workspace) evt.getSource();
            if (Workspace.PROPERTY_NAME.equals(evt.getPropertyName())) {
                setTitleAt(index, w.getName());
            } else if (Workspace.PROPERTY_ICON.equals(evt.getPropertyName())) {
                setIconAt(index, w.getIcon());
            }
        }
    };

    /**
     * Adds the workspace as a new tab, titled with its name.
     */
    public void add(Workspace workspace) {
        addTab(workspace.getName(), workspace.getIcon(), workspace);
        workspace.addPropertyChangeListener(workspaceListener);
    }

    public Workspace getWorkspaceAt(int index) {
        return (Workspace) getComponentAt(index);
    }
}
