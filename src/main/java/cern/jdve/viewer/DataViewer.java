package cern.jdve.viewer;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JPanel;
import javax.swing.JSplitPane;

import org.jdesktop.swingx.action.ActionManager;

import cern.jdve.viewer.event.DataViewerEvent;
import cern.jdve.viewer.event.DataViewerListener;

/**
 * A panel holding views ({@link DVView}): the {@link Explorer} of the views on the left, the
 * current view on the right. Tells its listeners when a view is added and when the current view
 * changes. Its actions ("explorer-hide") are looked up in its action manager.
 */
public class DataViewer extends JPanel {
    private static final long serialVersionUID = 1L;

    private final List<DVView> views = new ArrayList<DVView>();

    private final List<DataViewerListener> listeners = new ArrayList<DataViewerListener>();

    private final ActionManager actionManager = new ActionManager();

    private final JPanel viewPanel = new JPanel(new BorderLayout());

    private final JSplitPane splitPane;

    private DVView currentView;

    public DataViewer() {
        super(new BorderLayout());
        // The action reads splitPane only when it runs, by which time the constructor has assigned
        // it.
        actionManager.addAction("explorer-hide",
                new AbstractAction("Hide explorer", IconsManager.getIconForAction("explorer-hide")) {
                    private static final long serialVersionUID = 1L;

                    public void actionPerformed(ActionEvent e) {
                        // The one-touch arrows of the divider bring the explorer back.
                        splitPane.setDividerLocation(0);
                    }
                });
        splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new Explorer(this), viewPanel);
        splitPane.setOneTouchExpandable(true);
        add(splitPane, BorderLayout.CENTER);
    }

    public ActionManager getActionManager() {
        return actionManager;
    }

    /** Adds the view; the first view added becomes the current one. */
    public void addView(DVView view) {
        views.add(view);
        // Fired before the first view becomes current, so listeners get VIEW_ADDED and then
        // CURRENT_VIEW_CHANGED.
        fireDataViewerChanged(DataViewerEvent.VIEW_ADDED);
        if (currentView == null) {
            setCurrentView(view);
        }
    }

    public DVView[] getViews() {
        return views.toArray(new DVView[0]);
    }

    /** Shows the view beside the explorer. */
    public void setCurrentView(DVView view) {
        // Choosing the shown view again rebuilds nothing and fires no event.
        if (view == currentView) {
            return;
        }
        currentView = view;
        // The panel holds only the current view; the previous one stays in the views list.
        viewPanel.removeAll();
        viewPanel.add(view, BorderLayout.CENTER);
        viewPanel.revalidate();
        viewPanel.repaint();
        fireDataViewerChanged(DataViewerEvent.CURRENT_VIEW_CHANGED);
    }

    public void addDataViewerListener(DataViewerListener listener) {
        listeners.add(listener);
    }

    private void fireDataViewerChanged(int id) {
        DataViewerEvent evt = new DataViewerEvent(this, id);
        // A copy is iterated so a listener may register another listener during the event.
        for (DataViewerListener listener : new ArrayList<DataViewerListener>(listeners)) {
            listener.dataViewerChanged(evt);
        }
    }
}
