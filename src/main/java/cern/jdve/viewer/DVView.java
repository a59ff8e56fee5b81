/*
 * Stacks data views in one column and tells registered listeners after each addition. addDataView
 * puts the view in the list and in the panel, then revalidates and repaints before firing
 * DATA_VIEW_ADDED, so listeners already see the view laid out. getDataViews returns a new array
 * each time.
 */
package cern.jdve.viewer;

import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JPanel;

import cern.jdve.viewer.event.DVViewEvent;
import cern.jdve.viewer.event.DVViewListener;

/**
 * A view of a {@link DataViewer}: a panel showing its {@link DataView}s one above the other. Tells
 * its listeners when a data view is added.
 */
public class DVView extends JPanel {
    private static final long serialVersionUID = 1L;

    private final List<DataView> dataViews = new ArrayList<DataView>();

    private final List<DVViewListener> listeners = new ArrayList<DVViewListener>();

    public DVView(String name) {
        // A GridLayout with zero rows and one column adds a row for each component, and every row
        // gets an equal share of the height.
        super(new GridLayout(0, 1));
        setName(name);
    }

    public void addDataView(DataView dataView) {
        dataViews.add(dataView);
        add(dataView);
        revalidate();
        repaint();
        fireViewChanged(DVViewEvent.DATA_VIEW_ADDED);
    }

    public DataView[] getDataViews() {
        return dataViews.toArray(new DataView[0]);
    }

    public Icon getIcon() {
        return IconsManager.DVVIEW;
    }

    public void addDVViewListener(DVViewListener listener) {
        listeners.add(listener);
    }

    public void removeDVViewListener(DVViewListener listener) {
        listeners.remove(listener);
    }

    private void fireViewChanged(int id) {
        DVViewEvent evt = new DVViewEvent(this, id);
        // Iterating over a copy lets a listener add or remove listeners during the event without a
        // ConcurrentModificationException.
        for (DVViewListener listener : new ArrayList<DVViewListener>(listeners)) {
            listener.viewChanged(evt);
        }
    }
}
