/*
 * Builds a Swing chart from one shared X axis and any number of Y axes, each Y axis having its
 * scale, grid and coordinate system at the same index in parallel lists. Renderers are bound to a
 * Y axis index and draw their data sources inside the plot rectangle of the inner Area.
 * dataSourceChanged and dataSetChanged recompute the automatic axis ends through the data range
 * policy, refresh the legend and repaint. Area paints grids, renderers, decorations, scales and
 * interactors in a fixed order and forwards mouse events to the active interactors. The plot
 * rectangle is cached in Area and dropped by every repaintChart call.
 */
package cern.jdve;

import cern.jdve.data.DataSet;
import cern.jdve.data.DataSource;
import cern.jdve.event.AxisEvent;
import cern.jdve.event.AxisListener;
import cern.jdve.event.DataSetEvent;
import cern.jdve.event.DataSourceEvent;
import cern.jdve.event.PointsSelectionListener;
import cern.jdve.graphic.ChartDecoration;
import cern.jdve.utils.DataRange;
import cern.jdve.utils.DataWindow;
import cern.jdve.utils.DisplayPoint;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

/**
 * A chart: an X axis and one or more Y axes with their scales and grids, and renderers drawing
 * data sources against them in the plot area. In auto mode the axes follow the data ranges.
 * Interactors receive the mouse events of the plot area.
 */
public class Chart extends JComponent {
    private static final long serialVersionUID = 1L;
    /**
     * Palette handed out by getDefaultColor, least used first and in this order on ties.
     */
    private static final Color[] DEFAULT_COLORS = {
        new Color(0x1f77b4), new Color(0xd62728), new Color(0x2ca02c), new Color(0xff7f0e),
        new Color(0x9467bd), new Color(0x8c564b), new Color(0xe377c2), new Color(0x17becf)};

    private final List<ChartRenderer> renderers = new ArrayList<>();
    private final Axis xAxis;
    private final List<Axis> yAxes = new ArrayList<>();
    private final Scale xScale;
    private final List<Scale> yScales = new ArrayList<>();
    private final Grid xGrid;
    private final List<Grid> yGrids = new ArrayList<>();
    /**
     * Entry i pairs the X axis with Y axis i; yAxes, yScales, yGrids and coordinateSystems grow
     * together in addYAxis, so one index addresses all four.
     */
    private final List<CoordinateSystem> coordinateSystems = new ArrayList<>();
    private final Area area;
    private final Legend legend;
    private final List<ChartInteractor> interactors = new ArrayList<>();
    private InteractorsToolbar interactorsToolbar;
    private final List<ChartDecoration> decorations = new ArrayList<>();
    private final Map<DataSet, PointsSelectionModel> selectionModels = new HashMap<>();
    private final List<PointsSelectionListener> selectionListeners = new ArrayList<>();
    /**
     * One entry per color handed out, duplicates included, so the list counts how often each
     * palette color is in use.
     */
    private final List<Color> usedColors = new LinkedList<>();
    private final EditionManager editionManager = new EditionManager();
    private DefaultDataRangePolicy dataRangePolicy = new DefaultDataRangePolicy();
    /**
     * Type used when firstRenderer has to create a renderer.
     */
    private int renderingType = ChartRenderer.POLYLINE;
    private boolean antiAliasing;
    private boolean antiAliasingText;
    private JComponent header;
    private boolean legendVisible;
    private String legendPosition = BorderLayout.EAST;

    public Chart() {
        setLayout(new BorderLayout());
        setOpaque(true);
        setBackground(Color.white);
        // The X axis, area, legend and X scale exist before addYAxis runs, because adding a Y axis
        // builds a coordinate system on the X axis and recomputes every axis range.
        xAxis = new Axis(Axis.X_AXIS, this, 0);
        area = new Area();
        legend = new Legend(this);
        xScale = new Scale();
        xScale.setAxis(xAxis);
        xGrid = new Grid(xScale);
        // Y axis 0 is created here, so the getters without an index always find a Y axis, scale,
        // grid and coordinate system.
        addYAxis(true, true);
        xScale.setChart(this);
        add(area, BorderLayout.CENTER);
        // Any change to the X axis repaints the chart; addYAxis registers the same kind of
        // listener on each Y axis.
        xAxis.addAxisListener(new AxisRepainter());
    }

    // ---------------------------------------------------------------- axes, scales, grids

    /**
     * Adds a Y axis with its scale (and grid if withGrid); returns its index.
     *
     * @param visible whether its scale is shown
     * @param withGrid whether a grid is drawn at its steps
     */
    public int addYAxis(boolean visible, boolean withGrid) {
        // The index is the size before adding, so Y axes are numbered 0, 1, 2 in order of
        // creation.
        int index = yAxes.size();
        Axis yAxis = new Axis(Axis.Y_AXIS, this, index);
        yAxes.add(yAxis);
        coordinateSystems.add(new CoordinateSystem(this, xAxis, yAxis));
        Scale scale = new Scale();
        scale.setAxis(yAxis);
        yScales.add(scale);
        scale.setChart(this);
        scale.setVisible(visible);
        Grid grid = new Grid(scale);
        grid.setVisible(withGrid);
        yGrids.add(grid);
        yAxis.addAxisListener(new AxisRepainter());
        // Gives the new axis its automatic range at once from the data already on the chart.
        updateAxesRanges();
        return index;
    }

    public Axis getXAxis() {
        return xAxis;
    }

    public Axis getYAxis() {
        return getYAxis(0);
    }

    /** The Y axis of that index, or null if the chart has none. */
    public Axis getYAxis(int index) {
        // An index at or past the count gives null, whereas getYScale and getYGrid go through
        // List.get and throw.
        return index < yAxes.size() ? yAxes.get(index) : null;
    }

    public int getYAxisCount() {
        return yAxes.size();
    }

    public Scale getXScale() {
        return xScale;
    }

    public Scale getYScale() {
        return getYScale(0);
    }

    public Scale getYScale(int index) {
        return yScales.get(index);
    }

    public Grid getXGrid() {
        return xGrid;
    }

    public Grid getYGrid() {
        return getYGrid(0);
    }

    public Grid getYGrid(int index) {
        return yGrids.get(index);
    }

    public void setXGridVisible(boolean visible) {
        xGrid.setVisible(visible);
    }

    public void setXScaleTitle(String title) {
        xScale.setTitle(title);
    }

    public void setYScaleTitle(String title) {
        getYScale().setTitle(title);
    }

    public CoordinateSystem getCoordinateSystem() {
        return getCoordinateSystem(0);
    }

    public CoordinateSystem getCoordinateSystem(int yAxisIndex) {
        return coordinateSystems.get(yAxisIndex);
    }

    public String formatXValue(double x) {
        return xScale.computeLabel(x);
    }

    public String formatYValue(double y) {
        return getYScale().computeLabel(y);
    }

    /** The visible window of the X axis and the Y axis of that index. */
    public DataWindow getDataWindow(int yAxisIndex) {
        return getCoordinateSystem(yAxisIndex).getVisibleDataWindow(null);
    }

    /** Shows the window on the X axis and the first Y axis. */
    public void zoom(DataWindow window) {
        zoom(0, window);
    }

    /** Shows the window on the X axis and the Y axis of that index. */
    public void zoom(int yAxisIndex, DataWindow window) {
        // The X axis is shared, so zooming through any Y index also moves the X range of every
        // other coordinate system.
        xAxis.setVisibleRange(window.getXRange());
        getYAxis(yAxisIndex).setVisibleRange(window.getYRange());
    }

    public EditionManager getEditionManager() {
        return editionManager;
    }

    public DefaultDataRangePolicy getDataRangePolicy() {
        return dataRangePolicy;
    }

    public void setDataRangePolicy(DefaultDataRangePolicy dataRangePolicy) {
        this.dataRangePolicy = dataRangePolicy;
        // Axis ends are recomputed at once with the new policy.
        updateAxesRanges();
    }

    /** Sets the automatic ends of each axis to the data range that the policy computes. */
    void updateAxesRanges() {
        updateAxisRange(xAxis);
        for (Axis y : yAxes) {
            updateAxisRange(y);
        }
    }

    private void updateAxisRange(Axis axis) {
        // Axes whose two ends are both fixed are left alone.
        if (!axis.isAutoMin() && !axis.isAutoMax()) {
            return;
        }
        DataRange range = dataRangePolicy.computeDataRange(this, axis, null);
        // When the policy finds no defined range the axis keeps its current ends.
        if (!range.isDefined()) {
            return;
        }
        if (range.getLength() == 0) {
            // A zero-length range is widened so the axis can show it: all points at 5 give
            // expand(0.5), all points at 0 give expand(1).
            range.expand(range.getMin() == 0 ? 1 : Math.abs(range.getMin()) * 0.1);
        }
        double min = axis.isAutoMin() ? range.getMin() : axis.getMin();
        double max = axis.isAutoMax() ? range.getMax() : axis.getMax();
        // The ends are applied only if they stay ordered, so a fixed max of 10 with an automatic
        // min of 12 leaves the axis unchanged.
        if (min < max) {
            axis.setupRange(min, max, false);
        }
    }

    // ---------------------------------------------------------------- renderers and data

    public void addRenderer(ChartRenderer renderer) {
        addRenderer(0, renderer);
    }

    public void addRenderer(int yAxisIndex, ChartRenderer renderer) {
        // Renderers are drawn in list order, so one added later paints over earlier ones.
        renderers.add(renderer);
        renderer.setChart(this, yAxisIndex);
        updateLegendAndRepaint();
    }

    public void removeRenderer(ChartRenderer renderer) {
        if (renderers.remove(renderer)) {
            // The data source listener is unregistered before the chart link is cleared, and the
            // axis ranges are recomputed after this renderer's data leave the chart.
            renderer.unregisterDataSourceListener(renderer.getDataSource());
            renderer.setChart(null, 0);
            updateAxesRanges();
            updateLegendAndRepaint();
        }
    }

    public void removeAllRenderers() {
        // Iterates over the array copy, so removeRenderer can change the list without disturbing
        // the loop.
        for (ChartRenderer r : getRenderers()) {
            removeRenderer(r);
        }
    }

    public ChartRenderer getRenderer(int index) {
        return renderers.get(index);
    }

    public ChartRenderer[] getRenderers() {
        return renderers.toArray(new ChartRenderer[0]);
    }

    public int getRenderersCount() {
        return renderers.size();
    }

    /** The renderer drawing the data set, or null. */
    public ChartRenderer findRendererForDataSet(DataSet dataSet) {
        for (ChartRenderer r : renderers) {
            DataSource ds = r.getDataSource();
            // The earliest renderer whose source contains the set wins when several show it.
            if (ds != null && ds.getDataSetIndex(dataSet) >= 0) {
                return r;
            }
        }
        return null;
    }

    /** Replaces the first renderer by one of the given type (ChartRenderer.POLYLINE, ...), keeping its data. */
    public void setRenderingType(int type) {
        // The type is stored even with no renderer, so the next renderer that firstRenderer
        // creates uses it.
        renderingType = type;
        if (!renderers.isEmpty()) {
            ChartRenderer old = renderers.get(0);
            ChartRenderer renderer = ChartRenderer.create(type);
            if (old.getDataSource() != null) {
                renderer.setDataSource(old.getDataSource());
            }
            int yAxisIndex = old.getYAxisIndex();
            // The old renderer is removed with its listener and the new one is inserted directly
            // at index 0, rather than through addRenderer, which appends, so it stays first and
            // keeps the same Y axis.
            removeRenderer(old);
            renderers.add(0, renderer);
            renderer.setChart(this, yAxisIndex);
            updateLegendAndRepaint();
        }
    }

    private ChartRenderer firstRenderer() {
        if (renderers.isEmpty()) {
            // A renderer created here is bound to Y axis 0.
            addRenderer(ChartRenderer.create(renderingType));
        }
        return renderers.get(0);
    }

    public void setDataSource(DataSource dataSource) {
        firstRenderer().setDataSource(dataSource);
    }

    public DataSource getDataSource() {
        return renderers.isEmpty() ? null : renderers.get(0).getDataSource();
    }

    public void setDataSet(DataSet dataSet) {
        firstRenderer().setDataSet(dataSet);
    }

    /** The first data set of the first renderer, or null. */
    public DataSet getDataSet() {
        DataSource ds = getDataSource();
        // Null when there is no renderer, no source, or a source without data sets.
        return ds != null && ds.getDataSetsCount() > 0 ? ds.getDataSet(0) : null;
    }

    void dataSourceChanged(DataSourceEvent evt, ChartRenderer renderer) {
        updateAxesRanges();
        updateLegendAndRepaint();
    }

    void dataSourceHasBeenReplaced(DataSource oldDataSource, DataSource newDataSource) {
        firePropertyChange("dataSource", oldDataSource, newDataSource);
    }

    void dataSetChanged(DataSetEvent evt, ChartRenderer renderer) {
        // Ranges are recomputed for every data set event; the legend is refreshed only for
        // PROPERTY_CHANGED, other events just repaint.
        updateAxesRanges();
        if (evt.getType() == DataSetEvent.PROPERTY_CHANGED) {
            updateLegendAndRepaint();
        } else {
            repaintChart();
        }
    }

    /** A color for the next default style, the least used one first. */
    public Color getDefaultColor() {
        // Counts each palette color in usedColors and keeps the first with the lowest count, the
        // test being strict: the first eight calls return the palette in order and the ninth
        // returns the first color again.
        Color best = DEFAULT_COLORS[0];
        int bestCount = Integer.MAX_VALUE;
        for (Color c : DEFAULT_COLORS) {
            int count = 0;
            for (Color used : usedColors) {
                if (used.equals(c)) {
                    count++;
                }
            }
            if (count < bestCount) {
                best = c;
                bestCount = count;
            }
        }
        // The choice is recorded, so it counts as used until releaseColor.
        usedColors.add(best);
        return best;
    }

    void releaseColor(Color color) {
        // Removes a single occurrence: a color handed out twice still counts once after one
        // release.
        usedColors.remove(color);
    }

    // ---------------------------------------------------------------- points selection

    public boolean isPointsSelectionModelDefined(DataSet dataSet) {
        return selectionModels.containsKey(dataSet);
    }

    /** The selection of the data set's points, created on first use. */
    public PointsSelectionModel getPointsSelectionModel(DataSet dataSet) {
        // A new model receives every chart-level selection listener registered so far, plus one
        // that repaints the chart on each selection change.
        return selectionModels.computeIfAbsent(dataSet, ds -> {
            PointsSelectionModel model = new PointsSelectionModel(ds);
            for (PointsSelectionListener l : selectionListeners) {
                model.addPointsSelectionListener(l);
            }
            model.addPointsSelectionListener(evt -> repaintChart());
            return model;
        });
    }

    public void addPointsSelectionListener(PointsSelectionListener listener) {
        // The listener is kept for models created later and added to each existing model now.
        selectionListeners.add(listener);
        for (PointsSelectionModel model : selectionModels.values()) {
            model.addPointsSelectionListener(listener);
        }
    }

    public boolean isSelected(DisplayPoint point) {
        // Unlike getPointsSelectionModel this creates no model; a data set without one has no
        // selected points.
        PointsSelectionModel model = selectionModels.get(point.getDataSet());
        return model != null && model.isSelectedIndex(point.getIndex());
    }

    // ---------------------------------------------------------------- interactors

    public void addInteractor(ChartInteractor interactor) {
        interactors.add(interactor);
        interactor.setChart(this);
        // The toolbar is refreshed only once it exists; getInteractorsToolbar fills it when it is
        // first created.
        if (interactorsToolbar != null) {
            interactorsToolbar.setInteractors(getInteractors());
        }
    }

    /** Adds the interactor of a type code (ChartInteractor.ZOOM, ...). */
    public void addInteractor(int type) {
        addInteractor(ChartInteractor.create(type));
    }

    public void removeInteractor(ChartInteractor interactor) {
        if (interactors.remove(interactor)) {
            interactor.setChart(null);
        }
    }

    public void setInteractors(ChartInteractor[] newInteractors) {
        // Iterates over a copy, so removal inside the loop does not disturb the iteration.
        for (ChartInteractor i : getInteractors()) {
            removeInteractor(i);
        }
        for (ChartInteractor i : newInteractors) {
            addInteractor(i);
        }
    }

    public ChartInteractor[] getInteractors() {
        return interactors.toArray(new ChartInteractor[0]);
    }

    public ChartInteractor getInteractor(int index) {
        return interactors.get(index);
    }

    /** The first interactor of the type code, or null. */
    public ChartInteractor getInteractorOfType(int type) {
        // Returns the earliest added interactor of that type.
        for (ChartInteractor i : interactors) {
            if (i.getType() == type) {
                return i;
            }
        }
        return null;
    }

    /** The toolbar of the interactors' buttons, for the caller to place. */
    public InteractorsToolbar getInteractorsToolbar() {
        if (interactorsToolbar == null) {
            interactorsToolbar = new InteractorsToolbar(this);
            interactorsToolbar.setInteractors(getInteractors());
        }
        return interactorsToolbar;
    }

    // ---------------------------------------------------------------- decorations, header, legend

    public void addDecoration(ChartDecoration decoration) {
        decorations.add(decoration);
        repaintChart();
    }

    public ChartDecoration[] getDecorations() {
        return decorations.toArray(new ChartDecoration[0]);
    }

    public void removeAllDecorations() {
        decorations.clear();
        repaintChart();
    }

    /** Shows the component above the chart, in place of the previous header. */
    public void setHeader(JComponent header) {
        // The previous header is removed first so only one component occupies the north position.
        if (this.header != null) {
            remove(this.header);
        }
        this.header = header;
        add(header, BorderLayout.NORTH);
        revalidate();
    }

    public void setHeaderText(String text) {
        JLabel label = new JLabel(text, SwingConstants.CENTER);
        label.setFont(label.getFont().deriveFont(Font.BOLD, 14f));
        setHeader(label);
    }

    public Legend getLegend() {
        return legend;
    }

    public boolean isLegendVisible() {
        return legendVisible;
    }

    public void setLegendVisible(boolean visible) {
        legendVisible = visible;
        // The legend is removed first so it is never added twice, then added back at the current
        // position; setLegendPosition relies on this to move it.
        remove(legend);
        if (visible) {
            add(legend, legendPosition);
            // A legend shown again is brought up to date here, since updateLegendAndRepaint skips
            // it while hidden.
            legend.update();
        }
        revalidate();
        repaint();
    }

    public void setLegendTitle(String title) {
        legend.setTitle(title);
    }

    /** BorderLayout position of the legend: "North", "South", "East" or "West". */
    public void setLegendPosition(String position) {
        legendPosition = position;
        setLegendVisible(legendVisible);
    }

    private void updateLegendAndRepaint() {
        if (legendVisible) {
            legend.update();
        }
        repaintChart();
    }

    // ---------------------------------------------------------------- painting

    public void setAntiAliasing(boolean antiAliasing) {
        this.antiAliasing = antiAliasing;
        repaintChart();
    }

    public void setAntiAliasingText(boolean antiAliasingText) {
        this.antiAliasingText = antiAliasingText;
        repaintChart();
    }

    /** Applies a style sheet read from the CSS file at path. */
    public void setStyleSheet(String path) {
        new StyleSheet(path).applyCSS(this);
        repaintChart();
    }

    public Area getArea() {
        return area;
    }

    void recomputePlotRect() {
        // Only clears the cached rectangle; the next getPlotRect recomputes it, and no repaint is
        // requested.
        area.plotRect = null;
    }

    public void repaintChart() {
        // Clearing the cache before repainting makes the next paint lay out the plot rectangle
        // again.
        area.plotRect = null;
        area.repaint();
    }

    private class AxisRepainter implements AxisListener {
        @Override
        public void axisChanged(AxisEvent evt) {
            repaintChart();
        }
    }

    /**
     * The drawing area of a chart: scales around the plot rectangle, in which the grids, the
     * renderers, the decorations and the interactors are drawn.
     */
    public class Area extends JComponent {
        private static final long serialVersionUID = 1L;
        /**
         * Default inset of 5 pixels on each side; setInsets and setMargins store clones, so later
         * changes to the caller's object have no effect.
         */
        Insets insets = new Insets(5, 5, 5, 5);
        Insets margins = new Insets(0, 0, 0, 0);
        /**
         * Set by setLeftMargin and setMargins to mark a side whose margin was given by hand rather
         * than computed.
         */
        boolean fixedLeftMargin;
        boolean fixedRightMargin;
        boolean fixedTopMargin;
        boolean fixedBottomMargin;
        private Style style = new Style(Color.black, Color.white);
        private final ChartAreaLayout layout = new ChartAreaLayout(Chart.this, this);
        /**
         * Cached plot rectangle; null means it has to be computed again.
         */
        private Rectangle plotRect;

        Area() {
            setOpaque(true);
            setBackground(Color.white);
            // One adapter serves both listener kinds, registered below, so presses, releases,
            // clicks, drags and moves all reach dispatch.
            MouseAdapter mouse = new MouseAdapter() {
                @Override
                public void mousePressed(MouseEvent e) {
                    dispatch(e);
                }

                @Override
                public void mouseReleased(MouseEvent e) {
                    dispatch(e);
                }

                @Override
                public void mouseClicked(MouseEvent e) {
                    dispatch(e);
                }

                @Override
                public void mouseDragged(MouseEvent e) {
                    dispatch(e);
                }

                @Override
                public void mouseMoved(MouseEvent e) {
                    dispatch(e);
                }

                @Override
                public void mouseExited(MouseEvent e) {
                    // On exit every active interactor gets the event, whatever its state or
                    // position, since the pointer has left the area.
                    for (ChartInteractor i : getInteractors()) {
                        if (i.isActive()) {
                            i.dispatch(e);
                        }
                    }
                    repaint();
                }
            };
            addMouseListener(mouse);
            addMouseMotionListener(mouse);
        }

        private void dispatch(MouseEvent e) {
            for (ChartInteractor i : getInteractors()) {
                // An active interactor gets the event while in operation, even outside its region,
                // or when it handles the pointer position; every match gets it, not only the
                // first.
                if (i.isActive() && (i.isInOperation() || i.isHandling(e.getX(), e.getY()))) {
                    i.dispatch(e);
                }
            }
            // The area is repainted after each dispatched event so interactor drawing follows the
            // pointer.
            repaint();
        }

        public Style getStyle() {
            return style;
        }

        /** The style the plot rectangle is filled and outlined with. */
        public void setStyle(Style style) {
            this.style = style;
            repaintChart();
        }

        /** Fixes the left margin (room for the Y scales) instead of computing it. */
        public void setLeftMargin(int margin) {
            margins.left = margin;
            fixedLeftMargin = true;
            repaintChart();
        }

        public void setInsets(Insets insets) {
            this.insets = (Insets) insets.clone();
            repaintChart();
        }

        /** Fixes the margins around the plot rectangle instead of computing them from the scales. */
        public void setMargins(Insets margins) {
            this.margins = (Insets) margins.clone();
            fixedLeftMargin = fixedRightMargin = fixedTopMargin = fixedBottomMargin = true;
            repaintChart();
        }

        /**
         * No space is reserved for interactors on the right or at the top; both sizes are 0.
         */
        int getInteractorsRightSpace() {
            return 0;
        }

        int getInteractorsTopSpace() {
            return 0;
        }

        /** The rectangle the data are drawn in, or null while the area has no size. */
        public Rectangle getPlotRect() {
            if (plotRect == null) {
                // Computed by the layout on demand and cached until cleared.
                plotRect = layout.getPlotRect();
            }
            // A copy is returned so callers cannot change the cached rectangle.
            return plotRect == null ? null : new Rectangle(plotRect);
        }

        @Override
        protected void paintComponent(Graphics g) {
            // Painting works on a copy of the graphics, disposed in finally, so the hints and clip
            // set below do not reach other components.
            Graphics2D g2 = (Graphics2D) g.create();
            try {
                paintChart(g2);
            } finally {
                g2.dispose();
            }
        }

        private void paintChart(Graphics2D g2) {
            // Only an opaque area fills its whole background; the plot rectangle is filled
            // separately from its style.
            if (isOpaque()) {
                g2.setColor(getBackground());
                g2.fillRect(0, 0, getWidth(), getHeight());
            }
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                    antiAliasing ? RenderingHints.VALUE_ANTIALIAS_ON : RenderingHints.VALUE_ANTIALIAS_OFF);
            g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
                    antiAliasingText ? RenderingHints.VALUE_TEXT_ANTIALIAS_ON : RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
            // The steps depend on the visible ranges; the plot rectangle on the labels of the steps.
            updateScales();
            // The cache is dropped on every paint so the plot rectangle follows the current size
            // and labels.
            plotRect = null;
            Rectangle plot = getPlotRect();
            // Nothing beyond the background is painted while the area has no room for a plot.
            if (plot == null || plot.width <= 0 || plot.height <= 0) {
                return;
            }
            // The scales are updated a second time once the plot rectangle is known, before any of
            // them is drawn.
            updateScales();
            if (style.isFillOn()) {
                style.fillRect(g2, plot.x, plot.y, plot.width, plot.height);
            }
            // Grids come first so the renderers draw over them.
            xGrid.draw(g2, plot);
            for (Grid grid : yGrids) {
                grid.draw(g2, plot);
            }
            Shape clip = g2.getClip();
            // Renderers and decorations are clipped to the plot rectangle; the saved clip is
            // restored before the outline, scales and interactors, which may draw outside it.
            g2.clip(plot);
            for (ChartRenderer r : getRenderers()) {
                if (r.isVisible()) {
                    r.draw(g2);
                }
            }
            // Annotations run in a second pass after every renderer has drawn, so no series covers
            // another renderer's annotations.
            for (ChartRenderer r : getRenderers()) {
                if (r.isVisible()) {
                    r.drawAnnotations(g2);
                }
            }
            for (ChartDecoration d : getDecorations()) {
                d.draw(g2, Chart.this);
            }
            g2.setClip(clip);
            if (style.isStrokeOn()) {
                style.drawRect(g2, plot.x, plot.y, plot.width, plot.height);
            }
            xScale.draw(g2);
            for (Scale s : yScales) {
                s.draw(g2);
            }
            // Interactors are drawn last, on top of everything else.
            for (ChartInteractor i : getInteractors()) {
                i.draw(g2);
            }
        }

        private void updateScales() {
            xScale.update();
            for (Scale s : yScales) {
                s.update();
            }
        }
    }
}
