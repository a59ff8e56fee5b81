package cern.jdve;

import cern.jdve.data.DataSet;
import cern.jdve.event.AxisEvent;
import cern.jdve.event.AxisListener;
import cern.jdve.scale.CategoryStepsDefinition;
import cern.jdve.scale.DefaultStepsDefinition;
import cern.jdve.scale.LogarithmicStepsDefinition;
import cern.jdve.scale.TimeStepsDefinition;
import cern.jdve.utils.AssertUtils;
import cern.jdve.utils.DataRange;
import cern.jdve.utils.DoubleArray;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.swing.SwingConstants;

/**
 * The Class Scale.
 */
public class Scale {

    /** The Constant PROPERTY_RANGE. */
    public static final String PROPERTY_RANGE = "range";

    /** The Constant PROPERTY_AUTO_CROSSING. */
    public static final String PROPERTY_AUTO_CROSSING = "autoCrossing";

    /** The Constant PROPERTY_CROSSING_VALUE. */
    public static final String PROPERTY_CROSSING_VALUE = "crossingValue";

    /** The Constant PROPERTY_VALUE_FORMAT. */
    public static final String PROPERTY_VALUE_FORMAT = "valueFormat";

    /** The Constant PROPERTY_VISIBLE. */
    public static final String PROPERTY_VISIBLE = "visible";

    /** The Constant PROPERTY_TITLE_FONT. */
    public static final String PROPERTY_TITLE_FONT = "titleFont";

    /** The Constant PROPERTY_TITLE_COLOR. */
    public static final String PROPERTY_TITLE_COLOR = "titleColor";

    /** The Constant PROPERTY_LABEL_VISIBLE. */
    public static final String PROPERTY_LABEL_VISIBLE = "labelVisible";

    /** The Constant PROPERTY_AXIS_VISIBLE. */
    public static final String PROPERTY_AXIS_VISIBLE = "axisVisible";

    /** The Constant PROPERTY_TITLE_VISIBLE. */
    public static final String PROPERTY_TITLE_VISIBLE = "titleVisible";

    /** The Constant PROPERTY_TITLE_ALIGNMENT. */
    public static final String PROPERTY_TITLE_ALIGNMENT = "titleAlignment";

    /** The Constant PROPERTY_TITLE. */
    public static final String PROPERTY_TITLE = "title";

    /** The Constant PROPERTY_MINOR_TICK_VISIBLE. */
    public static final String PROPERTY_MINOR_TICK_VISIBLE = "minorTickVisible";

    /** The Constant PROPERTY_MAJOR_TICK_VISIBLE. */
    public static final String PROPERTY_MAJOR_TICK_VISIBLE = "majorTickVisible";

    /** The Constant PROPERTY_STROKE. */
    public static final String PROPERTY_STROKE = "stroke";

    /** The Constant PROPERTY_TICK_LAYOUT. */
    public static final String PROPERTY_TICK_LAYOUT = "tickLayout";

    /** The Constant PROPERTY_FOREGROUND_COLOR. */
    public static final String PROPERTY_FOREGROUND_COLOR = "foregroundColor";

    /** The Constant PROPERTY_MINOR_TICK_SIZE. */
    public static final String PROPERTY_MINOR_TICK_SIZE = "minorTickSize";

    /** The Constant PROPERTY_MAJOR_TICK_SIZE. */
    public static final String PROPERTY_MAJOR_TICK_SIZE = "majorTickSize";

    /** The Constant PROPERTY_LABEL_ROTATION. */
    public static final String PROPERTY_LABEL_ROTATION = "labelRotation";

    /** The Constant PROPERTY_LABEL_OFFSET. */
    public static final String PROPERTY_LABEL_OFFSET = "labelOffset";

    /** The Constant PROPERTY_LABEL_FONT. */
    public static final String PROPERTY_LABEL_FONT = "labelFont";

    /** The Constant PROPERTY_LABEL_FOREGROUND. */
    public static final String PROPERTY_LABEL_FOREGROUND = "labelForeground";

    /** The Constant PROPERTY_POSITION. */
    public static final String PROPERTY_POSITION = "position";

    /** The Constant PROPERTY_STEPS_DEFINITIONS. */
    public static final String PROPERTY_STEPS_DEFINITIONS = "stepsDefinition";

    /** The Constant TICK_INSIDE. */
    public static final int TICK_INSIDE = 1;

    /** The Constant TICK_OUTSIDE. */
    public static final int TICK_OUTSIDE = 2;

    /** The Constant TICK_CROSS. */
    public static final int TICK_CROSS = 3;

    /** The Constant TITLE_LEFT. */
    public static final int TITLE_LEFT = 2;

    /** The Constant TITLE_CENTER. */
    public static final int TITLE_CENTER = 0;

    /** The Constant TITLE_RIGHT. */
    public static final int TITLE_RIGHT = 4;

    /** The property change support. */
    private final PropertyChangeSupport propertyChangeSupport;

    /** The steps definition. */
    private StepsDefinition stepsDefinition;

    public static enum ScalePosition {

        LEFT,
        RIGHT,
        TOP,
        BOTTOM

    }

    /** The foreground color. */
    private Color foregroundColor = Color.black;

    /** The font transform. */
    private final AffineTransform fontTransform;

    /** The stroke. */
    private Stroke stroke = new BasicStroke(1.f, BasicStroke.CAP_BUTT,
        BasicStroke.JOIN_BEVEL);

    /** The label visible. */
    private boolean labelVisible = true;

    /** The label renderer. */
    private LabelRenderer labelRenderer;

    /** The label offset. */
    private int labelOffset = 3;

    /** The tick layout. */
    private int tickLayout = TICK_OUTSIDE;

    /** The major tick size. */
    private int majorTickSize = 5;

    /** The minor tick size. */
    private int minorTickSize = 3;

    /** The major tick visible. */
    private boolean majorTickVisible = true;

    /** The minor tick visible. */
    private boolean minorTickVisible = true;

    /** The title. */
    private String title;

    /** The title alignment. */
    private int titleAlignment = TITLE_CENTER;

    /** The title visible. */
    private boolean titleVisible = true;

    /** The title renderer. */
    private final LabelRenderer titleRenderer;

    /** The axis. */
    private Axis axis;

    /** The axis visible. */
    private boolean axisVisible = true;

    /** The bounds. */
    protected Rectangle bounds;

    /** The visible. */
    private boolean visible = true;

    /** The chart. */
    private Chart chart;

    /** The coordinate system. */
    protected CoordinateSystem coordinateSystem;

    /** The value format. */
    private ValueFormat valueFormat;

    /** The crossing value. */
    private double crossingValue;

    /** The auto crossing. */
    private boolean autoCrossing;

    /** The prev visble range. */
    private final DataRange prevVisbleRange = new DataRange();

    /** The cached dimension. */
    private final Dimension cachedDimension = new Dimension(-1, -1);

    /** The prev label height. */
    private int prevLabelHeight = -1;

    /** The synchronizer. */
    private ScaleSynchronizer synchronizer;

    /** The position. */
    private ScalePosition position;

    /**
     * Instantiates a new scale. <br>
     * The Scale class provides access to the individual label text, the ticks position access, control over the
     * appearance of ticks and the labels, methods for controlling the scaling, etc.
     * 
     * @pre none
     * @post return scale
     */
    public Scale() {

        propertyChangeSupport = new PropertyChangeSupport(this);

        // The steps definition is set first, because setStepsDefinition hands this scale to it and
        // updates it right away.
        setStepsDefinition(new DefaultStepsDefinition());

        LabelRenderer lr = new LabelRenderer();
        lr.setBorder(null);
        setLabelRenderer(lr);

        // default values
        titleRenderer = new LabelRenderer();
        titleRenderer.setBackground(null);
        titleRenderer.setBorder(null);
        // This runs before the axis is set, so setupAlignment does nothing yet. The alignment is
        // applied again later in setAxis.
        setTitleAlignment(TITLE_CENTER);

        fontTransform = new AffineTransform();
        fontTransform.rotate(Math.toRadians(-90));

        setTitleFont(new Font("Dialog", Font.BOLD, 12));

        // Auto crossing is on by default, so scales follow the plot edges until a crossing value
        // is set.
        setAutoCrossing(true);

    }

    /**
     * Sets the axis.
     * 
     * @param newAxis the new axis
     * 
     * @pre newAxis &lt;&gt; null;
     * @post none
     */
    void setAxis(final Axis newAxis) {
        axis = newAxis;
        if (newAxis != null) {
            if (newAxis.isYAxis()) {
                // Y axis index 0 goes to the left. Every other index goes to the right.
                setPosition(axis.getIndex() == 0 ? ScalePosition.LEFT
                    : ScalePosition.RIGHT);
                // Y axis titles are drawn rotated by 90 degrees.
                titleRenderer.setRotation(90);
            } else if (newAxis.isXAxis()) {
                setPosition(ScalePosition.BOTTOM);
            }
            setupAlignment();
        }
    }

    /**
     * Sets the chart, this method is clled automatically by the Chart object when adds Scale object.
     * 
     * @param newChart the new chart
     */
    void setChart(final Chart newChart) {
        chart = newChart;

        // The axis must already be set, since its index selects the coordinate system and its type
        // picks the opposite axis to listen to.
        coordinateSystem = chart.getCoordinateSystem(axis.getIndex());

        if (axis.isXAxis()) {
            // The listener goes on the opposite axis because title alignment depends on that
            // axis's changes.
            chart.getYAxis().addAxisListener(new AxisListenerImpl());
        } else {
            chart.getXAxis().addAxisListener(new AxisListenerImpl());
        }
    }

    /**
     * Adds the property change listener.
     * 
     * @param listener the listener
     */
    public void addPropertyChangeListener(final PropertyChangeListener listener) {
        propertyChangeSupport.addPropertyChangeListener(listener);
    }

    /**
     * Removes the property change listener.
     * 
     * @param listener the listener
     */
    public void removePropertyChangeListener(
        final PropertyChangeListener listener) {
        propertyChangeSupport.removePropertyChangeListener(listener);
    }

    /**
     * Gets the position.
     * 
     * @return the position
     */
    public ScalePosition getPosition() {
        return position;
    }

    /**
     * Sets the position.
     * 
     * @param position the new position
     */
    public void setPosition(final ScalePosition position) {
        AssertUtils.notNull("scale position", position);

        // X scales accept only TOP or BOTTOM, and Y scales only LEFT or RIGHT. This needs the axis
        // to be set first, because isXScale reads the axis.
        if (isXScale()) {
            if ((position != ScalePosition.BOTTOM)
                && (position != ScalePosition.TOP)) {
                throw new IllegalArgumentException("Illegal position");
            }
        } else {
            if ((position != ScalePosition.LEFT)
                && (position != ScalePosition.RIGHT)) {
                throw new IllegalArgumentException("Illegal position");
            }
        }

        final ScalePosition oldValue = this.position;
        this.position = position;

        firePropertyChanged(PROPERTY_POSITION, oldValue, position);

    }

    /**
     * Gets the bounds.
     * 
     * @return the bounds
     */
    public Rectangle getBounds() {
        return bounds;
    }

    /**
     * Fire property changed.
     * 
     * @param propertyName the property name
     * @param oldValue the old value
     * @param newValue the new value
     */
    protected void firePropertyChanged(final String propertyName,
        final Object oldValue, final Object newValue) {
        propertyChangeSupport.firePropertyChange(propertyName, oldValue,
            newValue);
    }

    /**
     * Gets the chart.
     * 
     * @return chart
     * 
     * @pre none
     * @post return chart <> null;
     */
    public Chart getChart() {
        return chart;
    }

    /**
     * Gets the plot rect.
     * 
     * @return the plot rect
     */
    private Rectangle getPlotRect() {
        return chart.getArea().getPlotRect();
    }

    /**
     * Gets the axis.
     * 
     * @return axis
     * 
     * @pre none
     * @post return axis <> null;
     */
    public Axis getAxis() {
        return axis;
    }

    /**
     * Sets the category, this call is equivalent to setStepsDefinition(new CategoryStepsDefinition(true)).
     * 
     * @param category the new category
     * 
     * @pre none
     * @post none
     */
    public void setCategory(final boolean category) {
        if (category) {
            // An existing category definition is kept, so any data set attached to it is
            // preserved.
            if (!isCategory()) {
                setStepsDefinition(new CategoryStepsDefinition(true));
            }
        } else {
            setStepsDefinition(new DefaultStepsDefinition());
        }
    }

    /**
     * Sets the category, this call is equivalent to setStepsDefinition(new CategoryStepsDefinition(true, dataSet)).
     * 
     * @param dataSet the new category
     * 
     * @pre none
     * @post none
     */
    public void setCategory(final DataSet dataSet) {
        AssertUtils.notNull("DataSet", dataSet);
        setStepsDefinition(new CategoryStepsDefinition(true, dataSet));
    }

    /**
     * Checks if is category, checks if the StepsDefinition. is instance of CategoryStepsDefinition.
     * 
     * @return true, if is category
     *
     * @pre none
     * @post return none
     */
    public boolean isCategory() {
        return (getStepsDefinition() instanceof CategoryStepsDefinition);
    }

    /**
     * Sets the logarithm base of the scale, it initializes scale steps definition and axis transformer.
     * 
     * @param logBase the new log base
     * 
     * @pre logBase &gt; 0 && logBase &lt;&gt; 1 axis &lt;&gt; null;
     * @post none
     */
    public void setLogarithmic(final double logBase) {
        // The transformer lives on the axis, so a logarithmic scale can only be set up once the
        // scale is attached.
        if (axis == null) {
            throw new UnsupportedOperationException(
                "The method can be called when scale is added to a chart!");
        }
        axis.setTransformer(new LogarithmicAxisTransformer(logBase));
        setStepsDefinition(new LogarithmicStepsDefinition());
    }

    /**
     * Sets the time step unit. <br>
     * 
     * @pre none
     * @post none
     * 
     * @param step the new major step unit
     * @param subStep time unit values in milliseconds
     */
    public void setTimeStepUnit(final Double step, final Double subStep) {
        final TimeStepsDefinition sd = new TimeStepsDefinition();
        if (step != null) {
            // The time units are cut to whole milliseconds, so any fractional part is dropped.
            sd.setStepUnit(step.longValue());
        }
        if (subStep != null) {
            sd.setSubStepUnit(subStep.longValue());
        }
        setStepsDefinition(sd);
    }

    /**
     * Gets the steps definition.
     * 
     * @return stepsDefinition
     * 
     * @pre none
     * @post return stepsDefinition <> null;
     */
    public StepsDefinition getStepsDefinition() {
        return stepsDefinition;
    }

    /**
     * Sets the steps definition, the function sets to update the DataRange according to this StepsDefinition.
     * 
     * @param newStepsDefinition the new steps definition
     * 
     * @pre newStepsDefinition <> null;
     * @post none
     */
    public void setStepsDefinition(final StepsDefinition newStepsDefinition) {
        AssertUtils.notNull("steps definition", newStepsDefinition);
        final StepsDefinition oldValue = stepsDefinition;
        // The same instance is not attached or updated again. The change event still fires, but
        // PropertyChangeSupport suppresses it when the old and new values are the same object.
        if (newStepsDefinition != stepsDefinition) {
            stepsDefinition = newStepsDefinition;
            // The scale is attached before update because the definition computes its steps from
            // this scale.
            stepsDefinition.setScale(this);
            stepsDefinition.update();
        }
        firePropertyChanged(PROPERTY_STEPS_DEFINITIONS, oldValue,
            newStepsDefinition);
    }

    /**
     * Gets the label renderer.
     * 
     * @return labelRenderer
     * 
     * @pre none
     * @post return labelRenderer <> null;
     */
    public LabelRenderer getLabelRenderer() {
        return labelRenderer;
    }

    /**
     * Sets the label renderer allowing custom label renderer class, F.e. rotated labels.
     * 
     * @param newLabelRenderer The label renderer.
     * 
     * @pre newLabelRenderer <> null;
     * @post none
     */
    void setLabelRenderer(final LabelRenderer newLabelRenderer) {
        AssertUtils.notNull("label renderer", newLabelRenderer);
        labelRenderer = newLabelRenderer;
    }

    /**
     * Gets the label foreground.
     * 
     * @return labelColor
     * 
     * @pre none
     * @post return color <> null;
     */
    public Color getLabelForeground() {
        return labelRenderer.getForeground();
    }

    /**
     * Sets the label foreground.
     * 
     * @param labelColor the new label foreground
     * 
     * @pre labelColor <> null;
     * @post none
     */
    public void setLabelForeground(final Color labelColor) {
        final Color oldValue = labelRenderer.getForeground();
        labelRenderer.setForeground(labelColor);
        firePropertyChanged(PROPERTY_LABEL_FOREGROUND, oldValue, labelColor);
    }

    /**
     * Gets the label font.
     * 
     * @return Font
     * 
     * @pre none
     * @post return Font <> null;
     */
    public Font getLabelFont() {
        return labelRenderer.getFont();
    }

    /**
     * Sets the label font.
     * 
     * @param labelFont the new label font
     * 
     * @pre labelFont <> null;
     * @post none
     */
    public void setLabelFont(final Font labelFont) {
        final Font oldValue = labelRenderer.getFont();
        labelRenderer.setFont(labelFont);
        clearCachedDimension();
        firePropertyChanged(PROPERTY_LABEL_FONT, oldValue, labelFont);
    }

    /**
     * Gets the label offset from the axis line.
     * 
     * @return the label offset from the axis line
     * 
     * @pre none
     * @post none
     */
    public int getLabelOffset() {
        return labelOffset;
    }

    /**
     * Set the labels offset from the axis line.
     * 
     * @param labelOffset the new label offset from the axis line
     * 
     * @pre none
     * @post none
     */
    public void setLabelOffset(final int labelOffset) {
        final int oldValue = this.labelOffset;
        this.labelOffset = labelOffset;
        clearCachedDimension();
        firePropertyChanged(PROPERTY_LABEL_OFFSET, oldValue, labelOffset);
    }

    /**
     * Gets the label rotation.
     * 
     * @return labelRotation
     * 
     * @pre none
     * @post return (&gt;&eq 0 &amp;&amp; &lt;&lt 360)
     */
    public double getLabelRotation() {
        return labelRenderer.getRotation();
    }

    /**
     * Sets the label rotation.
     * 
     * @param labelRotation the new label rotation
     * 
     * @pre (&gt;&eq 0 &amp;&amp; &lt;&lt 360)
     * @post none
     */
    public void setLabelRotation(final double labelRotation) {
        final double oldValue = labelRenderer.getRotation();
        labelRenderer.setRotation(labelRotation);
        clearCachedDimension();
        firePropertyChanged(PROPERTY_LABEL_ROTATION, oldValue, labelRotation);
    }

    /**
     * Gets the major tick size.
     * 
     * @return majorTickSize
     * 
     * @pre none
     * @post return majorTickSize &gt;= 0
     */
    public int getMajorTickSize() {
        return majorTickSize;
    }

    /**
     * Sets the major tick length on display in pixels.
     * 
     * @param newSize the new major tick length on display in pixels.
     * 
     * @pre newSize &gt;= 0
     * @post none
     */
    public void setMajorTickSize(final int newSize) {
        AssertUtils.gtEqThanZero("major tick size", newSize);
        final int oldValue = majorTickSize;
        majorTickSize = newSize;
        clearCachedDimension();
        firePropertyChanged(PROPERTY_MAJOR_TICK_SIZE, oldValue, newSize);
    }

    /**
     * Gets the minor tick size.
     * 
     * @return minorTickSize
     * 
     * @pre none
     * @post return minorTickSize &gt;= 0;
     */
    public int getMinorTickSize() {
        return minorTickSize;
    }

    /**
     * Sets the minor tick length on display in pixels.
     * 
     * @param newSize the new minor tick length on display in pixels.
     * 
     * @pre newSize &gt;= 0
     * @post none
     */
    public void setMinorTickSize(final int newSize) {
        AssertUtils.gtEqThanZero("minor tick size", newSize);
        final int oldValue = minorTickSize;
        minorTickSize = newSize;
        clearCachedDimension();
        firePropertyChanged(PROPERTY_MINOR_TICK_SIZE, oldValue, newSize);
    }

    /**
     * Gets the tick drawing type. Possible values are Scale.TICK_INSIDE, Scale.TICK_OUTSIDE, Scale.TICK_CROSS.
     * 
     * @return tickLayout
     * 
     * @pre none
     * @post return tickLayout is in (Scale.TICK_INSIDE, Scale.TICK_OUTSIDE, Scale.TICK_CROSS)
     */
    public int getTickLayout() {
        return tickLayout;
    }

    /**
     * Sets the tick drawing type.<br>
     * Possible values are:
     * <ul>
     * <li>Scale.TICK_INSIDE</li>
     * <li>Scale.TICK_OUTSIDE</li>
     * <li>Scale.TICK_CROSS</li>
     * </ul>
     * 
     * @param newLayout the new tick drawing type.
     * 
     * @pre newLayout is in (Scale.TICK_INSIDE, Scale.TICK_OUTSIDE, Scale.TICK_CROSS)
     * @post none
     */
    public void setTickLayout(final int newLayout) {
        // The check relies on the tick constants being the consecutive values 1 to 3.
        if ((newLayout < TICK_INSIDE) || (newLayout > TICK_CROSS)) {
            throw new IllegalArgumentException("Incorrect tick layout!");
        }

        final int oldValue = tickLayout;
        tickLayout = newLayout;
        clearCachedDimension();
        firePropertyChanged(PROPERTY_TICK_LAYOUT, oldValue, newLayout);
    }

    /**
     * Sets the scale step unit, the method automatically switches to default steps definition.
     * 
     * @param step major step
     * @param subStep minor step
     * 
     * @pre none
     * @post none
     */
    public void setStepUnit(final Double step, final Double subStep) {
        final DefaultStepsDefinition dsd = new DefaultStepsDefinition();
        if (step != null) {
            dsd.setStepUnit(step);
        }
        if (subStep != null) {
            dsd.setSubStepUnit(subStep);
        }
        setStepsDefinition(dsd);
        // Clearing the transformer undoes any logarithmic mapping set by setLogarithmic, so the
        // default steps work on linear values.
        if (axis != null) {
            axis.setTransformer(null);
        }
    }

    /**
     * SetMajorStep.
     * 
     * @param step the major step 
     * @pre none
     * @post none
     */
    void setMajorStep(final Double step) {
        DefaultStepsDefinition dsd = null;
        if (getStepsDefinition() instanceof DefaultStepsDefinition) {
            dsd = (DefaultStepsDefinition)getStepsDefinition();
        } else {
            dsd = new DefaultStepsDefinition();
            setStepsDefinition(dsd);
        }
        // The step is applied even when this definition was just created and already updated by
        // setStepsDefinition, so update runs again afterwards.
        dsd.setStepUnit(step);
        dsd.update();
        repaintChart();
    }

    /**
     * Sets the minor step.
     * 
     * @param step the minor step  
     * 
     * @pre none
     * @post none
     */
    void setMinorStep(final Double step) {
        DefaultStepsDefinition dsd = null;
        if (getStepsDefinition() instanceof DefaultStepsDefinition) {
            dsd = (DefaultStepsDefinition)getStepsDefinition();
        } else {
            dsd = new DefaultStepsDefinition();
            setStepsDefinition(dsd);
        }
        dsd.setSubStepUnit(step);
        dsd.update();
        repaintChart();
    }

    /**
     * Sets the major time step.
     * 
     * @param step time unit value in milliseconds
     * 
     * @pre none
     * @post none
     */
    void setMajorTimeStep(final Double step) {
        TimeStepsDefinition dsd = null;
        if (getStepsDefinition() instanceof TimeStepsDefinition) {
            dsd = (TimeStepsDefinition)getStepsDefinition();
        } else {
            dsd = new TimeStepsDefinition();
            setStepsDefinition(dsd);
        }
        // The step must be non-null here, because it is unboxed with no check.
        dsd.setStepUnit(step.longValue());
        dsd.update();
        repaintChart();
    }

    /**
     * Sets the minor time step
     * 
     * @param step  time unit in milliseconds
     * 
     * @pre none 
     * @post none
     */
    void setMinorTimeStep(final Double step) {
        TimeStepsDefinition dsd = null;
        if (getStepsDefinition() instanceof TimeStepsDefinition) {
            dsd = (TimeStepsDefinition)getStepsDefinition();
        } else {
            dsd = new TimeStepsDefinition();
            setStepsDefinition(dsd);
        }
        dsd.setSubStepUnit(step.longValue());
        dsd.update();
        repaintChart();
    }

    /**
     * Sets the foreground color.
     * 
     * @param foregroundColor the new foreground color
     * 
     * @pre foregroundColor <> null;
     * @post none
     */
    public void setForegroundColor(final Color foregroundColor) {
        final Color oldValue = this.foregroundColor;
        this.foregroundColor = foregroundColor;
        firePropertyChanged(PROPERTY_FOREGROUND_COLOR, oldValue, foregroundColor);
    }

    /**
     * Gets the stroke.
     * 
     * @return stroke
     * 
     * @pre none
     * @post return stroke <> null;
     */
    public Stroke getStroke() {
        return stroke;
    }

    /**
     * Sets the stroke.
     * 
     * @param stroke the new stroke
     * 
     * @pre stroke <> null;
     * @post none
     */
    public void setStroke(final Stroke stroke) {
        final Stroke oldValue = this.stroke;
        this.stroke = stroke;
        firePropertyChanged(PROPERTY_STROKE, oldValue, stroke);
    }

    /**
     * Checks if is major tick visible.
     * 
     * @return true, if is major tick visible
     * 
     * @pre none
     * @post return none
     */
    public boolean isMajorTickVisible() {
        return majorTickVisible;
    }

    /**
     * Sets the major tick visible.
     * 
     * @param majorTickVisible visibility property
     * 
     * @pre none
     * @post none
     */
    public void setMajorTickVisible(final boolean majorTickVisible) {
        final boolean oldValue = this.majorTickVisible;
        this.majorTickVisible = majorTickVisible;
        clearCachedDimension();
        firePropertyChanged(PROPERTY_MAJOR_TICK_VISIBLE, oldValue, majorTickVisible);
    }

    /**
     * Checks if is minor tick visible.
     * 
     * @return true, if is minor tick visible
     * 
     * @pre none
     * @post none
     */
    public boolean isMinorTickVisible() {
        return minorTickVisible;
    }

    /**
     * Sets the minor tick visible.
     * 
     * @param minorTickVisible the new minor tick visible
     * 
     * @pre none
     * @post none
     */
    public void setMinorTickVisible(final boolean minorTickVisible) {
        final boolean oldValue = this.minorTickVisible;
        this.minorTickVisible = minorTickVisible;
        clearCachedDimension();
        firePropertyChanged(PROPERTY_MINOR_TICK_VISIBLE, oldValue, minorTickVisible);
    }

    /**
     * Gets the title renderer.
     * 
     * @return labelRenderer
     * 
     * @pre none
     * @post return labelRenderer <> null;
     */
    public LabelRenderer getTitleRenderer() {
        return titleRenderer;
    }

    /**
     * Gets the title.
     * 
     * @return title
     * 
     * @pre none
     * @post return none
     */
    public String getTitle() {
        return title;
    }

    /**
     * Sets the title.
     * 
     * @param title the new title
     * 
     * @pre title <> null;
     * @post none
     */
    public void setTitle(final String title) {
        final String oldValue = this.title;
        this.title = title;
        clearCachedDimension();
        firePropertyChanged(PROPERTY_TITLE, oldValue, title);
    }

    /**
     * Gets the title alignment.
     * 
     * @return titleAlignment
     * 
     * @pre none
     * @post return titleAlignment is in (Scale.TITLE_RIGHT , Scale.TITLE_CENTER , Scale.TITLE_LEFT)
     */
    public int getTitleAlignment() {
        return titleAlignment;
    }

    /**
     * Sets the title alignment.<br>
     * Possible values are:
     * <ul>
     * <li>Scale.TITLE_RIGHT</li>
     * <li>Scale.TITLE_CENTER</li>
     * <li>Scale.TITLE_LEFT</li>
     * </ul>
     * 
     * @param titleAlignment the new title alignment
     * 
     * @pre titleAlignment is in (Scale.TITLE_RIGHT , Scale.TITLE_CENTER , Scale.TITLE_LEFT)
     * @post none
     */
    public void setTitleAlignment(final int titleAlignment) {
        AssertUtils
            .belongsToEnum("title alignment", new int[] {
                TITLE_CENTER, TITLE_LEFT, TITLE_RIGHT }, titleAlignment);

        final int oldValue = this.titleAlignment;
        this.titleAlignment = titleAlignment;
        setupAlignment();
        firePropertyChanged(PROPERTY_TITLE_ALIGNMENT, oldValue, titleAlignment);
    }

    /**
     * Setup alignment.
     */
    private void setupAlignment() {
        if (axis != null) {
            if (axis.isXAxis()) {
                if ((chart != null)
                    && (chart.getXScale().getPosition() == ScalePosition.TOP)) {
                    titleRenderer.setVerticalAlignment(SwingConstants.TOP);
                } else {
                    titleRenderer.setVerticalAlignment(SwingConstants.BOTTOM);
                }
                titleRenderer.setHorizontalAlignment(titleAlignment);
            } else if (axis.isYAxis()) {
                // This checks the chart's X scale position against RIGHT, which setPosition never
                // allows for an X scale, so the else branch always runs.
                if ((chart != null)
                    && (chart.getXScale().getPosition() == ScalePosition.RIGHT)) {
                    titleRenderer.setHorizontalAlignment(SwingConstants.RIGHT);
                } else {
                    titleRenderer.setHorizontalAlignment(SwingConstants.LEFT);
                }
                switch (titleAlignment) {
                case TITLE_CENTER:
                    titleRenderer.setVerticalAlignment(SwingConstants.CENTER);
                    break;
                case TITLE_LEFT:
                    titleRenderer.setVerticalAlignment(SwingConstants.BOTTOM);
                    break;
                case TITLE_RIGHT:
                    titleRenderer.setVerticalAlignment(SwingConstants.TOP);
                    break;
                default:
                    break;
                }
            }
        }
    }

    /**
     * Checks if is title visible.
     * 
     * @return true, if is title visible
     * 
     * @pre none
     * @post return none
     */
    public boolean isTitleVisible() {
        return titleVisible;
    }

    /**
     * Title visible.
     * 
     * @return true, if the title is visible and set
     */
    private boolean titleVisible() {
        return titleVisible && (title != null);
    }

    /**
     * Sets the title visible.
     * 
     * @param titleVisible visibility
     * 
     * @pre none
     * @post none
     */
    public void setTitleVisible(final boolean titleVisible) {
        final boolean oldValue = this.titleVisible;
        this.titleVisible = titleVisible;
        clearCachedDimension();
        firePropertyChanged(PROPERTY_TITLE_VISIBLE, oldValue, titleVisible);
    }

    /**
     * Checks if is axis visible.
     * 
     * @return true, if is axis visible
     * 
     * @pre none
     * @post return none
     */
    public boolean isAxisVisible() {
        return axisVisible;
    }

    /**
     * Sets the axis visible.
     * 
     * @param axisVisible the new axis visible
     * 
     * @pre none
     * @post none
     */
    public void setAxisVisible(final boolean axisVisible) {
        final boolean oldValue = this.axisVisible;
        this.axisVisible = axisVisible;
        firePropertyChanged(PROPERTY_AXIS_VISIBLE, oldValue, axisVisible);
    }

    /**
     * Checks if is label visible.
     * 
     * @return true, if is label visible
     * 
     * @pre none
     * @post return none
     */
    public boolean isLabelVisible() {
        return labelVisible;
    }

    /**
     * Sets the label visible.
     * 
     * @param labelVisible the new label visible
     * 
     * @pre none
     * @post none
     */
    public void setLabelVisible(final boolean labelVisible) {
        final boolean oldValue = this.labelVisible;
        this.labelVisible = labelVisible;
        clearCachedDimension();
        firePropertyChanged(PROPERTY_LABEL_VISIBLE, oldValue, labelVisible);
    }

    /**
     * Gets the title color.
     * 
     * @return the title color
     * 
     * @pre none
     * @post none
     */
    public Color getTitleColor() {
        return titleRenderer.getForeground();
    }

    /**
     * Sets the title color.
     * 
     * @param titleColor the new title color
     * 
     * @pre titleColor <> null;
     * @post none
     */
    public void setTitleColor(final Color titleColor) {
        final Color oldValue = titleRenderer.getForeground();
        titleRenderer.setForeground(titleColor);
        firePropertyChanged(PROPERTY_TITLE_COLOR, oldValue, titleColor);
    }

    /**
     * Gets the title font.
     * 
     * @return Font
     * 
     * @pre none
     * @post return Font <> null;
     */
    public Font getTitleFont() {
        return titleRenderer.getFont();
    }

    /**
     * Sets the title font.
     * 
     * @param titleFont the new title font
     * 
     * @pre titleFont <> null;
     * @post none
     */
    public void setTitleFont(final Font titleFont) {
        final Font oldValue = titleRenderer.getFont();
        titleRenderer.setFont(titleFont);
        clearCachedDimension();
        firePropertyChanged(PROPERTY_TITLE_FONT, oldValue, titleFont);
    }

    /**
     * Checks if is visible.
     * 
     * @return true, if is visible
     * 
     * @pre none
     * @post return none
     */
    public boolean isVisible() {
        return visible;
    }

    /**
     * Sets the visible.
     * 
     * @param visible the new visible
     * 
     * @pre none
     * @post none
     */
    public void setVisible(final boolean visible) {
        final boolean oldValue = this.visible;
        this.visible = visible;
        clearCachedDimension();
        firePropertyChanged(PROPERTY_VISIBLE, oldValue, visible);
    }

    /**
     * Gets the value format.
     * 
     * @return the value format
     * 
     * @pre none
     * @post none
     */
    public ValueFormat getValueFormat() {
        return valueFormat;
    }

    /**
     * Sets the value format.
     * 
     * @param valueFormat the new value format
     * 
     * @pre valueFormat <> null;
     * @post none
     */
    public void setValueFormat(final ValueFormat valueFormat) {
        final ValueFormat oldValue = this.valueFormat;
        this.valueFormat = valueFormat;
        firePropertyChanged(PROPERTY_VALUE_FORMAT, oldValue, valueFormat);
    }

    /**
     * Computes the formated label for the value.
     * 
     * @param value the value
     * 
     * @return the string
     */
    public String computeLabel(final double value) {
        if (valueFormat != null) {
            return valueFormat.formatValue(value);
        }
        return getStepsDefinition().computeLabel(value);
    }

    /**
     * Gets the crossing value.
     * 
     * @return crossingValue
     * 
     * @pre none
     * @post return (crossingValue &gt; AbstractDataSet.MIN_VALUE &&
     *                        crossingValue &lt; AbstractDataSet.MAX_VALUE)
     */
    public double getCrossingValue() {
        // When auto crossing is on and the visible range is defined, the stored crossing value is
        // ignored and the range minimum is returned. The stored value is only a fallback until the
        // range is defined.
        if (isAutoCrossing() && axis.getVisibleRange().isDefined()) {
            return axis.getVisibleRange().getMin();
        }
        return crossingValue;
    }

    /**
     * Sets the crossing value.
     * 
     * @param crossingValue the new crossing value
     * 
     * @pre (crossingValue &gt; AbstractDataSet.MIN_VALUE &&
     *                   crossingValue &lt; AbstractDataSet.MAX_VALUE)
     * @post none
     */
    public void setCrossingValue(final double crossingValue) {
        final double oldValue = this.crossingValue;
        this.crossingValue = crossingValue;
        // Setting an explicit crossing value always turns auto crossing off, so the new value
        // actually takes effect.
        setAutoCrossing(false);
        firePropertyChanged(PROPERTY_CROSSING_VALUE, oldValue, crossingValue);
    }

    /**
     * Checks if isXScale() <br>
     * checks if axis is x axis
     * 
     *  @return true, if axis is x axis
     *  @pre none
     *  @post return none
     */
    protected boolean isXScale() {
        return axis.isXAxis();
    }

    /**
     * Checks if is auto crossing.
     * 
     * @return true, if is auto crossing
     * 
     * @pre none
     * @post none
     */
    public boolean isAutoCrossing() {
        return autoCrossing;
    }

    /**
     * Sets the auto crossing. When disabled, the scale is placed at the crossing value.
     * 
     * @param autoCrossing specifies if the scale should cross axis
     * 
     * @pre none
     * @post none
     */
    public void setAutoCrossing(final boolean autoCrossing) {
        final boolean oldValue = this.autoCrossing;
        this.autoCrossing = autoCrossing;
        firePropertyChanged(PROPERTY_AUTO_CROSSING, oldValue, autoCrossing);
    }

    /**
     * Synchronize this scale with specified one.
     * 
     * @param scale the scale instance that should be synchronized with this scale
     * @param sync enable or disable the synchronization
     */
    public void synchronizeWith(final Scale scale, final boolean sync) {

        AssertUtils.notNull("scale", scale);

        if (scale == this) {
            throw new IllegalArgumentException(
                "Cannot synchronize scale with itself!");
        }

        // Synchronizing twice with the same scale is rejected, since it would register the
        // listener a second time. Unsynchronizing a scale that was never synchronized passes
        // through to remove.
        if (sync && getSynchronizer().isSynchronizedWith(scale)) {
            throw new IllegalArgumentException(
                "The scale is already synchronized!");
        }

        if (sync) {
            getSynchronizer().synchronizeWith(scale);
        } else {
            getSynchronizer().unsynchronizeWith(scale);
        }
    }

    private ScaleSynchronizer getSynchronizer() {
        if (synchronizer == null) {
            synchronizer = new ScaleSynchronizer();
        }
        return synchronizer;
    }

    /**
     * Draw scale
     * 
     * @param g2 Graphics2D object.
     */
    public void draw(final Graphics2D g2) {

        // Bounds are recomputed on every draw, because the plot rectangle and crossing position
        // can change between paints.
        computeScaleBounds();

        final Stroke s = g2.getStroke();
        final Color c = g2.getColor();

        g2.setStroke(stroke);
        g2.setColor(foregroundColor);

        final boolean axisBounded = axis.isBounded();

        if (isAxisVisible()) {
            drawAxis(g2);
        }

        // Ticks and labels need a bounded axis. The axis line and the title are drawn either way.
        if (isMajorTickVisible() && axisBounded) {
            drawTicks(g2, true);
        }

        if (isMinorTickVisible() && axisBounded) {
            drawTicks(g2, false);
        }

        if (isLabelVisible() && axisBounded) {
            drawLabels(g2);
        }

        if (titleVisible()) {
            drawTitle(g2);
        }

        // The stroke and color of the graphics context are restored for whatever draws next.
        g2.setStroke(s);
        g2.setColor(c);
    }

    /**
     * Draw axis
     * 
     * @param g2 Graphics2D object.
     */
    private void drawAxis(final Graphics2D g2) {
        if (isXScale()) {
            if (getPosition() == ScalePosition.TOP) {
                g2.drawLine(bounds.x, bounds.y + bounds.height, bounds.x
                    + bounds.width, bounds.y + bounds.height);
            } else {
                g2.drawLine(bounds.x, bounds.y, bounds.x + bounds.width,
                    bounds.y);
            }
        } else {
            if (getPosition() == ScalePosition.RIGHT) {
                g2.drawLine(bounds.x, bounds.y + bounds.height, bounds.x,
                    bounds.y);
            } else {
                g2.drawLine(bounds.x + bounds.width, bounds.y + bounds.height,
                    bounds.x + bounds.width, bounds.y);
            }
        }
    }

    /**
     * Draw ticks
     * 
     * @param g2 Graphics2D object
     * @param majorTicks true for major ticks, false for minor ticks
     */
    protected void drawTicks(final Graphics2D g2, final boolean majorTicks) {
        final DoubleArray steps = majorTicks ? stepsDefinition.getSteps()
            : stepsDefinition.getSubSteps();
        final int tickSize = majorTicks ? getMajorTickSize() : getMinorTickSize();
        if (steps.getSize() > 0) {
            if (isXScale()) {
                drawTicksOnHorizontalAxis(g2, coordinateSystem.xToDisplay(steps), tickSize);
            } else {
                drawTicksOnVerticalAxis(g2, coordinateSystem.yToDisplay(steps), tickSize);
            }
        }
    }

    /**
     * Draw ticks on horizontal axis
     * 
     * @param g2 Graphics2D object
     * @param displayPoints
     * @param tickSize
     */
    protected void drawTicksOnHorizontalAxis(final Graphics2D g2,
        final int[] displayPoints, final int tickSize) {

        final int tickYPos = getTickPosOnHorizontalAxis(tickSize);
        final Rectangle plotRect = getPlotRect();
        for (int i = 0; i < displayPoints.length; i++) {
            // Ticks outside the horizontal span of the plot are skipped, and the edge values are
            // included.
            if (displayPoints[i] >= plotRect.x
                && displayPoints[i] <= plotRect.x + plotRect.width) {
                g2.drawLine(displayPoints[i], tickYPos, displayPoints[i], tickYPos
                    - tickSize);
            }
        }
    }

    /**
     * Draw ticks on vertical axis
     * 
     * @param g2 Graphics2D object
     * @param displayPoints
     * @param tickSize
     */
    protected void drawTicksOnVerticalAxis(final Graphics2D g2,
        final int[] displayPoints, final int tickSize) {

        final int tickXPos = getTickPosOnVerticalAxis(tickSize);
        final Rectangle plotRect = getPlotRect();
        for (int i = 0; i < displayPoints.length; i++) {
            if ((displayPoints[i] >= plotRect.y)
                && (displayPoints[i] <= (plotRect.y + plotRect.height))) {
                g2.drawLine(tickXPos, displayPoints[i], tickXPos + tickSize,
                    displayPoints[i]);
            }
        }
    }

    /**
     * GetTickPosOnHorizontalAxis
     * 
     * @param tickSize
     * 
     * @return int
     */
    private int getTickPosOnHorizontalAxis(final int tickSize) {
        final boolean scaleOnTop = getPosition() == ScalePosition.TOP;
        final int boundsBottomY = bounds.y + bounds.height;
        switch (getTickLayout()) {
        case TICK_INSIDE:
            // The returned Y is the start of the tick, and the line runs from it up by tickSize.
            // For example, on a bottom scale with outside ticks of size 5, the line runs from
            // bounds.y + 5 to bounds.y.
            return scaleOnTop ? boundsBottomY + tickSize : bounds.y;
        case TICK_CROSS:
            return scaleOnTop ? boundsBottomY
                + tickSize / 2 : bounds.y + tickSize / 2;
        default:
            return scaleOnTop ? boundsBottomY : bounds.y + tickSize;
        }
    }

    /**
     * GetTickPosOnVerticalAxis
     * 
     * @param tickSize
     * 
     * @return int
     */
    private int getTickPosOnVerticalAxis(final int tickSize) {
        final boolean scaleOnRight = getPosition() == ScalePosition.RIGHT;
        final int boundsRightX = bounds.x + bounds.width;
        switch (getTickLayout()) {
        case TICK_INSIDE:
            // The returned X is the left end of the tick, and the line runs right by tickSize.
            return scaleOnRight ? bounds.x - tickSize : boundsRightX;
        case TICK_CROSS:
            return scaleOnRight ? bounds.x
                - tickSize / 2 : boundsRightX - tickSize / 2;
        default:
            return scaleOnRight ? bounds.x : boundsRightX - tickSize;
        }
    }

    /**
     * Draw labels
     * 
     * @param g2
     */
    private void drawLabels(final Graphics2D g2) {
        final DoubleArray stepsValues = stepsDefinition.getSteps();

        if (stepsValues.getSize() == 0) {
            return;
        }

        final Font f = g2.getFont();
        final Color c = g2.getColor();

        Font lblFont = labelRenderer.getFont();
        if (labelRenderer.getRotation() != 0) {
            final AffineTransform transform = new AffineTransform();
            transform.rotate(Math.toRadians(-1 * labelRenderer.getRotation()));
            // The font is rotated by the negative label rotation, so glyphs turn in screen space.
            lblFont = lblFont.deriveFont(transform);
        }
        g2.setFont(lblFont);

        g2.setColor(labelRenderer.getForeground());

        final boolean drawBetweenSteps = stepsDefinition instanceof CategoryStepsDefinition
            ? (((CategoryStepsDefinition)stepsDefinition).isStepBetweenCategory())
            : false;

        if (isXScale()) {
            drawXScaleLabels(g2, stepsValues, drawBetweenSteps);
        } else {
            drawYScaleLabels(g2, stepsValues, drawBetweenSteps);
        }

        g2.setFont(f);
        g2.setColor(c);
    }

    /**
     * Draw x scale labels
     * 
     * @param g2
     * @param stepsValues
     * @param drawBetweenSteps
     */
    private void drawXScaleLabels(final Graphics2D g2,
        final DoubleArray stepsValues, final boolean drawBetweenSteps) {

        final int[] steps = coordinateSystem.xToDisplay(stepsValues);
        // Metrics come from the unrotated renderer font, so widths are measured before rotation.
        final FontMetrics fm = g2.getFontMetrics(labelRenderer.getFont());
        final int fontHeight = fm.getAscent();
        int xCorrection = 0;

        int yPos = 0;
        final boolean scaleOnTop = getPosition() == ScalePosition.TOP;
        if (scaleOnTop) {
            // On a top scale the label baseline sits above the tick by labelOffset, with the
            // ascent added because drawString places text at its baseline.
            yPos = getTickPosOnHorizontalAxis(majorTickSize) - majorTickSize
                - labelOffset + fontHeight;
        } else {
            yPos = getTickPosOnHorizontalAxis(majorTickSize) + labelOffset;
        }
        // When major ticks are hidden, the labels move toward the axis by the major tick size to
        // fill the space the ticks would take.
        if (!isMajorTickVisible()) {
            yPos = scaleOnTop ? yPos + majorTickSize : yPos - majorTickSize;
        }

        if (drawBetweenSteps) {
            if (steps.length > 1) {
                // Category labels drawn between steps shift back by half the first step spacing.
                // For example, steps at 100 and 140 move each label left by 20. The first spacing
                // is assumed for all steps.
                xCorrection = (steps[1] - steps[0]) / 2;
            }
        }

        for (int i = 0; i < steps.length; i++) {
            final String label = stepsDefinition.computeLabel(stepsValues.get(i));
            // A null label leaves its step without text.
            if (label != null) {
                final int labelWidth = fm.stringWidth(label);
                final int xDiff = labelRenderer.getXDiff(labelWidth, fontHeight);
                final int yDiff = labelRenderer.getYDiff(labelWidth, fontHeight);
                if (scaleOnTop) {
                    g2.drawString(label, steps[i] - xDiff - xCorrection, yPos
                        - yDiff);
                } else {
                    g2.drawString(label, steps[i] - xDiff - xCorrection, yPos
                        + yDiff);
                }
            }
        }
    }

    /**
     * Draw y scale labels.
     * 
     * @param g2 the g2
     * @param stepsValues the steps values
     * @param drawBetweenSteps the draw between steps
     */
    private void drawYScaleLabels(final Graphics2D g2,
        final DoubleArray stepsValues, final boolean drawBetweenSteps) {

        final int[] steps = coordinateSystem.yToDisplay(stepsValues);

        int xPos = 0;
        final boolean scaleOnRight = getPosition() == ScalePosition.RIGHT;
        if (scaleOnRight) {
            xPos = getTickPosOnVerticalAxis(majorTickSize) + majorTickSize
                + labelOffset;
        } else {
            xPos = getTickPosOnVerticalAxis(majorTickSize) - labelOffset;
        }
        if (!isMajorTickVisible()) {
            xPos = scaleOnRight ? xPos - majorTickSize : xPos + majorTickSize;
        }

        final FontMetrics fm = g2.getFontMetrics(labelRenderer.getFont());
        final int fontHeight = fm.getAscent();
        int yCorrection = 0;
        if (drawBetweenSteps) {
            if (steps.length > 1) {
                // Screen Y grows downward, so steps[0] minus steps[1] gives a positive half
                // spacing.
                yCorrection = (steps[0] - steps[1]) / 2;
            }
        }
        for (int i = 0; i < steps.length; i++) {
            final String label = stepsDefinition.computeLabel(stepsValues.get(i));
            if (label != null) {
                final int labelWidth = fm.stringWidth(label);
                final int xDiff = labelRenderer.getXDiff(labelWidth, fontHeight);
                final int yDiff = labelRenderer.getYDiff(labelWidth, fontHeight);
                if (scaleOnRight) {
                    g2.drawString(label, xPos + labelWidth / 2 - xDiff, steps[i]
                        + yDiff - yCorrection - fontHeight / 2);
                } else {
                    g2.drawString(label, xPos - labelWidth / 2 - xDiff, steps[i]
                        + yDiff - yCorrection - fontHeight / 2);
                }
            }
        }

    }

    /**
     * Draw title
     * 
     * @param g2
     */
    private void drawTitle(final Graphics2D g2) {
        final Point titlePos = getTitlePosition();
        titleRenderer.drawLabel(g2, chart.getArea(), title, titlePos.x, titlePos.y);
    }

    /**
     * GetTitlePosition
     * 
     * @return Point instance
     */
    private Point getTitlePosition() {
        final Point p = new Point();
        if (isXScale()) {
            // A top scale's title goes lower by the title height plus labelOffset. A bottom
            // scale's title sits at the bottom edge of the bounds.
            p.y = (getPosition() == ScalePosition.TOP) ? (bounds.y
                + getTitleHeight() + labelOffset)
                : (bounds.y + bounds.height);
            switch (getTitleAlignment()) {
            case TITLE_CENTER:
                p.x = bounds.x + bounds.width / 2;
                break;
            case TITLE_LEFT:
                p.x = bounds.x;
                break;
            case TITLE_RIGHT:
                p.x = bounds.x + bounds.width;
                break;
            default:
                break;
            }
        } else {
            p.x = (getPosition() == ScalePosition.RIGHT) ? (bounds.x
                + bounds.width - getTitleWidth() - labelOffset)
                : (bounds.x + labelOffset);
            switch (getTitleAlignment()) {
            case TITLE_CENTER:
                p.y = bounds.y + bounds.height / 2;
                break;
            case TITLE_LEFT:
                // On a vertical scale TITLE_LEFT maps to the bottom, because the title reads
                // upward after its 90-degree rotation.
                p.y = bounds.y + bounds.height;
                break;
            case TITLE_RIGHT:
                p.y = bounds.y;
                break;
            default:
                break;
            }
        }
        return p;
    }

    /**
     * Update
     */
    void update() {
        // Steps are recomputed when either the scale or its grid is visible, because the grid
        // lines depend on the same steps.
        if (isVisible() || (axis.isXAxis() ? chart.getXGrid().isVisible()
            : chart.getYGrid().isVisible())) {
            getStepsDefinition().update();
            // The false-to-true values always differ, so this range event is never suppressed as a
            // no-change event. Synchronized scales listen for it.
            firePropertyChanged(PROPERTY_RANGE, Boolean.FALSE, Boolean.TRUE);
        }
    }

    /**
     * Update
     * 
     * @param scale
     */
    void update(final Scale scale) {
        if (isVisible() || (axis.isXAxis() ? chart.getXGrid().isVisible()
            : chart.getYGrid().isVisible())) {
            getStepsDefinition().update(scale);
        }
    }

    /**
     * Gets the label width.
     * 
     * @return labelWidth
     * 
     * @pre none
     * @post none
     */
    int getLabelWidth() {
        if (isVisible() && isLabelVisible()) {
            final StepsDefinition stepsDefinition = getStepsDefinition();
            final DoubleArray steps = stepsDefinition.getSteps();
            if (steps.getSize() == 0) {
                return 0;
            }

            int labelWidth = 0;

            final int stepsCnt = steps.getSize();
            for (int i = 0; i < stepsCnt; i++) {
                String label = stepsDefinition.computeLabel(steps.get(i));
                if (label == null) {
                    // A null label is measured as an empty string, so it does not break the
                    // maximum.
                    label = "";
                }

                labelWidth = Math.max(labelWidth, labelRenderer.getWidth(label,
                    true));
            }

            return labelWidth;
        }
        return 0;
    }

    /**
     * Gets the label height.
     * 
     * @return labelHeight
     * 
     * @pre none
     * @post none
     */
    int getLabelHeight() {
        if (isVisible() && isLabelVisible()) {
            final StepsDefinition stepsDefinition = getStepsDefinition();
            final DoubleArray steps = stepsDefinition.getSteps();
            final int stepsCnt = steps.getSize();

            if (stepsCnt == 0) {
                return 0;
            }

            // The cached label height is reused only while labels are unrotated, because a rotated
            // label's height depends on its text width, which changes with the step values. A
            // rotation of zero plus any earlier positive result returns the cache with no
            // remeasurement.
            if ((prevLabelHeight > 0) && (getLabelRotation() == 0)) {
                return prevLabelHeight;
            }

            int labelHeight = 0;

            for (int i = 0; i < stepsCnt; i++) {
                String label = stepsDefinition.computeLabel(steps.get(i));
                if (label == null) {
                    label = "";
                }
                labelHeight = Math.max(labelHeight, labelRenderer.getHeight(label,
                    true));
            }

            prevLabelHeight = labelHeight;

            return labelHeight;
        }
        return 0;
    }

    /**
     * Repaint chart.
     */
    void repaintChart() {
        // The plot rectangle is recomputed only while the chart is showing, so changes made before
        // it is shown wait for the first layout.
        if (chart != null && chart.isShowing()) {
            chart.recomputePlotRect();
            chart.repaintChart();
        }
    }

    /**
     * Gets the width.
     * 
     * @return width
     * 
     * @pre none
     * @post none
     */
    int getWidth() {
        if (axis.getType() != Axis.Y_AXIS) {
            throw new UnsupportedOperationException(
                "This operation is supported only for Y axis!");
        }

        final DataRange visibleRange = axis.getVisibleRange();
        // The width is reused only when the visible range equals the one seen last time and a
        // positive width was cached. Changing the range changes the step labels and therefore
        // their width, so a new range always forces a recompute.
        if (visibleRange.equals(prevVisbleRange) && (cachedDimension.width > 0)) {
            return cachedDimension.width;
        }

        int width = labelOffset;
        if (isMajorTickVisible() || isMinorTickVisible()) {
            width += getTickSize();
        }

        if (isLabelVisible()) {
            width += getLabelWidth();
            width += labelOffset;
        }

        if (titleVisible()) {
            width += getTitleWidth();
            width += labelOffset;
        }

        // The dimension is cached only when steps exist. A width measured with no steps lacks the
        // label width, and caching it would keep the scale too narrow after steps appear.
        if (stepsDefinition.getSteps().getSize() > 0) {
            cachedDimension.width = width;
        }
        // The range is recorded even when nothing was cached. The next call then hits the cache
        // only if a positive width was stored.
        prevVisbleRange.set(visibleRange);

        return width;
    }

    /**
     * Gets the height.
     * 
     * @return height
     * 
     * @pre none
     * @post none
     */
    int getHeight() {
        if (axis.getType() != Axis.X_AXIS) {
            throw new UnsupportedOperationException(
                "This operation is supported only for X axis!");
        }
        int height = 0;

        // Unlike getWidth, the height cache does not look at the visible range. Only
        // clearCachedDimension or a non-zero label rotation forces the height to be recomputed.
        if ((getLabelRotation() == 0) && (cachedDimension.height > 0)) {
            return cachedDimension.height;
        }

        if (isMajorTickVisible() || isMinorTickVisible()) {
            height += getTickSize();
        }

        if (isLabelVisible()) {
            height += getLabelHeight();
            // The renderer's leading is subtracted so the inter-line gap below the label text does
            // not add to the X scale height.
            height -= labelRenderer.getLeading();
            height += labelOffset;
        }

        if (titleVisible()) {
            height += getTitleHeight();
            height += labelOffset;
        }

        if (stepsDefinition.getSteps().getSize() > 0) {
            cachedDimension.height = height;
        }

        return height;
    }

    /**
     * Gets the tick size.
     * 
     * @return tick size
     * 
     * @pre none
     * @post none
     */
    protected int getTickSize() {
        // Inside ticks lie within the plot rectangle, so they add no size to the scale.
        if (getTickLayout() == TICK_INSIDE) {
            return 0;
        }

        final int tickSize = Math.max(isMajorTickVisible() ? getMajorTickSize()
            : 0, isMinorTickVisible() ? getMinorTickSize() : 0);
        if (getTickLayout() == TICK_OUTSIDE) {
            return tickSize;
        }

        // With TICK_CROSS only half the tick sticks out of the plot area. For example, a major
        // tick of 5 gives 5 / 2 = 2 pixels of scale size under integer division.
        return tickSize / 2;
    }

    /**
     * Gets the title height.
     * 
     * @return title height
     * 
     * @pre none
     * @post none
     */
    protected int getTitleHeight() {
        return titleRenderer.getHeight(title, true);
    }

    /**
     * Gets the title width.
     * 
     * @return title width
     * 
     * @pre none
     * @post none
     */
    protected int getTitleWidth() {
        return titleRenderer.getWidth(title, true);
    }

    /**
     * Compute scale bounds
     */
    private void computeScaleBounds() {
        if (bounds == null) {
            bounds = new Rectangle();
        }
        if (axis.isXAxis()) {
            computeXScaleBounds();
        } else {
            computeYScaleBounds();
        }
    }

    /**
     * Compute x scale bounds
     */
    private void computeXScaleBounds() {
        final Rectangle plotRect = getPlotRect();
        bounds.x = plotRect.x;
        bounds.width = plotRect.width;
        bounds.height = getHeight();

        if (isAutoCrossing()) {
            // Placement follows the chart's X scale position rather than this scale's own
            // position.
            if (chart.getXScale().getPosition() == ScalePosition.TOP) {
                bounds.y = plotRect.y - bounds.height;
            } else {
                bounds.y = plotRect.y + plotRect.height;
            }
        } else {
            // Without auto crossing, the X scale sits at the display position of the crossing
            // value on the Y axis, not at the plot edge.
            final int yPos = coordinateSystem.yToDisplay(getCrossingValue());
            if (chart.getXScale().getPosition() == ScalePosition.TOP) {
                bounds.y = yPos - bounds.height;
            } else {
                bounds.y = yPos;
            }
        }
    }

    /**
     * Compute Y scale bounds
     */
    private void computeYScaleBounds() {
        final Rectangle plotRect = getPlotRect();
        bounds.y = plotRect.y;
        bounds.width = getWidth();
        bounds.height = plotRect.height;

        if (isAutoCrossing()) {
            final int yAxisIndex = axis.getIndex();
            int precedingScalesWidth = 0;
            // Only lower indexes are counted. This makes scale 0 the one nearest the plot, with
            // the others stacked outward in index order.
            for (int i = 0; i < yAxisIndex; i++) {
                final Scale scale = chart.getYScale(i);
                if ((scale.getPosition() == getPosition())
                    && (scale.getBounds() != null)) {
                    // Each Y scale with a lower index on the same side pushes this one outward by
                    // its width plus labelOffset. A scale whose bounds are still null has not been
                    // drawn yet and is skipped.
                    precedingScalesWidth += (scale.getBounds().width + labelOffset);
                }
            }

            if (getPosition() == ScalePosition.LEFT) {
                bounds.x = plotRect.x - precedingScalesWidth - bounds.width;
            } else {
                bounds.x = plotRect.x + plotRect.width + precedingScalesWidth;
            }
        } else {
            final int xPos = coordinateSystem.xToDisplay(getCrossingValue());
            // With a reversed X axis the scale is placed to the right of the crossing point
            // instead of ending at it.
            if (chart.getXAxis().isReversed()) {
                bounds.x = xPos;
            } else {
                bounds.x = xPos - bounds.width;
            }
        }
    }

    /**
     * Clear cached dimension
     */
    private void clearCachedDimension() {
        // Both cached sizes are reset to -1, so the next size query measures again.
        cachedDimension.setSize(-1, -1);
        prevLabelHeight = -1;
    }

    private class AxisListenerImpl implements AxisListener {
        /**
         * @see cern.jdve.event.AxisListener#axisChanged(cern.jdve.event.AxisEvent)
         */
        @Override
        public void axisChanged(final AxisEvent evt) {
            // Only axis events of type 5 realign the title. Other event types are ignored.
            if (evt.getType() == 5) {
                setupAlignment();
            }
        }
    };

    private class ScaleSynchronizer implements PropertyChangeListener {
        private final Set<Scale> scales;

        ScaleSynchronizer() {
            scales = new LinkedHashSet<Scale>();
        }

        void synchronizeWith(final Scale scale) {
            scales.add(scale);
            scale.addPropertyChangeListener(this);
            // The steps are recomputed right away against the newly linked scale, so they match
            // before the first range event arrives.
            Scale.this.getStepsDefinition().update(scale);
        }

        void unsynchronizeWith(final Scale scale) {
            scales.remove(scale);
            scale.removePropertyChangeListener(this);
            // Passing null recomputes the steps without a peer scale, even when other scales are
            // still linked.
            Scale.this.getStepsDefinition().update(null);
        }

        boolean isSynchronizedWith(final Scale scale) {
            return scales.contains(scale);
        }

        @Override
        public void propertyChange(final PropertyChangeEvent evt) {
            if (PROPERTY_RANGE.equals(evt.getPropertyName())) {
                // Only range changes are relayed. The source of the event is the synchronized
                // scale whose range changed.
                Scale.this.update((Scale)evt.getSource());
            }
        }
    }
}
