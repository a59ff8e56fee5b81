package cern.jdve;

import cern.jdve.event.ChartInteractionEvent;
import cern.jdve.event.ChartInteractionListener;
import cern.jdve.interactor.CursorInteractor;
import cern.jdve.interactor.DataPickerInteractor;
import cern.jdve.interactor.DataRangePickerInteractor;
import cern.jdve.interactor.EditDataInteractor;
import cern.jdve.interactor.PanInteractor;
import cern.jdve.interactor.ScrollInteractor;
import cern.jdve.interactor.ZoomInteractor;
import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import javax.swing.event.EventListenerList;

/**
 * Reacts to the mouse events on a chart's plot area. The chart hands each event to its active
 * interactors; an interactor receives only the kinds it enabled with enableEvents.
 */
public abstract class ChartInteractor {
    /**
     * These codes must differ from EditDataInteractor.TYPE, because create uses all of them as
     * case labels and duplicate labels do not compile.
     */
    public static final int ZOOM = 201;
    public static final int PAN = 202;
    public static final int SCROLL = 203;
    public static final int DATA_RANGE_PICKER = 205;
    public static final int DATA_PICKER = 207;
    public static final int CURSOR = 208;

    private Chart chart;
    private long eventMask;
    private boolean active = true;
    private boolean inOperation;
    private final EventListenerList listeners = new EventListenerList();
    protected final PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);

    /** Creates the interactor of a type code (ZOOM, PAN, ...). */
    public static ChartInteractor create(int type) {
        switch (type) {
            case ZOOM:
                return new ZoomInteractor();
            case PAN:
                return new PanInteractor();
            case SCROLL:
                return new ScrollInteractor();
            case EditDataInteractor.TYPE:
                return new EditDataInteractor();
            case DATA_RANGE_PICKER:
                return new DataRangePickerInteractor();
            case DATA_PICKER:
                return new DataPickerInteractor();
            case CURSOR:
                return new CursorInteractor();
            default:
                throw new IllegalArgumentException("Incorrect interactor type: " + type);
        }
    }

    /** The interactors a chart needs for editing data: zoom, point moving and data picking. */
    public static ChartInteractor[] createEditIteractors() {
        // Each call builds new instances, so this method never hands out the same interactor
        // twice.
        return new ChartInteractor[] {new ZoomInteractor(), new EditDataInteractor(), new DataPickerInteractor()};
    }

    /** The type code of this interactor. */
    public abstract int getType();

    public void addPropertyChangeListener(PropertyChangeListener l) {
        propertyChangeSupport.addPropertyChangeListener(l);
    }

    public void addChartInteractionListener(ChartInteractionListener l) {
        listeners.add(ChartInteractionListener.class, l);
    }

    public void removeChartInteractionListener(ChartInteractionListener l) {
        listeners.remove(ChartInteractionListener.class, l);
    }

    protected void fireChartInteractionEvent(ChartInteractionEvent evt) {
        for (ChartInteractionListener l : listeners.getListeners(ChartInteractionListener.class)) {
            l.interactionPerformed(evt);
        }
    }

    protected void enableEvents(long mask) {
        // Masks are OR-ed together. Once a kind of event is enabled it stays enabled, because
        // nothing here clears bits.
        eventMask |= mask;
    }

    void setChart(Chart chart) {
        Chart old = this.chart;
        this.chart = chart;
        // PropertyChangeSupport sends no event when the old and new chart are equal and non-null.
        propertyChangeSupport.firePropertyChange("chart", old, chart);
    }

    public Chart getChart() {
        return chart;
    }

    /**
     * The axis and coordinate-system accessors and getPlotRect need a chart to be set; with none
     * they throw NullPointerException.
     */
    public Axis getXAxis() {
        return chart.getXAxis();
    }

    /** The first Y axis of the chart. */
    public Axis getYAxis() {
        return chart.getYAxis(0);
    }

    /** The coordinate system of the X axis and the first Y axis. */
    public CoordinateSystem getCoordinateSystem() {
        return chart.getCoordinateSystem(0);
    }

    public CoordinateSystem getCoordinateSystem(int yAxisIndex) {
        return chart.getCoordinateSystem(yAxisIndex);
    }

    /** The modifier mask of a mouse button, as MouseEvent.getModifiersEx reports it. */
    protected static int getMaskForButton(int button) {
        return InputEvent.getMaskForButton(button);
    }

    /** An interactor is enabled while it is active. */
    public boolean isEnabled() {
        return isActive();
    }

    protected Rectangle getPlotRect() {
        return chart.getArea().getPlotRect();
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        boolean old = this.active;
        this.active = active;
        // No event is sent when the flag keeps its value.
        propertyChangeSupport.firePropertyChange("active", old, active);
    }

    public boolean isInOperation() {
        return inOperation;
    }

    protected void setInOperation(boolean inOperation) {
        // Unlike setActive, this change fires no property event.
        this.inOperation = inOperation;
    }

    protected void setCursor(Cursor cursor) {
        // Without a chart the cursor request is dropped.
        if (chart != null) {
            chart.getArea().setCursor(cursor);
        }
    }

    /** True if the interactor takes events at this point; by default inside the plot rectangle. */
    public boolean isHandling(int x, int y) {
        // Without a chart the interactor handles no position.
        Rectangle r = chart != null ? getPlotRect() : null;
        return r != null && r.contains(x, y);
    }

    /** Components this interactor puts on the chart's toolbar; none by default. */
    public Component[] getToolBarComponents() {
        // A new empty array is returned on every call.
        return new Component[0];
    }

    /** Hands a mouse event to processMouseEvent or processMouseMoutionEvent if this kind is enabled. */
    void dispatch(MouseEvent evt) {
        int id = evt.getID();
        // Only MOUSE_MOVED and MOUSE_DRAGGED count as motion. Every other id, such as press,
        // release, click, enter or exit, goes to processMouseEvent, and only if MOUSE_EVENT_MASK
        // was enabled.
        boolean motion = id == MouseEvent.MOUSE_MOVED || id == MouseEvent.MOUSE_DRAGGED;
        if (motion && (eventMask & AWTEvent.MOUSE_MOTION_EVENT_MASK) != 0) {
            processMouseMoutionEvent(evt);
        } else if (!motion && (eventMask & AWTEvent.MOUSE_EVENT_MASK) != 0) {
            processMouseEvent(evt);
        }
    }

    public void processMouseEvent(MouseEvent evt) {
    }

    public void processMouseMoutionEvent(MouseEvent evt) {
    }

    /** Draws what the interactor shows over the plot (a selection, a cursor); nothing by default. */
    public void draw(Graphics2D g2) {
    }
}
