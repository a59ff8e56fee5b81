package cern.jdve.viewer;

import java.awt.BorderLayout;

import javax.swing.Icon;
import javax.swing.JPanel;

import cern.jdve.Chart;
import cern.jdve.ChartRenderer;
import cern.jdve.data.DataSource;

/**
 * A chart of data sources inside a {@link DVView}. Every data source is drawn by its own renderer
 * of the view type (a {@link ChartRenderer} type such as {@link ChartRenderer#POLYLINE}).
 * Property changes "dataView.dataSource" and "dataView.viewType" are fired when data sources are
 * added and when the view type changes.
 */
public class DataView extends JPanel {
    private static final long serialVersionUID = 1L;

    private final Chart chart = new Chart();

    private int viewType;

    public DataView(String name, int viewType) {
        super(new BorderLayout());
        setName(name);
        this.viewType = viewType;
        add(chart, BorderLayout.CENTER);
    }

    /** Draws the data source in the chart with a renderer of the view type. */
    public void addDataSource(DataSource dataSource) {
        ChartRenderer renderer = ChartRenderer.create(viewType);
        renderer.setDataSource(dataSource);
        chart.addRenderer(renderer);
        // The old value is always null, so every call fires the event.
        firePropertyChange("dataView.dataSource", null, dataSource);
    }

    /** The data sources drawn in the chart, or null if there are none. */
    public DataSource[] getDataSources() {
        ChartRenderer[] renderers = chart.getRenderers();
        if (renderers.length == 0) {
            // Null rather than an empty array; callers must check, as setViewType does.
            return null;
        }
        DataSource[] dataSources = new DataSource[renderers.length];
        for (int i = 0; i < renderers.length; i++) {
            dataSources[i] = renderers[i].getDataSource();
        }
        return dataSources;
    }

    /** Redraws all data sources with renderers of the given type. */
    public void setViewType(int type) {
        // Read before removeAllRenderers, because the data sources are held only by the renderers.
        DataSource[] dataSources = getDataSources();
        int oldType = viewType;
        viewType = type;
        // All renderers are rebuilt even when the type is unchanged.
        chart.removeAllRenderers();
        if (dataSources != null) {
            for (DataSource dataSource : dataSources) {
                ChartRenderer renderer = ChartRenderer.create(type);
                renderer.setDataSource(dataSource);
                chart.addRenderer(renderer);
            }
        }
        // Equal old and new types fire no event, since Swing skips equal non-null values.
        firePropertyChange("dataView.viewType", oldType, type);
    }

    public Icon getIcon() {
        return IconsManager.getIconForView(viewType);
    }
}
