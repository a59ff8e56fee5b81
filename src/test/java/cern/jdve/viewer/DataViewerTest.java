/*
 * Tests that a DataViewer announces and shows added views and lists them in its JTree explorer,
 * and that the tree follows later changes to views and data views. The helpers build a polyline
 * chart holding one named data set and place it in a viewer. find walks the Swing component tree
 * to reach the explorer tree or the chart. The tests then check the tree model, the tree's cell
 * editor, tree model events and the listener counts left on data views.
 */
package cern.jdve.viewer;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cern.jdve.Chart;
import cern.jdve.ChartRenderer;
import cern.jdve.data.DataSource;
import cern.jdve.data.DefaultDataSet;
import cern.jdve.data.DefaultDataSource;
import cern.jdve.renderer.BarChartRenderer;
import cern.jdve.viewer.event.DataViewerEvent;
import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import org.junit.jupiter.api.Test;

class DataViewerTest {

    /**
     * Depth-first search: each child is tested before its own children are searched, so the first
     * match in that order is returned, or null when nothing matches.
     */
    private static <T> T find(Container c, Class<T> type) {
        for (Component child : c.getComponents()) {
            if (type.isInstance(child)) {
                return type.cast(child);
            }
            if (child instanceof Container) {
                T found = find((Container) child, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * One data source whose data set holds three points, so the explorer shows exactly one data
     * set row under the chart.
     */
    private static DataView chartOf(String dataSetName) {
        DataView dataView = new DataView("chart", ChartRenderer.POLYLINE);
        dataView.addDataSource(new DefaultDataSource(new DefaultDataSet(dataSetName, new double[] {1, 3, 2})));
        return dataView;
    }

    /** A viewer showing the view, which holds the data view. */
    private static DataViewer viewerOf(DVView view, DataView dataView) {
        view.addDataView(dataView);
        DataViewer viewer = new DataViewer();
        viewer.addView(view);
        return viewer;
    }

    @Test
    void addedViewIsAnnouncedShownAndExplored() {
        DataViewer viewer = new DataViewer();
        List<Integer> ids = new ArrayList<>();
        viewer.addDataViewerListener(evt -> ids.add(evt.getId()));
        DVView view = new DVView("view");
        view.addDataView(chartOf("ds"));

        viewer.addView(view);

        // Order matters here: the viewer reports the view as added before it reports it as the
        // current view.
        assertEquals(List.of(DataViewerEvent.VIEW_ADDED, DataViewerEvent.CURRENT_VIEW_CHANGED), ids);
        assertArrayEquals(new DVView[] {view}, viewer.getViews());
        assertTrue(SwingUtilities.isDescendingFrom(view, viewer));
        // The tree nests root, then view, then data view, then data set, so the data view node's
        // single child is the one data set.
        TreeModel tree = find(viewer, JTree.class).getModel();
        Object viewNode = tree.getChild(tree.getRoot(), 0);
        Object dataViewNode = tree.getChild(viewNode, 0);
        assertEquals(1, tree.getChildCount(dataViewNode));

        // A data view added later shows up under the view's node.
        view.addDataView(chartOf("ds2"));
        assertEquals(2, tree.getChildCount(viewNode));
    }

    /**
     * Builds a primary-button press two pixels inside the row's bounds so the point lands on that
     * row; the row must exist and be visible, or the bounds are null.
     */
    private static MouseEvent clickOnRow(JTree tree, int row) {
        Rectangle bounds = tree.getPathBounds(tree.getPathForRow(row));
        return new MouseEvent(tree, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_DOWN_MASK, bounds.x + 2,
                bounds.y + 2, 1, false, MouseEvent.BUTTON1);
    }

    @Test
    void onlyDataSetNodesOfTheExplorerStartEditingOnAClick() {
        DataViewer viewer = new DataViewer();
        DVView chartView = new DVView("chart view");
        chartView.addDataView(chartOf("ds"));
        viewer.addView(chartView);
        viewer.addView(new DVView("empty view"));
        JTree tree = find(viewer, JTree.class);
        // Gives the tree a size so its rows can be given screen bounds for the synthetic clicks.
        tree.setSize(300, 300);
        // Expanding row 1 first puts the chart at row 2, so the second call opens the chart and
        // shows its data set at row 3.
        tree.expandRow(1);
        tree.expandRow(2);

        // rows: root, chart view, chart, ds, empty view
        assertTrue(tree.getCellEditor().isCellEditable(clickOnRow(tree, 3)));
        // Row 4 is a view node rather than a data set, so a click on it must not start editing.
        assertFalse(tree.getCellEditor().isCellEditable(clickOnRow(tree, 4)));
    }

    @Test
    void aDataSourceAddedToAShownDataViewAddsItsDataSetRowToTheExplorer() {
        DVView view = new DVView("view");
        DataView dataView = chartOf("ds");
        DataViewer viewer = viewerOf(view, dataView);
        JTree tree = find(viewer, JTree.class);
        // Both expansions are needed so the new data set lands in a visible row and is counted by
        // getRowCount.
        tree.expandRow(1);
        tree.expandRow(2);

        // Adding the source to a data view already shown must add a row without another call on
        // the viewer.
        dataView.addDataSource(new DefaultDataSource(new DefaultDataSet("ds2", new double[] {2, 1})));

        // rows: root, view, chart, ds, ds2
        assertEquals(5, tree.getRowCount());
    }

    @Test
    void aDataViewNodeDroppedByTheExplorerNoLongerListensToItsDataView() {
        DVView view = new DVView("view");
        DataView dataView = chartOf("ds");
        viewerOf(view, dataView);

        // Adding a second data view rebuilds the nodes under this view, dropping the node built
        // for the first data view.
        view.addDataView(chartOf("ds2"));

        // One listener remains, so the dropped node's listener was not left registered beside its
        // replacement's.
        assertEquals(1, dataView.getPropertyChangeListeners().length);
    }

    @Test
    void viewNodesDroppedByTheExplorerNoLongerListenToTheirViews() {
        DVView view = new DVView("view");
        DataView dataView = chartOf("ds");
        DataViewer viewer = viewerOf(view, dataView);
        // A second view gives the tree a sibling node, so the single change below can only come
        // from the first view's node.
        viewer.addView(new DVView("other view"));
        List<Object[]> changes = new ArrayList<>();
        TreeModel tree = find(viewer, JTree.class).getModel();
        // Only structure changes are recorded; inserts, removals and node changes are ignored.
        tree.addTreeModelListener(new TreeModelListener() {
            public void treeNodesChanged(TreeModelEvent e) {}

            public void treeNodesInserted(TreeModelEvent e) {}

            public void treeNodesRemoved(TreeModelEvent e) {}

            public void treeStructureChanged(TreeModelEvent e) {
                changes.add(e.getPath());
            }
        });

        view.addDataView(chartOf("ds2"));

        // Only the view's node in the tree reports the new data view.
        assertEquals(1, changes.size());
        // The reported path starts at the root of the tree.
        assertSame(tree.getRoot(), changes.get(0)[0]);
        assertEquals(1, dataView.getPropertyChangeListeners().length);
    }

    @Test
    void viewTypeChangeRedrawsTheSameDataSources() {
        // Switching to a bar chart must keep the data sources and their order, rebuild the chart
        // with one bar renderer, and fire a "dataView.viewType" property change.
        DataView dataView = chartOf("ds");
        DataSource[] before = dataView.getDataSources();
        List<String> changes = new ArrayList<>();
        dataView.addPropertyChangeListener(evt -> changes.add(evt.getPropertyName()));

        dataView.setViewType(ChartRenderer.BAR);

        assertArrayEquals(before, dataView.getDataSources());
        Chart chart = find(dataView, Chart.class);
        assertEquals(1, chart.getRenderersCount());
        assertTrue(chart.getRenderer(0) instanceof BarChartRenderer);
        // The renderer must hold the very same source instance that the data view held before the
        // switch.
        assertSame(before[0], chart.getRenderer(0).getDataSource());
        assertTrue(changes.contains("dataView.viewType"));
    }
}
