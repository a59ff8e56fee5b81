package cern.jdve;

import cern.jdve.data.AbstractDataSet;
import cern.jdve.data.DataSet;
import cern.jdve.data.DataSource;
import cern.jdve.data.DefaultDataSource;
import cern.jdve.event.DataSetEvent;
import cern.jdve.event.DataSetListener;
import cern.jdve.event.DataSourceEvent;
import cern.jdve.event.DataSourceListener;
import cern.jdve.graphic.DataAnnotation;
import cern.jdve.graphic.MarkerFactory;
import cern.jdve.graphic.RenderingHint;
import cern.jdve.renderer.AreaChartRenderer;
import cern.jdve.renderer.BarChartRenderer;
import cern.jdve.renderer.BooleanChartRenderer;
import cern.jdve.renderer.ContourChartRenderer;
import cern.jdve.renderer.DiffAreaChartRenderer;
import cern.jdve.renderer.HiLoRenderer;
import cern.jdve.renderer.ImpulsesChartRenderer;
import cern.jdve.renderer.PolylineChartRenderer;
import cern.jdve.renderer.ScatterChartRenderer;
import cern.jdve.renderer.StairsAreaChartRenderer;
import cern.jdve.renderer.StairsChartRenderer;
import cern.jdve.utils.AssertUtils;
import cern.jdve.utils.DataPoint;
import cern.jdve.utils.DataRange;
import cern.jdve.utils.DataWindow;
import cern.jdve.utils.DisplayPoint;
import cern.jdve.utils.DisplayPoints;
import cern.jdve.utils.DoublePoint;
import cern.jdve.utils.GraphicsUtils;
import cern.jdve.utils.IndexRange;
import cern.jdve.utils.IndexWindow;
import cern.jdve.utils.PropertyUtils;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * An object which converts DataSets to graphical representation on chart plot area.
 * It is also the object responsible for the rendering of legend symbols.
 * <P>
 * Subclasses should override method {@code draw(Graphics2D, int, int, boolean, Style)}
 * in order to implement custom symbol rendering. Symbols may be markers, rectangles, ellipses - depending
 * on the nature of the given DataSet. If the default implementation in method
 * {@code draw(Graphics2D, DisplayPoints, PointsSelectionModel, Style)}
 * of renderer does not provide the best rendering of symbols {@code draw(Graphics2D, DisplayPoints, PointsSelectionModel, Style)} 
 * method can be overridden to optimized symbol drawing.
 * <p>
 * If rendering of legend symbol should be changed then {@code drawLegendSymbol(...)}
 * can be overridden in subclass.
 * 
 */
public abstract class ChartRenderer implements Cloneable {

    /**
     * Type of the renderer: polyline (default polyline with no data markers)
     */
    public static final int POLYLINE = 1;
    /**
     * Type of the renderer: polyline with data markers
     */
    public static final int POLYLINE_WITH_MARKERS = 2;
    /**
     * Type of the renderer: scatter (no polyline, data markers)
     */
    public static final int SCATTER = 3;
    /**
     * Type of the renderer: bar
     */
    public static final int BAR = 4;
    /**
     * Type of the renderer: impulses
     */
    public static final int IMPULSES = 5;
    /**
     * Type of the renderer: area
     */
    public static final int AREA = 6;
    /**
     * Type of the renderer
     * Renders difference between two subsequent data-sets of an attached DataSource.
     */
    public static final int DIFF_AREA = 7;
    /**
     * Type of the renderer: stairs
     */
    public static final int STAIRS = 8;
    /**
     * Type of the renderer: contour
     */
    public static final int CONTOUR = 9;
    /**
     * Type of the renderer: boolean
     */
    public static final int BOOLEAN = 10;
    /**
     * Type of the renderer: hi_lo
     */
    public static final int HI_LO = 11;
    /**
     * Type of the renderer: stairs_area
     */
    public static final int STAIRS_AREA = 12;

    /**
     * Data labelling: x value on data labels
     */
    public static final int X_VALUE_LABEL = 1;
    /**
     * Data labelling: y value on data labels (default)
     */
    public static final int Y_VALUE_LABEL = 2;
    /**
     * Data labelling: x,y pair on data labels
     */
    public static final int XY_VALUE_LABEL = 3;

    /**
     * Data labelling: data label on data labels
     */
    public static final int DATA_LABEL = 4;

    /**
     * Data label layout: center (default)
     */
    public static final int CENTERED_LABEL_LAYOUT = 1;

    /**
     * Data label layout: outside
     */
    public static final int OUTSIDE_LABEL_LAYOUT = 2;
    private DataSource dataSource;
    private DataSet[] dataSets;
    private Chart chart;
    private final DataSourceListener dataSourceListener;
    private final DataSetListener dataSetListener;
    private boolean visible = true;
    private boolean visibleInLegend = true;
    private final DataPointsObjectsManager renderingHintManager; /* RenderingHints per DataSet and per data point */
    private final DataPointsObjectsManager dataAnnotationsManager;
    private int dataLabelling = Y_VALUE_LABEL;
    private int dataLabelLayout = CENTERED_LABEL_LAYOUT;
    StylesManager stylesManager;
    /** only used internally */
    private final IndexRange indexRange = new IndexRange();
    /**
     * the index of the YAxis used to draw this renderer
     */
    private int yAxisIndex = 0;

    private final boolean clipLines;

    private final Set<Integer> hiddenDatataSets = new HashSet<>();

    /**
     * The <code>PropertyChangeSupport</code> object.
     */
    protected final PropertyChangeSupport propertyChangeSupport =
            new PropertyChangeSupport(this);

    protected ChartRenderer(boolean clipLines) {
        stylesManager = new StylesManager(this);

        dataSourceListener = new DataSourceListenerImpl();
        dataSetListener = new DataSetListenerImpl();
        renderingHintManager = new DataPointsObjectsManager();
        dataAnnotationsManager = new DataPointsObjectsManager();

        this.clipLines = clipLines;
    }

    protected ChartRenderer() {
        this(true);
    }

    /**
     * adds a PropertyChangeListener to the listener list
     *
     * @param l the PropertyChangeListener to be added
     */
    public void addPropertyChangeListener(PropertyChangeListener l) {
        propertyChangeSupport.addPropertyChangeListener(l);
    }

    /**
     * removes a PropertyChangeListener to the listener list
     *
     * @param l the PropertyChangeListener to be removed
     */
    public void removePropertyChangeListener(PropertyChangeListener l) {
        propertyChangeSupport.removePropertyChangeListener(l);
    }

    /**
     * Creates a new ChartRenderer of a specified class. 
     * The renderer is specified by class: {@code POLYLINE, POLYLINE_WITH_MARKERS, SCATTER, BAR, IMPULSES,
     * AREA, DIFF_AREA, STAIRS, CONTOUR, BOOLEAN, HI_LO, STAIRS_AREA}.
     * <p>
     * Note: regardless of the renderer type when {@code POLYLINE} or {@code POLYLINE_WITH_MARKERS}
     * is selected the renderer is an instance of PolylineChartRenderer. Before changing the data model
     * of a renderer one should make sure that the data model is compatible with the new renderer type.
     * 
     * @param rendererType type of a renderer to create
     * @return ChartRenderer an instance of one of ChartRenderer implementations 
     */
    public static ChartRenderer create(int rendererType) {
        switch (rendererType) {
            case POLYLINE:
                return new PolylineChartRenderer();
            case POLYLINE_WITH_MARKERS: {
            	// The marker size is fixed at 3 so this type is distinguishable from plain
            	// POLYLINE by getRendererType.
            	PolylineChartRenderer r = new PolylineChartRenderer(MarkerFactory.getMarker(MarkerFactory.CIRCLE));
            	r.setMarkerSize(3);
                return r;
            }
            case SCATTER:
                return new ScatterChartRenderer();
            case BAR:
                return new BarChartRenderer();
            case IMPULSES:
                return new ImpulsesChartRenderer();
            case AREA:
                return new AreaChartRenderer();
            case DIFF_AREA:
                return new DiffAreaChartRenderer();
            case STAIRS:
                return new StairsChartRenderer();
            case CONTOUR:
                return new ContourChartRenderer();
            case BOOLEAN:
                return new BooleanChartRenderer();
            case HI_LO:
                return new HiLoRenderer();
            case STAIRS_AREA:
                return new StairsAreaChartRenderer();
            default:
                throw new IllegalArgumentException("Incorrect renderer type!");
        }
    }

    public static int getRendererType(ChartRenderer renderer) {
        if (renderer == null) {
            return -1;
        }
        // The order of these checks matters when one renderer class extends another; the first
        // instanceof that matches decides the type.
        if (renderer instanceof AreaChartRenderer) {
            return AREA;
        }
        if (renderer instanceof DiffAreaChartRenderer) {
            return DIFF_AREA;
        }
        if (renderer instanceof PolylineChartRenderer) {
            // A polyline with a marker maps to POLYLINE_WITH_MARKERS, whatever size that marker
            // has.
            if (((PolylineChartRenderer) renderer).getMarker() != null) {
                return POLYLINE_WITH_MARKERS;
            } else {
                return POLYLINE;
            }
        }
        if (renderer instanceof ScatterChartRenderer) {
            return SCATTER;
        }
        if (renderer instanceof BarChartRenderer) {
            return BAR;
        }
        if (renderer instanceof BooleanChartRenderer) {
            return BOOLEAN;
        }
        if (renderer instanceof ImpulsesChartRenderer) {
            return IMPULSES;
        }
        if (renderer instanceof ContourChartRenderer) {
            return CONTOUR;
        }
        if (renderer instanceof StairsChartRenderer) {
            return STAIRS;
        }
        if (renderer instanceof HiLoRenderer) {
            return HI_LO;
        }
        if (renderer instanceof StairsAreaChartRenderer) {
            return STAIRS_AREA;
        }
        // Unknown renderer subclasses map to -1, the same value used for null.
        return -1;
    }

    static boolean isCorrectRendererType(int rendererType) {
        // Valid types are the constants 1 (POLYLINE) through 12 (STAIRS_AREA); this bound must
        // follow any new constant.
        return rendererType > 0 && rendererType <= STAIRS_AREA;
    }

    /**
     * Sets DataSource object as the primary data source for this rendering
     * strategy. The DataSets of the new DataSource are registered and the
     * parent Chart (if any) is notified about the replacement.
     * <P>
     * Before the new DataSource is used by this renderer the listener of the old
     * data source (if it existed) is removed.
     * 
     * @param newDataSource the new DataSource which should be used by this ChartRenderer.
     */
    public void setDataSource(DataSource newDataSource) {
        AssertUtils.notNull("data source", newDataSource);

        // The old listener is removed before replacing the reference so events from the previous
        // source no longer reach this renderer.
        unregisterDataSourceListener(dataSource);
        DataSource oldDataSource = dataSource;
        dataSource = newDataSource;
        registerDataSourceListener(dataSource);
        // Rebinds data set listeners to the new source's sets before the chart is told about the
        // replacement.
        dataSourceHasChanged(new DataSourceEvent(newDataSource));
        if (chart != null) {
            chart.dataSourceHasBeenReplaced(oldDataSource, newDataSource);
        }
    }

    void unregisterDataSourceListener(DataSource dataSource) {
        if (dataSource != null) {
            dataSource.removeDataSourceListener(dataSourceListener);
        }
    }

    private void registerDataSetListener(DataSet[] sets) {
        if (sets != null) {
            for (DataSet ds : sets) {
                ds.addDataSetListener(dataSetListener);
            }
        }
    }

    private void unregisterDataSetListener(DataSet[] sets) {
        if (sets != null) {
            for (DataSet ds : sets) {
                ds.removeDataSetListener(dataSetListener);
            }
        }
    }

    void registerDataSourceListener(DataSource dataSource) {
        if (dataSource != null) {
            dataSource.addDataSourceListener(dataSourceListener);
        }
    }

    /**
     * Note{@code point} parameters should be in coordinate system of entire chart.
     * @param point
     * @param size
     * @return Point location of data annotation
     */
    public Point computeDataAnnotationLocation(DisplayPoint point, Dimension size) {
        // Centered labels sit on the point itself; any other layout moves the label upward by the
        // offset.
        if (getDataLabelLayout() == CENTERED_LABEL_LAYOUT) {
            return new Point(point.getXCoord(), point.getYCoord());
        } else { // by default - OUTSIDE_LAYOUT
            return new Point(point.getXCoord(), point.getYCoord() - computeDataAnnotationOffset(point, size));
        }
    }

    protected int computeDataAnnotationOffset(DisplayPoint point, Dimension size) {
        int markerSize = 0;
        if (this instanceof ScatterChartRenderer) {
            ScatterChartRenderer scatter = (ScatterChartRenderer) this;
            if (scatter.getMarker() != null) {
                markerSize = scatter.getMarkerSize();
            }
        }
        // For example, a scatter marker of size 6 and a label 12 high give 3 + 6 + 3 = 12 pixels
        // above the point. Renderers other than scatter count the marker size as 0.
        return markerSize / 2 + size.height / 2 + 3;
    }

    /**
     * Convenience method. Creates a new DataSource containing only the given
     * DataSet and sets it as the DataSource of this renderer.
     * 
     * @param newDataSet the DataSet to be shown by this renderer.
     */
    public void setDataSet(DataSet newDataSet) {
        DataSource ds = new DefaultDataSource();
        ds.addDataSet(newDataSet);
        setDataSource(ds);
    }

    /**
     * Returns the DataSource used by this ChartRenderer to represent its data.
     * 
     * @return the DataSource used by this ChartRenderer to represent its data.
     */
    public DataSource getDataSource() {
        return dataSource;
    }

    public int getYAxisIndex() {
        return yAxisIndex;
    }

    /**
     * Checks if this renderer is set to be rendered.
     * 
     * @return a value indicating whether this renderer is visible.
     * @see #setVisible setVisible
     */
    public boolean isVisible() {
        return visible;
    }

    /**
     * Sets the visibility of this chart renderer.
     * 
     * @param visible a value of visibility
     */
    public void setVisible(boolean visible) {

        this.visible = visible;
        updateLegend();
        repaintChart();
    }

    /**
     * This has no effect: per-set visibility comes from the data set's "visible" property.
     */
    public void setVisibleDataSet(int index, boolean visible) {
    }

    /**
     * Checks if this renderer is set to be visible in Legend.
     * 
     * @return a value indicating whether this renderer is shown in chart legend.
     * @see #setVisibleInLegend setVisibleInLegend
     */
    public final boolean isVisibleInLegend() {
        return visibleInLegend;
    }

    /**
     * Sets the visibility of this renderer in the Legend pane.
     * 
     * @param visibleOnLegend a value of visibility in chart legend.
     */
    public final void setVisibleInLegend(boolean visibleOnLegend) {
        this.visibleInLegend = visibleOnLegend;
        updateLegend();
        repaintChart();
    }

    /**
     * Returns the mode of data labels used in current representation of this
     * ChartRenderer.
     * 
     * @return the mode of data labels used in current representation of this ChartRenderer.
     */
    public int getDataLabelling() {
        return dataLabelling;
    }

    /**
     * Sets and specifies the mode of data labels which should be used in
     * visible representation of this ChartRenderer.
     *
     *
     * @param dataLabelling the mode of data labels which should be used in
     * visible representation of this ChartRenderer. One of {@code X_VALUE_LABEL, Y_VALUE_LABEL,
     * XY_VALUE_LABEL, DATA_LABEL}.
     */
    public void setDataLabelling(int dataLabelling) {
        AssertUtils.belongsToEnum("data labelling", new int[]{Y_VALUE_LABEL, X_VALUE_LABEL, XY_VALUE_LABEL, DATA_LABEL}, dataLabelling);
        this.dataLabelling = dataLabelling;
    }

    /**
     * Returns the mode of data label layout used in current representation of this
     * ChartRenderer.
     *
     *
     * @return the mode of data label layout used in current representation of this ChartRenderer.
     */
    public int getDataLabelLayout() {
        return dataLabelLayout;
    }

    public void setDataLabelLayout(int dataLabelLayout) {
        AssertUtils.belongsToEnum("data label layout", new int[]{CENTERED_LABEL_LAYOUT, OUTSIDE_LABEL_LAYOUT}, dataLabelLayout);
        this.dataLabelLayout = dataLabelLayout;
    }

    /**
     * Computes and returns a data label to be used for representation of the
     * {@code point} with a respect to the current setting of {@code point}'s renderer.
     * <p>
     * Method {@code ChartRenderer.computeDataLabel()} may be overridden to achieve a
     * desired type of data label
     *
     * @param point plotted data point for which a data label is required
     * @return formatted data label for {@code point}.
     */
    public String computeDataLabel(DisplayPoint point) {
        // The labelling mode is read from the point's renderer, which may differ from this one.
        switch (point.getRenderer().getDataLabelling()) {
            case X_VALUE_LABEL:
                return getChart().formatXValue(point.getX());
            case XY_VALUE_LABEL:
                return "(" + getChart().formatXValue(point.getX()) + ", "
                        + getChart().formatYValue(point.getY()) + ")";
            case DATA_LABEL:
                return point.getDataSet().getDataLabel(point.getIndex());
            case Y_VALUE_LABEL:
            default:
                return getChart().formatYValue(point.getY());
        }
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        try {
            // A new instance is created reflectively, so every subclass needs an accessible
            // no-argument constructor. Only chart, styles and data source are copied; listeners
            // are not registered on the data source, and hints, annotations and label settings
            // start at their defaults.
            ChartRenderer renderer = (ChartRenderer) getClass().newInstance();

            renderer.chart = getChart();
            renderer.setStyles(getStyles());
            renderer.dataSource = getDataSource();
            return renderer;
        } catch (InstantiationException e) {
            throw new CloneNotSupportedException(e.getMessage());
        } catch (IllegalAccessException e) {
            throw new CloneNotSupportedException(e.getMessage());
        }
    }

    /**
     * Sets a new RenderingHint for every data set and every data point of a
     * ChartRenderer.
     * <p>
     * <code>RenderingHint</code> allows a programmer to apply any
     * <code>Style</code> to represent rendered data. Data sets may be rendered
     * in red, green or blue depending on any criterion that is relevant to user
     * (e.g. min, max value of them). In addition specified markers' size,
     * markers' shape, line style may also depend on {@code RenderingHint}.
     * 
     * @param hint the new RenderingHint for every data set and every data point of a
     * ChartRenderer.
     */
    public void setRenderingHint(RenderingHint hint) {
        renderingHintManager.setObject(hint);
        repaintChart();
    }

    /**
     * Returns a RenderingHint common for all data sets and all data points of a
     * ChartRenderer.
     * 
     * @return RenderingHint common for all data sets and all data points of a
     * ChartRenderer.
     */
    public RenderingHint getRenderingHint() {
        return (RenderingHint) renderingHintManager.getObject();
    }

    /**
     * Sets the RenderingHint object for every data point of a data set.
     * 
     * @param dataSet the DataSet for which a RenderingHint should be used in representation of
     * its every point.
     * @param hint RenderingHint for the data set
     */
    public void setRenderingHint(DataSet dataSet, RenderingHint hint) {
        renderingHintManager.setObject(dataSet, hint);
        repaintChart();
    }

    /**
     * Returns the RenderingHint object used for every data point of a data set.
     * 
     * @param dataSet the DataSet for which a RenderingHint should be used in representation of
     * its every point.
     * @return RenderingHint object used for every data point of a data set.
     */
    protected RenderingHint getRenderingHint(DataSet dataSet) {
        return (RenderingHint) renderingHintManager.getObject(dataSet);
    }

    /**
     * Sets the RenderingHint object for a data point. 
     * 
     * @param dataSet the DataSet for which a RenderingHint should be used in representation of its point 
     * specified by {@code index}.
     * @param dataPointIndex the index of a data point belonging to the {@code dataSet}
     * @param hint  new RenderingHint for the data point related to the data set Renderer
     */
    public void setRenderingHint(DataSet dataSet, int dataPointIndex, RenderingHint hint) {

        renderingHintManager.setObject(dataSet, dataPointIndex, hint);
        repaintChart();
    }

    /**
     * Returns a RenderingHint object which is set for a data point. If hint
     * {@code null} then a static Style object is used in visual representation of
     * this data point.
     * 
     * @param dataSet the DataSet for which a RenderingHint should be used in representation of
     * its every point.
     * @param dataPointIndex the index of a data point belonging to the {@code dataSet}
     *
     * @return a RenderingHint object which is set for a data point or {@code null}
     * if previous hint for the data point has been removed.
     */
    public RenderingHint getRenderingHint(DataSet dataSet, int dataPointIndex) {
        return (RenderingHint) renderingHintManager.getObject(dataSet, dataPointIndex);
    }

    /**
     * Checks if a RenderingHint was set for ant data point of a specified
     * DataSet.
     *
     * @param dataSet the DataSet for which a RenderingHint should be used in representation of
     * its every point.
     * @return a value indicating if a RenderingHint was set for ant data point of
     *         a specified DataSet.
     */
    protected boolean containsRenderingHintForDataPoints(DataSet dataSet) {
        return renderingHintManager.containsDataPointsObject(dataSet);
    }

    /**
     * Checks if a RenderingHint object was set for entire DataSet.
     *
     * @param dataSet the DataSet for which a RenderingHint should be used in representation of
     * its every point.
     * @return a boolean indicating if a RenderingHint object was set for entire DataSet.
     */
    protected boolean containsRenderingHintForDataSet(DataSet dataSet) {
        return renderingHintManager.containsObject(dataSet);
    }

    /**
     * Sets a new DataAnnotation for every data set and every data point of a
     * ChartRenderer. If <code>null</code> - then no data annotation is drawn.
     * 
     * DataAnnotation allows a programmer to apply any Annotation to represent a 
     * data point..
     * @param annotation the new DataAnnotation for every data set and every data point of a
     * ChartRenderer.
     */
    public void setDataAnnotation(DataAnnotation annotation) {
        dataAnnotationsManager.setObject(annotation);
        repaintChart();
    }

    /**
     * Returns a DataAnnotation common for all data sets and all data points of
     * a ChartRenderer.
     * 
     * @return a DataAnnotation common for all data sets and all data points of
     * a ChartRenderer.
     */
    public DataAnnotation getDataAnnotation() {
        return (DataAnnotation) dataAnnotationsManager.getObject();
    }

    /**
     * Sets the DataAnnotation object for every data point of a data set.
     * 
     * @param dataSet the DataSet for which a RenderingHint should be used in representation of
     * its every point.
     * @param annotation DataAnnotation for the data set
     */
    public void setDataAnnotation(DataSet dataSet, DataAnnotation annotation) {

        dataAnnotationsManager.setObject(dataSet, annotation);
        repaintChart();
    }

    /**
     * Returns the DataAnnotation object used for every data point of a data set.
     * 
     * @param dataSet the DataSet for which a DataAnnotation should be used in representation of
     * its every point.
     * @return the DataAnnotation object used for every data point of a data set.
     */
    public DataAnnotation getDataAnnotation(DataSet dataSet) {
        return (DataAnnotation) dataAnnotationsManager.getObject(dataSet);
    }

    /**
     * Sets the DataAnnotation object for a data point. If <code>null</code> value
     * is set for a data point visible representation will be not assured by
     * this ChartRenderer.
     *
     * @param dataSet the DataSet for which a RenderingHint should be used in representation of
     * its every point.
     * @param dataPointIndex the index of a data point belonging to the {@code dataSet}
     * @param annotation DataAnnotation for a data point related to the data set Renderer
     */
    public void setDataAnnotation(DataSet dataSet, int dataPointIndex, DataAnnotation annotation) {
        dataAnnotationsManager.setObject(dataSet, dataPointIndex, annotation);
        repaintChart();
    }

    /**
     * Returns a DataAnnotation object which is set for a data point. If {@code null}
     * then no annotation is drawn for this data point.
     *
     * @param dataSet the DataSet for which a RenderingHint should be used in representation of
     * its every point.
     * @param dataPointIndex the index of a data point belonging to the {@code dataSet}
     *
     * @return a DataAnnotation object which is set for a data point or {@code null}
     * if previous hint for the data point has been removed.
     */
    public DataAnnotation getDataAnnotation(DataSet dataSet, int dataPointIndex) {
        return (DataAnnotation) dataAnnotationsManager.getObject(dataSet, dataPointIndex);
    }

    /**
     * Returns a DataRange of x value for data representation. If the renderer
     * does not contain a DataSource the default range is created and returned.
     * 
     * @param retRange the DataRange to be filled out with data of x value for data representation.
     * @return the DataRange of x value for data representation. If the renderer
     * does not contain a DataSource the default range is created and returned.
     */
    public DataRange getXRange(DataRange retRange) {
        // A supplied range is cleared and reused so callers can avoid an allocation; with no data
        // source it stays empty.
        if (retRange == null) {
            retRange = new DataRange();
        } else {
            retRange.empty();
        }

        DataSource ds = getDataSource();
        if (ds != null) {
            retRange.add(ds.getXRange());
        }
        return retRange;
    }

    /**
     * Returns the DataRange for y value of data represented by this renderer. If
     * the renderer does not contain a DataSource the default range is created
     * and returned.
     * 
     * @param retRange the DataRange to be filled out with data of y value for data representation.
     * @return the DataRange for y value of data represented by this renderer. If
     * the renderer does not contain a DataSource the default range is created
     * and returned.
     */
    public DataRange getYRange(DataRange retRange) {
        if (retRange == null) {
            retRange = new DataRange();
        } else {
            retRange.empty();
        }
        
        DataSource ds = getDataSource();
        if (ds != null) {
            retRange.add(ds.getYRange());
        }
        return retRange;
    }

    /**
     * Checks if a clipping window is appropriate for data of this ChartRenderer.
     * 
     * The smallest acceptable x range is the x range of the DataSource divided by
     * the largest number of points in one of its data sets and by
     * {@code getZoomLimitCoefficient()}. The height of plot area (y axis) has no
     * influence on returned answer.
     * 
     * @param dataWindow new data display window to be proposed to renderer
     * @return if clipping window is appropriate for data of this ChartRenderer
     */
    public boolean acceptsRange(DataWindow dataWindow) {
        DataSource ds = getDataSource();
        if (ds != null) { // compute the smallest acceptable range for zooming
            int dataSetCnt = ds.getDataSetsCount();
            int nbOfPoints = 0;
            for (int i = 0; i < dataSetCnt; i++) { // for every data set in this renderer compute maximal number of points
                DataSet dataSet = ds.getDataSet(i);
                nbOfPoints = Math.max(nbOfPoints, dataSet.getDataCount());
            }
            // Guards the division below when every data set is empty; the whole x range then
            // counts as one point.
            if (nbOfPoints == 0) {
                nbOfPoints = 1;
            }

            DataRange xRange = dataSource.getXRange();
            // For example, an x range of 100 over 50 points gives a unit of 2, so windows narrower
            // than 2 / 10000 = 0.0002 are refused.
            double rangeUnit = xRange.getLength() / nbOfPoints;

            // Only the x extent is checked; the y extent of the proposed window never causes a
            // refusal.
            if (dataWindow.getXRange().getLength() < rangeUnit / getZoomLimitCoefficient()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Smallest zoom coefficient is restricted by this parameter.
     * 
     * @return the smallest acceptable range for zooming
     */
    protected int getZoomLimitCoefficient() {
        return 10000;
    }

    /**
     * Sets the value of a chart which is in charge of showing this renderer.
     * 
     * If the chart to be set is not a {@code null} reference the chart is notified
     * about the data source of this renderer.
     * <P>
     * Note: If the chart
     * reference is removed from the renderer the renderer's default styles are removed.
     * 
     * @param chart the chart which is to become an owner of this renderer.
     */
    void setChart(Chart chart, int yAxisIndex) {
        this.chart = chart;
        this.yAxisIndex = yAxisIndex;
        // Connecting to a chart announces the existing data source as if it were new, so the chart
        // picks up its data.
        if ((chart) != null) {
            chartConnected();
            this.chart.dataSourceChanged(null, this); //name is confusing
            this.chart.dataSourceHasBeenReplaced(null, getDataSource());
        } else {
            // Detaching from a chart drops the generated default styles; user-set styles stay.
            stylesManager.releaseDefaultStyles();
        }
    }

    /**
     * Returns a chart which is in charge of showing this renderer.
     * 
     * @return a chart which is in charge of showing this renderer. If no chart is set
     * null value is returned
     */
    public Chart getChart() {
        return chart;
    }

    /**
     * Callback to notify {@code ChartRenderer} objects that they are connected to the
     * {@link Chart} instance. {@code ChartRenderer} objects can override this method
     * in order to initialize their internal state.
     */
    protected void chartConnected() {
    }
    /**
     * Returns a DisplayPoint of this renderer representing the given data point.
     * May be overridden in subclasses.
     *
     * @param dataPoint the data point to be represented
     * @return the DisplayPoint for {@code dataPoint}
     */
    public DisplayPoint getDisplayPoint(DataPoint dataPoint) {
        DisplayPoint point = new DisplayPoint(this, dataPoint);
        CoordinateSystem cs = getCoordinateSystem();
        if (cs != null) {
            point.setCoords(cs.xToDisplay(point.getX()), cs.yToDisplay(point.getY()));
        }
        return point;
    }

    /**
     * For each visible, non-empty DataSet looks for the data points nearest to the
     * picked location and keeps those accepted by the data picker.
     *
     * NOTE: If two or more points are accepted, the one nearest to the picked
     * location is chosen; on equal distance a selected point is preferred.
     *
     * @param dataPicker interface specifying a picking criteria.
     * @return DisplayPoint found at the specified coordinates
     */
    public DisplayPoint getDisplayPoint(ChartDataPicker dataPicker) {
        DataSource dataSource = getDataSource();
        if (dataSource == null) {
            return null;
        }

        DataWindow dataWindow = getCoordinateSystem().getVisibleDataWindow(null);
        if (!dataWindow.isDefined()) {
            return null;
        }

        DoublePoint doublePoint = getCoordinateSystem().toData(new Point(dataPicker.getPickX(), dataPicker.getPickY()));
        if (doublePoint == null) {
            return null;
        }

        DataSet[] dataSets = dataSource.getDataSets();

        List displayPoints = new LinkedList();
        // Data sets are scanned from last to first; picked points are collected in that order.
        for (int i = dataSets.length - 1; i >= 0; i--) {
            // Empty and hidden data sets cannot be picked.
            if (dataSets[i].getDataCount() == 0 || !AbstractDataSet.isVisible(dataSets[i])) {
                continue;
            }
            DataPoint[] dataPoints = findNearestDataPoints(dataWindow, dataSets[i], doublePoint);
            for (int j = 0; j < dataPoints.length; j++) {
                DisplayPoint displayPoint = getDisplayPoint(dataPoints[j]);
                if (dataPicker.accept(displayPoint)) {
                    displayPoints.add(displayPoint);
                }
            }
        }
        int nbOfPoints = displayPoints.size();
        if (nbOfPoints > 0) {
            // With one candidate no distance comparison is needed.
            if (nbOfPoints == 1) {
                return (DisplayPoint) displayPoints.get(0);
            } else {
                return getDisplayPoint(displayPoints, dataPicker);
            }
        }
        return null;
    }

    protected Rectangle getPlotRect() {
        // Null when the renderer is not attached to a chart; clipping then receives a null
        // rectangle.
        return getChart() != null ? getChart().getArea().getPlotRect() : null;
    }

    public CoordinateSystem getCoordinateSystem() {
        // Each renderer uses the coordinate system of its own y axis.
        return chart != null ? chart.getCoordinateSystem(yAxisIndex) : null;
    }

    protected DisplayPoint getDisplayPoint(List<DisplayPoint> displayPoints, ChartDataPicker dataPicker) {
        DisplayPoint nearestPoint = displayPoints.get(0);
        Rectangle bounds = nearestPoint.getBounds();
        // The first candidate's distance is measured from its bounds centre, while later
        // candidates use their display coordinates.
        double minDistance = dataPicker.computeDistance(bounds.getCenterX(), bounds.getCenterY(),
                dataPicker.getPickX(), dataPicker.getPickY());
        int nbOfPoints = displayPoints.size();
        for (int i = 1; i < nbOfPoints; i++) {
            DisplayPoint p = displayPoints.get(i);
            double distance = dataPicker.computeDistance(p.getXCoord(), p.getYCoord(), dataPicker.getPickX(), dataPicker.getPickY());
            // Strictly closer points win; on an equal distance a selected point replaces an
            // unselected one.
            if (distance < minDistance
                    || distance == minDistance && getChart().isSelected(p)) {
                minDistance = distance;
                nearestPoint = p;
            }
        }
        return nearestPoint;
    }

    /**
     * Draws this renderer on its chart.
     */
    public void draw(Graphics2D g2) {
        DataSource rendererDataSource = getDataSource();
        CoordinateSystem coordinateSystem = getCoordinateSystem();
        if (rendererDataSource != null && coordinateSystem != null) {
            draw(g2, rendererDataSource, coordinateSystem);
        } else {
            return;
        }
    }

    public void drawAnnotations(Graphics2D g2) {
        DataSource dataSource = getDataSource();
        CoordinateSystem coordinateSystem = getCoordinateSystem();
        if (dataSource != null && coordinateSystem != null) {
            drawAnnotations(g2, dataSource, coordinateSystem);
        } else {
            return;
        }
    }

    protected void draw(Graphics2D g2, DataSource drawnDataSource, CoordinateSystem coordinateSystem) {
        DataWindow dataWindow = coordinateSystem.getVisibleDataWindow(null);

        if (!dataWindow.isDefined()) {
            return;
        }

        DisplayPoints points = null;

        IndexRange indexRange;
        IndexWindow indexWindow = new IndexWindow();

        AxisTransformer transformer = getChart().getYAxis(yAxisIndex).getTransformer();

        DataSet[] dataSets = drawnDataSource.getDataSets();
        for (DataSet ds : dataSets) {
            // Locks the data set so its values and count cannot change between computing the index
            // window and reading points.
            synchronized (ds) {
                if ((!PropertyUtils.getBoolean(ds.getProperty("visible"), true))
                        || ds.getDataCount() == 0) {
                    continue;
                }

                // The previous IndexWindow is passed in and reused across data sets to avoid
                // allocating one per set.
                indexWindow = ds.getIndexWindow(dataWindow, true, indexWindow);
                indexRange = indexWindow.getXRange();
                if (!indexRange.isDefined()) {
                    continue;
                }

                // An empty or inverted index range means no point of this set falls in the visible
                // window.
                if (indexRange.getLength() <= 0) {
                    continue;
                }

                Style defaultStyle = getStyleForDataSet(ds);

                // data set may contain undefined value
                if (ds.getUndefValue() != null) {
                    double undef = ds.getUndefValue();

                    double max = indexRange.getMax();
                    int prevIndex = indexRange.getMin();
                    double y;
                    int j;
                    for (j = indexRange.getMin(); j
                            <= max; j++) {
                        y = ds.getY(j);
                        // A point is treated as a gap when its raw y equals the undefined marker
                        // or when the y-axis transformer maps it onto that marker; either way the
                        // polyline is split so no segment is drawn across the gap.
                        if (AssertUtils.areEqual(y, undef) || (transformer != null && AssertUtils.areEqual(transformer.apply(y), undef))) {
                            // Only flush a run when at least one defined point precedes this gap;
                            // consecutive undefined values leave prevIndex ahead of j and draw
                            // nothing.
                            if (j > prevIndex) {
                                // Uses the shared field indexRange, not the local one, so this
                                // renderer must not draw from two threads at once.
                                this.indexRange.set(prevIndex, j - 1);
                                if (this.indexRange.getLength() > 0) {
                                    points = Cache.getDisplayPoints(this.indexRange.getLength());
                                    points = coordinateSystem.toDisplay(ds, this.indexRange, points);
                                    points = clipLinesIfNecessary(points);
                                    draw(g2, points, defaultStyle, ds);
                                    // Each DisplayPoints buffer taken from Cache is released right
                                    // after drawing; it must not be kept by draw implementations.
                                    Cache.release(points);
                                }
                            }
                            // The next run starts just after the undefined point; prevIndex may
                            // pass max, which suppresses the trailing flush.
                            prevIndex = j + 1;
                        }
                    }
                    // After the loop j is max + 1, so this draws the tail run. For example, with
                    // range 0..9 and an undefined value at 4, the loop draws 0..3 and this draws
                    // 5..9.
                    if (j > prevIndex) {
                        this.indexRange.set(prevIndex, j - 1);
                        if (this.indexRange.getLength() > 0) {
                            points = Cache.getDisplayPoints(this.indexRange.getLength());
                            points = coordinateSystem.toDisplay(ds, this.indexRange, points);
                            points = clipLinesIfNecessary(points);
                            draw(g2, points, defaultStyle, ds);
                            Cache.release(points);
                        }
                    }
                } else if (indexRange.getLength() > 0) { // normal drawing
                    // Points are clipped to the plot rectangle only when the renderer was built
                    // with clipLines set.
                    points = Cache.getDisplayPoints(indexRange.getLength());
                    points = coordinateSystem.toDisplay(ds, indexRange, points);
                    points = clipLinesIfNecessary(points);
                    draw(g2, points, defaultStyle, ds);
                    Cache.release(points);
                }
            }
        }
    }

    private DisplayPoints clipLinesIfNecessary(DisplayPoints points) {
        if (clipLines) {
            return GraphicsUtils.clipBoundaryPoints(points, getPlotRect(), this instanceof PolylineChartRenderer);
        } else {
            return points;
        }
    }

    /**
     * A selection hint reporting no selected points and no data set.
     */
    private static class FalseSelectionHint implements SelectionHint {

        @Override
        public DataSet getDataSet() {
            return null;
        }

        @Override
        public boolean isSelected(int index) {
            return false;
        }

        @Override
        public int[] getSelectedIndices() {
            return new int[0];
        }
    }

    protected boolean requiresClipping() {
        return true;
    }

    protected PointsSelectionModel getPointsSelectionModel(DataSet dataSet) {
        // Null means the chart defines no point selection for this data set, so all points draw
        // unselected.
        return getChart().isPointsSelectionModelDefined(dataSet) ? getChart().getPointsSelectionModel(dataSet) : null;
    }

    protected void draw(Graphics2D g2, DisplayPoints points, Style defaultStyle, DataSet dataSet) {

        // An empty buffer produces nothing, and getIndexRange would have no meaningful minimum.
        if (points.getSize() == 0) {
            return;
        }

        PointsSelectionModel selectionModel = getPointsSelectionModel(dataSet);
        if (containsRenderingHintForDataSet(dataSet)) {
            // The first index of the buffer maps display position i back to data index index + i.
            int index = points.getIndexRange().getMin();
            int[] xCoord = points.getXValues();
            int[] yCoord = points.getYValues();

            if (containsRenderingHintForDataPoints(dataSet)) {
                // Per-point hints take precedence; a point without its own hint falls back to the
                // default style.
                for (int i = 0; i < xCoord.length; i++) {
                    DisplayPoint point = new DisplayPoint(this, dataSet, index + i, xCoord[i], yCoord[i]);
                    RenderingHint hint = getRenderingHint(dataSet, index + i);
                    Style pointStyle = (hint != null) ? hint.getStyle(point, defaultStyle) : defaultStyle;

                    if (pointStyle != null) {
                        boolean selected = (selectionModel != null) ? selectionModel.isSelectedIndex(index + i) : false;
                        draw(g2, xCoord[i], yCoord[i], selected, pointStyle);
                    }
                }
            } else {
                RenderingHint hint = getRenderingHint(dataSet);

                for (int i = 0; i < xCoord.length; i++) {
                    DisplayPoint point = new DisplayPoint(this, dataSet, index + i, xCoord[i], yCoord[i]);
                    // The hint is used without a null check, because this branch is reached only
                    // when a data-set-level hint was registered; a hint that returns a null Style
                    // skips the point.
                    Style pointStyle = hint.getStyle(point, defaultStyle);

                    if (pointStyle != null) {
                        boolean selected = (selectionModel != null) ? selectionModel.isSelectedIndex(index + i) : false;
                        draw(g2, xCoord[i], yCoord[i], selected, pointStyle);
                    }
                }
            }
        } else {
            // With no hints the whole buffer is handed to the bulk draw, which subclasses may
            // optimize.
            draw(g2, points, selectionModel, defaultStyle);
        }
    }

    protected void draw(Graphics2D g2, DisplayPoints displayPoints, PointsSelectionModel selectionModel, Style style) {
    }

    protected void draw(Graphics2D g2, int x, int y, boolean selected, Style style) {
    }

    protected void draw(Graphics2D g2, int[] xPoints, int[] yPoints, Style style) {        
    }

    private void drawAnnotations(Graphics2D g2, DataSource dataSource, CoordinateSystem coordinateSystem) {
        DataWindow dataWindow = coordinateSystem.getVisibleDataWindow(null);

        if (!dataWindow.isDefined()) {
            return;
        }

        DisplayPoints points = null;
        int dataSetCount = dataSource.getDataSetsCount();
        for (int i = 0; i < dataSetCount; i++) {
            DataSet ds = dataSource.getDataSet(i);
            // Data sets with no annotation set at any level are skipped entirely.
            if (dataAnnotationsManager.containsObject(ds)) {
                // Passing null makes getIndexWindow create a fresh window for each annotated data
                // set.
                IndexWindow indexWindow = ds.getIndexWindow(dataWindow, true, null);
                IndexRange indexRange = indexWindow.getXRange();
                if (!indexRange.isDefined()) { // do not draw empty data sets
                    continue;
                }

                // data set may contain undefined value
                if (ds.getUndefValue() != null) {
                    double undef = ds.getUndefValue();

                    double max = indexRange.getMax();
                    int prevIndex = indexRange.getMin();
                    int j;
                    for (j = indexRange.getMin(); j <= max; j++) {
                        // Unlike draw, annotations split runs only on the raw undefined value; the
                        // axis transformer is not consulted here.
                        if (AssertUtils.areEqual(ds.getY(j), undef)) {
                            if (j > prevIndex) {
                                this.indexRange.set(prevIndex, j - 1);

                                // Same split as in draw: each defined run between undefined points
                                // gets its own display buffer.
                                points = Cache.getDisplayPoints(this.indexRange.getLength());
                                points = coordinateSystem.toDisplay(ds, this.indexRange, points);
                                drawAnnotations(g2, points, ds);
                                Cache.release(points);
                            }
                            prevIndex = j + 1;
                        }
                    }
                    // Draws annotations for the last run, from the point after the final gap up to
                    // max.
                    if (j > prevIndex) {
                        this.indexRange.set(prevIndex, j - 1);

                        points = Cache.getDisplayPoints(this.indexRange.getLength());
                        points = coordinateSystem.toDisplay(ds, this.indexRange, points);
                        drawAnnotations(g2, points, ds);
                        Cache.release(points);
                    }
                } else { // normal drawing
                    points = Cache.getDisplayPoints(indexRange.getLength());
                    points = coordinateSystem.toDisplay(ds, indexRange, points);
                    drawAnnotations(g2, points, ds);
                    Cache.release(points);
                }
            }
        }
    }

    private void drawAnnotations(Graphics2D g2, DisplayPoints points, DataSet dataSet) {
        int[] xCoord = points.getXValues();
        int index = points.getIndexRange().getMin();

        if (dataAnnotationsManager.containsObject(dataSet)) {
            if (dataAnnotationsManager.containsDataPointsObject(dataSet)) {
                for (int i = 0; i < xCoord.length; i++) {
                    DisplayPoint point = getDisplayPoint(new DataPoint(dataSet, index + i));
                    adjustDisplayPoint(point);
                    DataAnnotation annotation = getDataAnnotation(dataSet, index + i);
                    if (annotation != null) {
                        annotation.draw(g2, point);
                    }
                }
            } else {
                DataAnnotation annotation = getDataAnnotation(dataSet);

                for (int i = 0; i < xCoord.length; i++) {
                    DisplayPoint point = getDisplayPoint(new DataPoint(dataSet, index + i));
                    adjustDisplayPoint(point);
                    // No null check here: a data set registered for annotations without per-point
                    // objects is expected to have a data-set-level annotation.
                    annotation.draw(g2, point);
                }
            }
        }
    }

    /**
     * Hook for subclasses to move a point before it is annotated; the default leaves it unchanged.
     */
    protected void adjustDisplayPoint(DisplayPoint point) {
    } // so adjusted point can be used by data picker

    /**
     * Returns the legend items of the data sets of this renderer.
     *
     * @return one legend item for every data set that is visible and visible in legend,
     * or an empty array if there is no DataSource or this renderer is not visible
     * (in the chart or in the legend).
     */
    public LegendItem[] getLegendItems() {
        if (dataSource != null && isVisible() && isVisibleInLegend()) {
            LegendItem[] legendItems;
            // Locked on the data source so the set count and the sets read stay consistent.
            synchronized (dataSource) {
                // An insertion-ordered set keeps legend items in data source order and lists a
                // data set once even if the source holds it twice.
                Set<DataSet> visibleDataSets = new LinkedHashSet<>();
                int dataSetCnt = dataSource.getDataSetsCount();
                for (int i = 0; i < dataSetCnt; i++) {
                    DataSet ds = dataSource.getDataSet(i);
                    if (PropertyUtils.getBoolean(ds.getProperty("visible"), true)
                            && PropertyUtils.getBoolean(ds.getProperty("visibleInLegend"), true)) {
                        visibleDataSets.add(ds);
                    }
                }

                legendItems = new LegendItem[visibleDataSets.size()];
                int index = 0;
                for (DataSet ds : visibleDataSets) {
                    legendItems[index++] = new LegendItemExt(ds);
                }
            }
            return legendItems;
        } else {
            return new LegendItem[0];
        }
    }

    /**
     * Sets a Style object for the renderer.
     * 
     * @param index index of the Style which might be needed in appropriate representation
     * of the DataSet managed by the renderer.
     * @param style Style to define some - for example - a default data Set color, <b>visual</b>
     * parameters of other renderer's objects: axis, grid symbols or data labels.
     */
    public void setStyle(int index, Style style) {
        // Only negative indices are refused; any non-negative index is accepted.
        AssertUtils.indexInBounds(index, Integer.MAX_VALUE);
        stylesManager.setStyle(index, style);
        repaintChart();
    }

    public void setStyles(Style[] styles) {
        stylesManager.setStyles(styles);
        repaintChart();
    }

    /**
     * Returns a Style for the renderer.
     * 
     * @param index index of the Style which might be needed in appropriate representation
     * of a DataSet managed by the renderer.
     * @return Style possibly defined both by user and renderer.
     */
    public Style getStyle(int index) {
        AssertUtils.indexInBounds(index, Integer.MAX_VALUE);
        return stylesManager.getStyle(index);
    }

    /**
     * Returns an array of Styles.
     * 
     * @return an array of Styles.
     */
    public Style[] getStyles() {
        return stylesManager.getStyles();
    }

    protected void dataSourceHasChanged(DataSourceEvent evt) {
        // Synchronizes on the current source so the set list cannot change while listeners are
        // swapped. dataSource must be non-null here.
        synchronized (dataSource) {
            // Listeners are removed from the previous set array first, so a set that stays in the
            // source is not registered twice.
            unregisterDataSetListener(dataSets);
            dataSets = dataSource.getDataSets();
            registerDataSetListener(dataSets);
            Chart chart = getChart();
            if (chart != null) {
                // Default styles are dropped so they are regenerated for the new set list when the
                // chart next asks for them.
                stylesManager.releaseDefaultStyles();
                chart.dataSourceChanged(evt, this);
            }
        }
    }

    protected void dataSetHasChanged(DataSetEvent evt) {
        Chart chart = getChart();
        if (chart != null) {
            chart.dataSetChanged(evt, this);
        }
    }

    /**
     * Creates a default Style which can be used by a ChartRenderer depending
     * on a chosen color.
     *
     * @param color color to be described by Style
     * @return a Style with a 1 pixel stroke, the darker {@code color} and {@code color}
     */
    protected Style generateDefaultStyle(Color color) {
        // For example, for blue this gives a 1 pixel stroke using a darker blue and then the blue
        // itself.
        return new Style(new BasicStroke(1.0f), color.darker(), color);
    }

    /**
     * Draws a data into representative symbol used in legend. The symbol drawn
     * illustrates the data actual visual represented as it is rendered in the
     * plot area.
     * 
     * Note: Applicable <b>clip</b> of the graphics context may be expected.
     *
     * @param g2 graphics to draw on
     * @param width width of the symbol to be drawn
     * @param height height of the symbol to be drawn
     * @param style Style to be applied to the symbol
     */
    protected void drawLegendSymbol(Graphics2D g2, int width, int height, Style style) {        
    }

    protected Style getStyleForDataSet(DataSet ds) {
        // The flag true is passed along with the data set when asking the styles manager for its
        // style.
        return stylesManager.getStyleForDataSet(ds, true);
    }

    /**
     * Finds the data points of a DataSet, within the given data window, whose x values
     * are nearest to the x value of {@code point}.
     *
     * @param dataWindow data window limiting the scanned index range
     * @param dataSet dataSet which is scanned with a consideration of its indexRange
     * @param point point whose x value is looked for. It does not have to be
     * equal to any x value contained in the DataSet
     * @return closest DataPoints (sorted in ascending order if more DataPoints were located)
     */
    protected DataPoint[] findNearestDataPoints(DataWindow dataWindow, DataSet dataSet, DoublePoint point) {
        // Passing false here keeps the window exact, unlike the drawing code, which passes true.
        IndexRange indexRange = dataSet.getIndexWindow(dataWindow, false, null).getXRange();

        if (!indexRange.isDefined()) {
            return new DataPoint[]{};
        }

        int left = indexRange.getMin();
        int right = indexRange.getMax();

        double x = point.getX();

        // A single visible point is always the nearest one.
        if (indexRange.getLength() == 1) {
            return new DataPoint[]{new DataPoint(dataSet, left)};
        }

        // Picks outside the data range snap to the nearest end point instead of running the
        // search.
        if (x <= dataSet.getX(left)) {
            return new DataPoint[]{new DataPoint(dataSet, left)};
        }
        if (x >= dataSet.getX(right)) {
            return new DataPoint[]{new DataPoint(dataSet, right)};
        }

        int index = -1;
        // Binary search over x, which assumes the data set's x values are sorted ascending. An
        // exact match returns that single point.
        while (left <= right) {
            index = (left + right) / 2;
            double val = dataSet.getX(index);
            if (val < x) {
                left = index + 1;
            } else if (val > x) {
                right = index - 1;
            } else {
                return new DataPoint[]{new DataPoint(dataSet, index)};
            }
        }
        // With no exact match, index is the last probed position; its neighbours within the range
        // are added too, so the caller compares up to three candidates. For example, with xs
        // 0,10,20,30 and x = 12, the search ends at index 1 and returns indices 0, 1 and 2.
        List points = new ArrayList(3);
        if (index > indexRange.getMin()) {
            points.add(new DataPoint(dataSet, index - 1));
        }
        points.add(new DataPoint(dataSet, index));
        if (index < indexRange.getMax()) {
            points.add(new DataPoint(dataSet, index + 1));
        }
        return (DataPoint[]) points.toArray(new DataPoint[points.size()]);
    }

    protected void repaintChart() {
        // Repainting is skipped while the chart is detached or not showing.
        if (chart != null && chart.isShowing()) {
            chart.repaintChart();
        }
    }

    protected void updateLegend() {
        // The legend is refreshed only if the chart is showing and has a visible legend.
        if (chart != null && chart.isShowing() && chart.isLegendVisible()) {
            chart.getLegend().update();
        }
    }

    private class DataSetListenerImpl implements DataSetListener {

        @Override
        public void dataSetChanged(DataSetEvent evt) {
            dataSetHasChanged(evt);
        }
    }

    private class DataSourceListenerImpl implements DataSourceListener {

        @Override
        public void dataSourceChanged(DataSourceEvent evt) {
            dataSourceHasChanged(evt);
        }
    }

    protected class LegendItemExt extends LegendItem {

        public LegendItemExt(DataSet dataSet) {
            super(dataSet);
        }

        @Override
        protected void drawSymbol(Graphics2D g2) {
            // The symbol is drawn only while the renderer remains visible in the legend; the item
            // is otherwise left blank.
            if (ChartRenderer.this.isVisibleInLegend()) {
                ChartRenderer.this.drawLegendSymbol(g2, super.getLegend().getSymbolSize(), super.getPreferredSize().height, ChartRenderer.this.getStyleForDataSet(getDataSet()));
            }
        }
    }
}
