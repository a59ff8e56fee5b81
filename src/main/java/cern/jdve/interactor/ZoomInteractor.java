/*
 * Mouse-driven chart zoom. Pressing the zoom-in button starts a selection rectangle, dragging
 * resizes it, and releasing converts it into one data window per Y axis and zooms every axis to
 * it. Pressing the zoom-out button restores the last saved windows; with nothing saved, it widens
 * the view or returns it to the chart's data. Each zoom in pushes the windows that were visible
 * before it onto zoomList, newest first, so zoom out pops the head and zoom origin jumps to the
 * tail. performZoom wraps each change in an adjusting event and a final event, which interactors
 * linked through synchronizeWith replay through ZoomListener. A toolbar toggle with a popup picks
 * box, horizontal or vertical mode and lists the visible renderers' data sets for zooming to their
 * Y range.
 */
package cern.jdve.interactor;

import cern.jdve.Chart;
import cern.jdve.ChartInteractor;
import cern.jdve.ChartRenderer;
import cern.jdve.CoordinateSystem;
import cern.jdve.data.DataSet;
import cern.jdve.data.DataSource;
import cern.jdve.event.ChartInteractionEvent;
import cern.jdve.event.ChartInteractionListener;
import cern.jdve.utils.AssertUtils;
import cern.jdve.utils.DataRange;
import cern.jdve.utils.DataWindow;
import cern.jdve.utils.IndexWindow;
import cern.jdve.utils.Log;
import cern.jdve.utils.ToolBarButton;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JToggleButton;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class ZoomInteractor extends SelectedAreaInteractor {
    /**
     * These strings are the popup radio item labels, and ZoomPopupListener compares the clicked
     * item's text against them to choose the mode.
     */
    public static final String BOX_ZOOM = "Box";
    public static final String HORIZONTAL_ZOOM = "Horizontal";
    public static final String VERTICAL_ZOOM = "Vertical";

    /**
     * Fraction of the current length added on zoom out when no history exists and out-of-range
     * zoom is allowed, split half to each end: a range 0..100 has extent 20 and becomes -10..110.
     */
    private static final double ZOOM_OUT_RATE = 0.2;

    /**
     * When one of these flags is false, computeRect stretches the selection over the whole plot on
     * that axis and zoomIn copies the visible range back onto it, so that axis never changes.
     */
    private boolean xZoomAllowed = true;
    private boolean yZoomAllowed = true;
    
    /**
     * A gesture matches only when the event button equals the stored button and getModifiersEx
     * equals exactly the stored mask ORed with that button's own down mask, so any extra key or
     * button held blocks the match.
     */
    private int zoomInMouseButton;
    private int zoomOutMouseButton;
    private int zoomInMouseMask;
    private int zoomOutMouseMask;
    private int zoomOriginMouseButton;
    private int zoomOriginMouseMask;

    private ImageIcon iconBox;
    private ImageIcon iconHorizontal;
    private ImageIcon iconVertical;
    private JToggleButton btnZoom;
    /**
     * Per-Y-axis windows saved before each zoom in, keyed by Y axis index. Index 0 is the most
     * recent entry and the last index is the view from before the first zoom in.
     */
    final List<Map<Integer,  DataWindow>> zoomList = new LinkedList<Map<Integer,  DataWindow>>();

    private int animationStep = 10;
    /**
     * True lets zoom out with an empty history widen the view by ZOOM_OUT_RATE; false makes it
     * snap back to the chart's own data windows instead.
     */
    private boolean outOfRangeZoomAllowed = false;

    /**
     * Built once on the first getToolBarComponents call and returned again on later calls.
     */
    private Component[] toolbarComponents;

    private final Cursor zoomInCursor;
    private final Cursor zoomOutCursor;
    
    /**
     * Both are created together on the first synchronizeWith call. One listener instance is
     * registered on every peer so the same object can be removed again on desync.
     */
    private ZoomListener synchronisationListener;
    private List<ZoomInteractor> synchronizedZooms;

    /**
     * Registered on the chart in chartConnected and removed in chartDisconnected; a "dataSource"
     * property change rebuilds the data set list and the zoom-around menu.
     */
    private final PropertyChangeListener dataSourceChangeListener;

    /**
     * Null until createPopup runs. Its check box at position i stands for dataSets element i, an
     * alignment that getSelectedDataSets verifies.
     */
    private JMenu mZoomAround;

    /**
     * Null until the first updateDataSetList call, then cleared and refilled on each refresh.
     */
    private List<DataSet> dataSets;
    
    /**
     * Used only when redrawing the selection rectangle during a drag.
     */
    private Color drawingColor = Color.BLACK;

    /**
     * Allows zoom on both axes, giving box mode.
     */
    public ZoomInteractor() {
        this(true, true);
    }

    public ZoomInteractor(boolean xZoomAllowed, boolean yZoomAllowed) {
        super();

        // Lets this component receive the mouse and mouse-motion events that the zoom gestures are
        // built from.
        enableEvents(AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK);

        // Runs before the axis flags are set. The zoom-in and zoom-out masks stay 0, so those
        // gestures expect no modifier other than their own button.
        initDefaults();
        setXZoomAllowed(xZoomAllowed);
        setYZoomAllowed(yZoomAllowed);
        // The hotspot (14,14) is the pixel of the cursor image that marks the pointer position.
        zoomInCursor = Toolkit.getDefaultToolkit().createCustomCursor(new ImageIcon(ZoomInteractor.class.getResource("zoomIn.gif")).getImage(), new Point(14,14), "ZoomIn");
        zoomOutCursor = Toolkit.getDefaultToolkit().createCustomCursor(new ImageIcon(ZoomInteractor.class.getResource("zoomOut.gif")).getImage(), new Point(14,14), "ZoomOut");

        // Created here but only attached once a chart connects; see chartConnected.
        this.dataSourceChangeListener = new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                if ("dataSource".equals(evt.getPropertyName())) {
                    updateDataSetList();
                }
            }
        };
    }

    /**
     * Defaults: button 1 drag zooms in, a button 3 press zooms out, and a button 3 press while
     * button 1 is already held returns to the origin.
     */
    private void initDefaults() {
        setZoomInMouseButton(MouseEvent.BUTTON1);
        setZoomOutMouseButton(MouseEvent.BUTTON3);
        setZoomOriginMouseButton(MouseEvent.BUTTON3);
        setZoomOriginMouseMask(MouseEvent.BUTTON1_DOWN_MASK);
    }

    public int getAnimationStep() {
        return animationStep;
    }

    public void setAnimationStep(int animationStep) {
        // Rejects negative steps through AssertUtils before storing the value.
        AssertUtils.gtEqThanZero("animation step", animationStep);
        this.animationStep = animationStep;
    }

    public boolean isOutOfRangeZoomAllowed() {
        return outOfRangeZoomAllowed;
    }

    public void setOutOfRangeZoomAllowed(boolean outOfRangeZoomAllowed) {
        this.outOfRangeZoomAllowed = outOfRangeZoomAllowed;
    }

    public boolean isXZoomAllowed() {
        return xZoomAllowed;
    }

    public void setXZoomAllowed(boolean zoomAllowed) {
        this.xZoomAllowed = zoomAllowed;
    }

    public boolean isYZoomAllowed() {
        return yZoomAllowed;
    }

    public void setYZoomAllowed(boolean zoomAllowed) {
        this.yZoomAllowed = zoomAllowed;
    }

    public int getZoomInMouseButton() {
        return zoomInMouseButton;
    }

    public void setZoomInMouseButton(int newButton) {
        // The button is validated as a mouse button constant before it is stored; the mask setters
        // accept any value.
        AssertUtils.isMouseButton(newButton);
        this.zoomInMouseButton = newButton;
    }

    public int getZoomInMouseMask() {
        return zoomInMouseMask;
    }

    /**
     * The value is compared with == after the button's own down mask is added, so it must name
     * every modifier expected, such as a key mask, and nothing more.
     */
    public void setZoomInMouseMask(int newMask) {
        this.zoomInMouseMask = newMask;
    }

    public int getZoomOutMouseButton() {
        return zoomOutMouseButton;
    }

    public void setZoomOutMouseButton(int newButton) {
        AssertUtils.isMouseButton(newButton);
        this.zoomOutMouseButton = newButton;
    }

    public int getZoomOutMouseMask() {
        return zoomOutMouseMask;
    }

    public void setZoomOutMouseMask(int newMask) {
        this.zoomOutMouseMask = newMask;
    }

    public int getZoomOriginMouseButton() {
        return zoomOriginMouseButton;
    }

    public void setZoomOriginMouseButton(int newButton) {
        AssertUtils.isMouseButton(newButton);
        this.zoomOriginMouseButton = newButton;
    }

    public int getZoomOriginMouseMask() {
        return zoomOriginMouseMask;
    }

    public void setZoomOriginMouseMask(int newMask) {
        this.zoomOriginMouseMask = newMask;
    }

    /**
     * Casts the argument, so any interactor other than a ZoomInteractor raises ClassCastException.
     * Linking is made two-way through the recursive call, and the contains checks stop the
     * recursion. For A.synchronizeWith(B, true): A puts its listener on B and records B, then
     * calls B.synchronizeWith(A, true), where B does the same on A and calls back into A. A
     * already lists B, so neither branch runs and the chain ends. Desync mirrors this with
     * removal.
     */
    public void synchronizeWith(ChartInteractor interactor, boolean sync) {
        ZoomInteractor zoom = (ZoomInteractor)interactor;
        if (synchronisationListener == null) {
            synchronisationListener = new ZoomListener();
            synchronizedZooms = new LinkedList<ZoomInteractor>();
        }

        if (sync && !synchronizedZooms.contains(zoom)) {
            zoom.addChartInteractionListener(synchronisationListener);
            synchronizedZooms.add(zoom);
            
            // synchronize the other interactor back with this one
            zoom.synchronizeWith(this, sync);
        }
        else if (!sync && synchronizedZooms.contains(zoom)) {
            zoom.removeChartInteractionListener(synchronisationListener);
            synchronizedZooms.remove(zoom);

            // desynchronize the other interactor from this one
            zoom.synchronizeWith(this, sync);
        }
    }

    public int getType() {
        return ZOOM;
    }

   /**
    * Drops the history without changing the view, so isZooming becomes false and the next zoom out
    * cannot go back.
    */
   public void clearZoomList() {
        zoomList.clear();
    }

    public boolean isZooming() {
        return this.zoomList.size() != 0;
    }

    /**
     * The origin test is a separate if, not part of the else chain. With the defaults an origin
     * press also carries BUTTON1_DOWN_MASK, so the exact-mask zoom-out test cannot match the same
     * event. A start press must carry only the zoom-in button's own mask.
     */
    public void processMouseEvent(MouseEvent evt) {
        if (isZoomOriginEvent(evt)) {
            setCursor(zoomOutCursor);
            zoomOrigin();
            setCursor(null);
        }
        
        if (isStartZoomInEvent(evt)) {
            setCursor(zoomInCursor);
            setInOperation(true);
            initRect(evt.getPoint());
            // The rectangle is drawn here and again just before zoomIn on release, the same
            // pairing the drag handler uses around each change of the selection.
            drawSelectionRect();
        }
        else if (isEndZoomInEvent(evt)) {
            drawSelectionRect();
            zoomIn();
            setCursor(null);
            setInOperation(false);
        }
        else if (isZoomOutEvent(evt)) {
            setCursor(zoomOutCursor);
            zoomOut();
            setCursor(null);
        }
    }

    public void processMouseMoutionEvent(MouseEvent evt) {
        // Reacts only to drags while a zoom-in gesture is in operation.
        if (evt.getID() == MouseEvent.MOUSE_DRAGGED && isInOperation()) {
            // The old rectangle is drawn once more before the selection changes and the new one is
            // drawn after it, keeping the pairs matched.
            drawSelectionRect(drawingColor);
            setSelectionRect(computeRect(evt.getPoint()));
            drawSelectionRect(drawingColor);
        }
    }

    public Component[] getToolBarComponents() {
        if (this.toolbarComponents == null) {
            this.toolbarComponents = new Component[1];
            // Java evaluates arguments left to right, so createButton assigns btnZoom before
            // createPopup sets its icon.
            final ToolBarButton btnToolbarZoom = new ToolBarButton(createButton(), createPopup());
            this.toolbarComponents[0] = btnToolbarZoom;
        }
        return this.toolbarComponents;
    }

    protected Rectangle computeRect(Point newPoint) {
        // The point is first passed through limitPoint, then spans the rectangle from the
        // gesture's first point. Starting at (50,40) and dragging to (20,90) gives x=20, width=30,
        // y=40, height=50.
        newPoint = limitPoint(newPoint);

        Rectangle zoomRect = getSelectionRect();
        Point zoomStartPoint = super.getFirstPoint();

        if (isXZoomAllowed()) {
            zoomRect.width = Math.abs(newPoint.x - zoomStartPoint.x);
            // upper left corner
            if (newPoint.x < zoomStartPoint.x) {
                zoomRect.x = newPoint.x;
            }
            else {
                zoomRect.x = zoomStartPoint.x;
            }
        }
        else {
            zoomRect.width = getPlotRect().width;
            zoomRect.x = getPlotRect().x;
        }

        if (isYZoomAllowed()) {
            zoomRect.height = Math.abs(newPoint.y - zoomStartPoint.y);
            // upper left corner
            if (newPoint.y < zoomStartPoint.y) {
                zoomRect.y = newPoint.y;
            }
            else {
                zoomRect.y = zoomStartPoint.y;
            }
        }
        else {
            zoomRect.height = getPlotRect().height;
            zoomRect.y = getPlotRect().y;
        }
        
        return zoomRect;
    }

    protected void chartConnected() {
        getChart().addPropertyChangeListener(dataSourceChangeListener);
        // Fills the data set list, and the menu if it already exists, for the newly connected
        // chart.
        updateDataSetList();
    }
    
    protected void chartDisconnected(Chart previousChart) {
        previousChart.removePropertyChangeListener(dataSourceChangeListener);
        // Runs after the listener is removed; if getChart returns null here, the list ends up
        // empty.
        updateDataSetList();
    }
    
    private void loadIcons() {
        iconBox = new ImageIcon(ZoomInteractor.class.getResource("zoomBox.gif"));
        iconHorizontal = new ImageIcon(ZoomInteractor.class.getResource("zoomHorizontal.gif"));
        iconVertical = new ImageIcon(ZoomInteractor.class.getResource("zoomVertical.gif"));
    }

    private AbstractButton createButton() {
        // Icons are loaded here because both the button and the popup items use them.
        loadIcons();
        // main toolbar button
        btnZoom = new JToggleButton(iconBox);
        btnZoom.setActionCommand("zoom");
        // The toggle state drives setActive, and the start, zoom-out and origin tests all require
        // isActive, so those gestures only work while the button is pressed in.
        btnZoom.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent evt) {
                boolean selected = btnZoom.isSelected();
                setActive(selected);
            }
        });
        btnZoom.setToolTipText("<html><center><b>Zoom in/out</b></center>Usage:<br/>Zoom in - select area dragging left mouse button<br/>Zoom out - click right mouse button<br/>Zoom original - click both: left and right mouse button</html>");
        btnZoom.setPreferredSize(new Dimension(28,28));
        return btnZoom;
    }

    /**
     * The popup lets the user switch the zoom mode and choose data sets to zoom around, and it
     * sets the button's initial icon to match.
     */
    private JPopupMenu createPopup() {
        final JPopupMenu popup = new JPopupMenu();

        // popup listener
        final ZoomPopupListener listener = new ZoomPopupListener();
        // button group
        final ButtonGroup group = new ButtonGroup();

        // zoom box popup item
        final JRadioButtonMenuItem miBox = new JRadioButtonMenuItem(BOX_ZOOM);
        miBox.addActionListener(listener);
        popup.add(miBox);
        group.add(miBox);

        // zoom horizontal popup item
        final JRadioButtonMenuItem miHorizontal = new JRadioButtonMenuItem(HORIZONTAL_ZOOM);
        miHorizontal.addActionListener(listener);
        popup.add(miHorizontal);
        group.add(miHorizontal);

        // zoom vertical popup item
        final JRadioButtonMenuItem miVertical = new JRadioButtonMenuItem(VERTICAL_ZOOM);
        miVertical.addActionListener(listener);
        popup.add(miVertical);
        group.add(miVertical);

        // The initial selection follows the current flags. Any case with X disallowed falls to
        // vertical, including when both axes are disallowed.
        if (isXZoomAllowed() && isYZoomAllowed()) {
            btnZoom.setIcon(iconBox);
            miBox.setSelected(true);
        }
        else if (isXZoomAllowed()) {
            btnZoom.setIcon(iconHorizontal);
            miHorizontal.setSelected(true);
        }
        else {
            btnZoom.setIcon(iconVertical);
            miVertical.setSelected(true);
        }

        popup.addSeparator();

        mZoomAround = new JMenu("Zoom around..");
        popup.add(mZoomAround);
        
        // A non-null list means a chart is already connected, so the fresh menu is filled now
        // instead of waiting for the next data source change.
        if (dataSets != null) {
            updateDataSetList();
        }
        
        return popup;
    }

    /**
     * Inserts at index 0, so the stack's head is always the state just before the latest zoom in.
     */
    protected void pushZoom(Map<Integer,  DataWindow> dataWindows) {
        Log.log(getChart().hashCode() +" -> w=" + dataWindows);
        zoomList.add(0, dataWindows);
    }

    /**
     * Removes and returns the newest saved windows, or null when the history is empty.
     */
    Map<Integer, DataWindow> popZoom() {
        if (zoomList.size() > 0) {
            Map<Integer, DataWindow> dataWindows = zoomList.get(0);
            zoomList.remove(0);
            return dataWindows;
        }
        return null;
    }

    protected boolean isZoomOriginEvent(InputEvent evt) {
        // Casts the event, so only mouse events may be passed in.
        MouseEvent mevt = (MouseEvent)evt;
        return isActive() && mevt.getID() == MouseEvent.MOUSE_PRESSED 
        && mevt.getButton() == getZoomOriginMouseButton()  
        && mevt.getModifiersEx() == (getZoomOriginMouseMask() | getMaskForButton(getZoomOriginMouseButton())); 
    }

    protected boolean isZoomOutEvent(MouseEvent evt) {
        return isActive() && evt.getID() == MouseEvent.MOUSE_PRESSED 
        && evt.getButton() == getZoomOutMouseButton()  
        && evt.getModifiersEx() == (getZoomOutMouseMask() | getMaskForButton(getZoomOutMouseButton())); 
    }

    protected boolean isStartZoomInEvent(MouseEvent evt) {
        return isActive() && evt.getID() == MouseEvent.MOUSE_PRESSED 
        && evt.getButton() == getZoomInMouseButton()  
        && evt.getModifiersEx() == (getZoomInMouseMask() | getMaskForButton(getZoomInMouseButton())); 
    }

    /**
     * Unlike the start test, this ignores the active flag and the modifiers, so any release of the
     * zoom-in button ends a gesture that was already started.
     */
    protected boolean isEndZoomInEvent(MouseEvent evt) {
        return evt.getID() == MouseEvent.MOUSE_RELEASED && isInOperation() && evt.getButton() == getZoomInMouseButton(); 
    }

    /**
     * The last list element holds the windows from before the first zoom in. The whole history is
     * cleared and the view restored with the zoomOrigin flag set; with an empty history nothing
     * happens.
     */
    protected void zoomOrigin() {
        if (zoomList.size() > 0) {
            Map<Integer, DataWindow> w = zoomList.get(zoomList.size() - 1);
            zoomList.clear();
            performZoom(getCurrentVisibleWindows(), w, false, true);
        }
    }

    /**
     * Empties the history one entry at a time, then zoomOut takes its empty-history branch:
     * widening when out-of-range zoom is allowed, otherwise returning to the chart's data windows.
     */
    public void resetZoom() {
        while (popZoom() != null ) {
            // do nothing - just clear zoom list
        }
        zoomOut();
    }

    /**
     * Programmatic zoom to one window applied to the whole chart. Without a chart nothing happens.
     */
    public void zoom(DataWindow dataWindow) {
        if (getChart() != null) {
            Map<Integer, DataWindow> currentVisibleWindows = new HashMap<Integer, DataWindow>();
            for (int i = 0; i < getChart().getYAxisCount(); i++) {
                CoordinateSystem coordinateSystem = getCoordinateSystem(i);
                // The same window is checked against each Y axis, and any refusal returns before
                // anything is pushed, leaving the history and the view untouched.
                if (!canZoom(i, dataWindow)) {
                    return;
                }
                DataWindow visibleWindow = coordinateSystem.getVisibleDataWindow(null);
                currentVisibleWindows.put(i, visibleWindow);
            }
            pushZoom(currentVisibleWindows);
            // The chart is zoomed directly rather than through performZoom, so no
            // ZoomInteractionEvent is fired and synchronized peers are not told.
            getChart().zoom(dataWindow);
        }
    }

    protected void zoomIn() {
        final Rectangle zoomRect = getSelectionRect();
        // Selections 10 pixels or smaller in either direction are treated as clicks and ignored.
        // For a disabled axis, computeRect already made that side the full plot size.
        if (zoomRect.width > 10 && zoomRect.height > 10) {
            final Chart chart = getChart();
            final Map<Integer, DataWindow> newVisibleWindows = new HashMap<Integer, DataWindow>();
            final Map<Integer, DataWindow> currentVisibleWindows = new HashMap<Integer, DataWindow>();
            for (int i = 0; i < chart.getYAxisCount(); i++) {
                final CoordinateSystem coordinateSystem = getCoordinateSystem(i);
                DataWindow w = null;
                try {
                    // The pixel rectangle is converted into this axis's data coordinates.
                    w = coordinateSystem.toData(zoomRect);
                }
                catch (UnsupportedOperationException e) {
                	// window stays null, canZoom below rejects it
                }
                // Any axis that cannot take its window cancels the whole zoom before pushZoom, so
                // no partial zoom and no orphan history entry remain.
                if (!canZoom(i, w)) {
                	//abort zooming
                    return;
                }
                final DataWindow visibleWindow = coordinateSystem.getVisibleDataWindow(null);
                // For a disabled axis, the new window's range on that axis is overwritten with the
                // visible one, so only the allowed axis changes.
                if (!isYZoomAllowed() || !isXZoomAllowed()) {
                	// changing default zoom behaviour by preventing horizontal (or vertical) zoom
                    if (!isYZoomAllowed()) {
                        final DataRange yRange = visibleWindow.getYRange();
                        w.getYRange().set(yRange.getMin(), yRange.getMax());
                    }
                    if (!isXZoomAllowed()) {
                        final DataRange xRange = visibleWindow.getXRange();
                        w.getXRange().set(xRange.getMin(), xRange.getMax());
                    }
                }
                newVisibleWindows.put(i, w);
                currentVisibleWindows.put(i, visibleWindow);
            }
            // The pre-zoom windows are saved before the zoom so that zoom out can restore them.
            pushZoom(currentVisibleWindows);
            performZoom(currentVisibleWindows, newVisibleWindows, true, false);
        }
    }

    protected void zoomOut() {
        // Captured before popZoom so the event reports where the view was coming from.
        final Map<Integer, DataWindow> currentVisibleWindows = getCurrentVisibleWindows();
        final Map<Integer, DataWindow> previousVisibleWindows = popZoom();
        // An empty saved map is handled like an empty history.
        if (previousVisibleWindows != null && previousVisibleWindows.size() > 0) {
            performZoom(currentVisibleWindows, previousVisibleWindows, false, false);
        }
        else {
            if (isOutOfRangeZoomAllowed()) {
                final Map<Integer, DataWindow> nextVisibleWindows = extendDataWindows(currentVisibleWindows);
                // The widened ranges are set on the axes themselves before the zoom, so the
                // windows may go past the current axis ranges.
                adjustAxisRanges(nextVisibleWindows);
                performZoom(currentVisibleWindows, nextVisibleWindows, false, false);
            }
            else {
                // For each axis, the visible window is replaced with the chart's full data window
                // wherever they differ. Only existing keys are overwritten while iterating.
                final Iterator<Map.Entry<Integer, DataWindow>> it = currentVisibleWindows.entrySet().iterator();
                while (it.hasNext()) {
                    final Map.Entry<Integer, DataWindow> pairs = it.next();
                    final Integer axisIndex = pairs.getKey();
                    final DataWindow visibleDataWindow = pairs.getValue();
                    final DataWindow actualDataWindow = getChart().getDataWindow(axisIndex.intValue());
                    if (!visibleDataWindow.equals(actualDataWindow)) {
                        currentVisibleWindows.put(axisIndex, actualDataWindow);
                    }
                }
                // The current windows are read again because the map above now holds the targets;
                // the zoomOrigin flag marks this as a return to full data.
                performZoom(getCurrentVisibleWindows(), currentVisibleWindows, false, true);
            }
        }
    }

    /**
     * Sets the X axis range once, from axis index 0 only, then sets each Y axis from its own
     * window. A NullPointerException on one axis is printed and the loop moves on to the rest.
     */
    private void adjustAxisRanges(Map<Integer, DataWindow> nextVisibleWindows) {
        final Iterator<Map.Entry<Integer, DataWindow>> it = nextVisibleWindows.entrySet().iterator();
        while (it.hasNext()) {
            final Map.Entry<Integer, DataWindow> pairs = it.next();
            final Integer axisIndex = pairs.getKey();
            final DataWindow dataWindow = pairs.getValue();
            try {
            	if (axisIndex.intValue() == 0) {
            		getChart().getXAxis().setRange(dataWindow.getXRange());
            	}
                getChart().getYAxis(axisIndex.intValue()).setRange(dataWindow.getYRange());
            } catch (NullPointerException ex) {
                ex.printStackTrace();
            }
       }
    }

    /**
     * Builds new DataRange copies, so the windows passed in stay unchanged. Only the ranges of
     * allowed axes are widened.
     */
    private Map<Integer, DataWindow> extendDataWindows(Map<Integer, DataWindow> dataWindowsToExtend) {
        // next visible windows are empty - extend each (zoom out 1.2 times)
        final Map<Integer, DataWindow> extendedWindows = new HashMap<Integer, DataWindow>();
        final Iterator<Map.Entry<Integer, DataWindow>> it = dataWindowsToExtend.entrySet().iterator();
        while (it.hasNext()) {
            final Map.Entry<Integer, DataWindow> pairs = it.next();
            final DataWindow w = pairs.getValue();

            final DataRange xRange = new DataRange(w.getXRange());
            final DataRange yRange = new DataRange(w.getYRange());

            if (isXZoomAllowed()) {
                extendRange(xRange);
            }
            if (isYZoomAllowed()) {
                extendRange(yRange);
            }
            extendedWindows.put(pairs.getKey(), new DataWindow(xRange, yRange));
        }
        return extendedWindows;
    }

    /**
     * Takes a fresh per-axis snapshot keyed by Y axis index, from 0 to getYAxisCount()-1.
     */
    protected Map<Integer, DataWindow> getCurrentVisibleWindows() {
        final Map<Integer, DataWindow> currentVisibleWindows = new HashMap<Integer, DataWindow>();
        for (int i = 0; i < getChart().getYAxisCount(); i++) {
            final CoordinateSystem coordinateSystem = getCoordinateSystem(i);
            final DataWindow visibleWindow = coordinateSystem.getVisibleDataWindow(null);
            currentVisibleWindows.put(Integer.valueOf(i), visibleWindow);
        }
        return currentVisibleWindows;
    }

    private void extendRange(DataRange range) {
        final double rangeLength = range.getLength();
        final double extent = rangeLength * ZOOM_OUT_RATE;
        // Half the extent goes to each end, so the center stays fixed: 20..60 with length 40 gives
        // extent 8 and becomes 16..64.
        range.setMin(range.getMin() - extent / 2);
        range.setMax(range.getMax() + extent / 2);
     }

    /**
     * The event carries only the axis-0 windows, null when a map is empty or lacks key 0. The same
     * event object is fired twice: first with adjusting true, before any axis changes, so
     * listeners such as ZoomListener can capture prior state, then with adjusting false after the
     * zoom is applied.
     */
    protected void performZoom(Map<Integer, DataWindow> currentVisibleWindows, final Map<Integer, DataWindow> newVisibleWindows, final boolean zoomIn, final boolean zoomOrigin) {
        DataWindow primaryAxisCurrentWindow = null;
        DataWindow primaryAxisNewWindow = null;
        if (currentVisibleWindows != null && currentVisibleWindows.size() > 0) {
            primaryAxisCurrentWindow = currentVisibleWindows.get(Integer.valueOf(0));
        }
        if (newVisibleWindows != null && newVisibleWindows.size() > 0) {
            primaryAxisNewWindow = newVisibleWindows.get(Integer.valueOf(0));
        }
        final ZoomInteractionEvent evt = new ZoomInteractionEvent(this, primaryAxisCurrentWindow, primaryAxisNewWindow, zoomIn, zoomOrigin);
        evt.setAdjusting(true);
        fireChartInteractionEvent(evt);
        performZoomImpl(currentVisibleWindows, newVisibleWindows, zoomIn, true);
        evt.setAdjusting(false);
        fireChartInteractionEvent(evt);
    }
    
    /**
     * Applies each new window to its Y axis, then repaints once. It fires no events, which lets
     * ZoomListener use it without echoing events back to the peers.
     */
    private void performZoomImpl(Map<Integer, DataWindow> currentVisibleWindows, final Map<Integer, DataWindow> newVisibleWindows, final boolean zoomIn, final boolean animate) {
            final Iterator<Map.Entry<Integer, DataWindow>> it = newVisibleWindows.entrySet().iterator();
            while (it.hasNext()) {
                final Map.Entry<Integer, DataWindow> pairs = it.next();
                getChart().zoom(pairs.getKey().intValue(), pairs.getValue());
            }
            getChart().repaintChart();
    }

    /**
     * A null window, or one whose isDefined is false, is refused. Otherwise only renderers bound
     * to this Y axis are asked, and every one must accept the range; with no such renderer the
     * answer is true.
     */
    protected boolean canZoom(int yAxisIndex, DataWindow dataWindow) {
        if (dataWindow != null && dataWindow.isDefined() ) {
            for (ChartRenderer r : getChart().getRenderers()) {
                if (r.getYAxisIndex() == yAxisIndex && !r.acceptsRange(dataWindow)) {
                    // a renderer on this axis doesn't accept the range
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Only visible renderers with a data source contribute, in renderer order. The menu is rebuilt
     * with one check box per set in the same order, so earlier check states are lost on each
     * refresh.
     */
    private synchronized void updateDataSetList() {
        if (dataSets == null) {
            dataSets = new LinkedList<DataSet>();
        }
        dataSets.clear();
        ChartRenderer[] renderers = new ChartRenderer[0];
        if (getChart() != null) {
        	renderers = getChart().getRenderers();
        }
        for (ChartRenderer r : renderers) {
            if (r.isVisible()) {
                DataSource ds = r.getDataSource();
                if (ds != null) {
                    dataSets.addAll(Arrays.asList(ds.getDataSets()));
                }
            }
        }
        if (mZoomAround != null) {
            mZoomAround.removeAll();
            for (DataSet ds : dataSets) {
                JMenuItem mi = new JCheckBoxMenuItem(ds.getName());
                mZoomAround.add(mi);
                // Each toggle re-runs the zoom using every item that is checked at that moment,
                // not only the one clicked.
                mi.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent evt) {
                        zoomAroundDataSets();
                    }
                });
            }
        }

    }

    private void zoomAroundDataSets() {
        // first check X range - don't use visible range
        final DataRange chartXRange = getChart().getDataRangePolicy().computeDataRange(getChart(), getXAxis(), null);

        final Map<Integer, DataWindow> currentVisibleWindows = getCurrentVisibleWindows();
        // A second, separate snapshot, so the put calls below change only the target map and not
        // the one pushed as history.
        final Map<Integer, DataWindow> newVisibleWindows = getCurrentVisibleWindows();

        for (int yAxisIndex = 0; yAxisIndex < getChart().getYAxisCount(); yAxisIndex++) {
            DataWindow newWindow = newVisibleWindows.get(yAxisIndex);
            // visible X range
            final DataRange xRange = newWindow.getXRange();
            
            // get selected data sets for current Y axis
            DataRange yRange = null;
            List<DataSet> selectedDataSets = getSelectedDataSets(yAxisIndex);
            if (selectedDataSets != null && selectedDataSets.size() > 0) {
                // When the view is zoomed in X, only the points inside the visible window count;
                // otherwise each data set's full Y range is used.
                if (!chartXRange.equals(xRange)) {
                    // compute visible Y range on specified window
                    yRange = computeYRange(selectedDataSets, newWindow);
                }
                else {
                    yRange = computeYRange(selectedDataSets);
                }
                // An undefined range on any axis aborts the whole operation before anything is
                // pushed.
                if (!yRange.isDefined()) {
                    return;
                }
                // The Y range is expanded by a tenth of its length, and the visible X range is
                // kept. Axes with no selected data sets keep their current window.
                yRange.expand(yRange.getLength() * 0.1);
                newWindow = new DataWindow(newWindow.getXRange(), yRange);
                newVisibleWindows.put(yAxisIndex, newWindow);
            }
        }

        pushZoom(currentVisibleWindows);
        performZoom(currentVisibleWindows, newVisibleWindows, true, false);
    }

    /**
     * True only when the source interactor forbids Y zoom, that is when it ran a zoom that changed
     * X only.
     */
    private boolean shouldAdaptHorizontalZoom(ZoomInteractionEvent evt) {
        ZoomInteractor srcInteractor = (ZoomInteractor) evt.getSource();
        // adapt only for horizontal zoom of another zoom interactor
        if (srcInteractor.isYZoomAllowed() ) {
            return false;
        }
        return true;
        
    }
    
    private void adaptHorozontalZoomIfNecessary(ZoomInteractionEvent evt) {
        if (!shouldAdaptHorizontalZoom(evt)) {
            return;
        }
        // The window uses the source's destination X range, which is its axis-0 window, with a
        // very wide Y range so that the X range decides which points count.
        final DataWindow w = new DataWindow(evt.getDestDataWindow().getXRange(), 
                                            new DataRange(Double.MIN_VALUE, Double.MAX_VALUE));
        
        final List<DataSet> selectedDataSets = getSelectedDataSets(0);
        final DataRange yDataRange = computeYRange(selectedDataSets, w);
        // If no data falls in the range, this chart's Y axis is left unchanged; otherwise the
        // range is expanded by a tenth of its length and becomes the visible range.
        if (yDataRange.isDefined()) {
            Log.log(getChart().hashCode() + " -> adaptHorozontalZoomIfNecessary " + yDataRange);
            yDataRange.expand(yDataRange.getLength() * 0.1);
            getYAxis().setVisibleRange(yDataRange);
            Log.log(getChart().hashCode() + "   -> adaptHorozontalZoomIfNecessary " + yDataRange);
        }
    }
        
    
    private List<DataSet> getSelectedDataSets(int yAxisIndex) {
        List<DataSet> selectedDataSets = new LinkedList<DataSet>();
        int selectedDataSetsCount = 0; 
        // The menu and the list must agree in size and in the name at each position, or an
        // IllegalStateException is thrown. Checked sets are kept only when their renderer uses the
        // requested axis.
        if (dataSets != null && dataSets.size() > 0 && mZoomAround != null) {
            int dsCnt = mZoomAround.getMenuComponentCount();
            if (dsCnt != dataSets.size()) {
                throw new IllegalStateException("Number of menu items doesn't correspond to the number of data sets!");
            }
            for (int i = 0; i < dsCnt; i++) {
                JCheckBoxMenuItem mi = (JCheckBoxMenuItem) mZoomAround.getMenuComponent(i);
                if (mi.isSelected()) {
                    if (!dataSets.get(i).getName().equals(mi.getText())) {
                        throw new IllegalStateException("MenuItem dataset doesn't correspond to dataset from list!");
                    }
                    selectedDataSetsCount++;
                    DataSet selDS = dataSets.get(i);
                    ChartRenderer renderer = getChart().findRendererForDataSet(selDS);
                    if (renderer.getYAxisIndex() == yAxisIndex) {
                        selectedDataSets.add(selDS);
                    }
                }
            }
        }

        // Only when no box is checked at all, or the menu does not exist yet, are all sets on this
        // axis used. If sets are checked but all belong to other axes, the result is empty and
        // zoomAroundDataSets leaves this axis alone.
        if (selectedDataSetsCount == 0 ) {
            // use all
            for (DataSet dataSet : dataSets) {
                ChartRenderer renderer = getChart().findRendererForDataSet(dataSet);
                if (renderer.getYAxisIndex() == yAxisIndex) {
                    selectedDataSets.add(dataSet);
                }
            }
        }
        return selectedDataSets;
    }

    /**
     * Joins the Y range of every set. A null or empty list returns the range as newly constructed,
     * which callers check with isDefined.
     */
    protected static DataRange computeYRange(final List<DataSet> dataSets) {
        final DataRange yRange = new DataRange();
        if (dataSets != null && dataSets.size() > 0) {
            for (DataSet ds : dataSets) {
                yRange.add(ds.getYRange());
            }
        }
        return yRange;
    }

    /**
     * Compute visible Y range on specified data window. 
     * @param dataSets list of data sets
     * @param w data window
     * @return Y range of the data sets within the window
     */
    protected static DataRange computeYRange(final List<DataSet> dataSets, final DataWindow w) {
        final DataRange yRange = new DataRange();
        if (dataSets == null || dataSets.size() == 0) {
            return yRange;
        }

        DataRange xRange = w.getXRange(); 
                
        // One IndexWindow is reused, passed back into getIndexWindow for each data set.
        IndexWindow indexWindow = new IndexWindow();

        for (DataSet ds : dataSets) {
            indexWindow = ds.getIndexWindow(w, false, indexWindow);
            int minIndex = indexWindow.getXRange().getMin();
            int maxIndex = indexWindow.getXRange().getMax();
            // The index range is inclusive at both ends.
            for (int i = minIndex; i <= maxIndex; i++) {
                yRange.add(ds.getY(i));
            }
            // check edge points using interpolation
            final double firstY = ds.interpolate(xRange.getMin());
            final double lastY = ds.interpolate(xRange.getMax());
            
            if (!Double.isNaN(firstY)) {
                yRange.add(firstY);
            }
            if (!Double.isNaN(lastY)) {
                yRange.add(lastY);
            }
        }
        return yRange;
    }

    /**
     * Maps the clicked radio item to the axis flags and the button icon. Any text other than the
     * box or horizontal label is treated as vertical.
     */
    private class ZoomPopupListener implements ActionListener {
        public void actionPerformed(ActionEvent evt) {
            JRadioButtonMenuItem mi = (JRadioButtonMenuItem)evt.getSource();
            String selected = mi.getText();
            if (BOX_ZOOM.equals(selected)) {
                setXZoomAllowed(true);
                setYZoomAllowed(true);
                btnZoom.setIcon(iconBox);
            } 
            else if (HORIZONTAL_ZOOM.equals(selected)){
                setXZoomAllowed(true);
                setYZoomAllowed(false);
                btnZoom.setIcon(iconHorizontal);
            } 
            else {
                setXZoomAllowed(false);
                setYZoomAllowed(true);
                btnZoom.setIcon(iconVertical);
            } 
        }
    }

    /**
     * Registered on peer interactors, so its events come from another ZoomInteractor while
     * zoomList, getChart and the windows refer to this enclosing one.
     */
    private class ZoomListener implements ChartInteractionListener {
        /**
         * Windows of this chart captured at the adjusting event of a peer's zoom in while the
         * history was empty; used as the first history entry once the final event arrives.
         */
        private Map<Integer, DataWindow> initialWindows = null;
        
        public void interactionPerformed(ChartInteractionEvent event) {
            ZoomInteractionEvent evt = (ZoomInteractionEvent)event;
            
            if (evt.isAdjusting()) {
                // Only the first zoom in of an empty history needs this snapshot; later entries
                // use the windows read when the final event arrives.
                if (evt.isZoomIn() && zoomList.size() == 0) {
                    initialWindows = getCurrentVisibleWindows();
                }
                return;
            }

            if (evt.isZoomIn()) {
            	Log.log(getChart().hashCode() + "#interactionPerformed -> event=" + event);
                Map<Integer, DataWindow> currentVisibleWindows = getCurrentVisibleWindows();
                if (zoomList.size() == 0) {
                    if (initialWindows == null || initialWindows.size() == 0) {
                        // A final zoom in with an empty history requires the snapshot taken at the
                        // adjusting event.
                        throw new IllegalStateException("Initial Window not saved!");
                    }
                    currentVisibleWindows = initialWindows;
                }
                pushZoom(currentVisibleWindows);
                // Where the peer zoomed X only, this chart's Y axis is refitted to the data inside
                // the new X range.
                adaptHorozontalZoomIfNecessary(evt);
            }
            else {
                // Zoom-out events follow this chart's own history. With an empty history nothing
                // happens, and performZoomImpl applies the change without firing anything back.
                if (zoomList.size() > 0) {
                    if (evt.isZoomOrigin()) {
                        Map<Integer, DataWindow> w = zoomList.get(zoomList.size() - 1);
                        zoomList.clear();
                        performZoomImpl(getCurrentVisibleWindows(), w, false, false);
                    }
                    else {
                        Map<Integer, DataWindow> w = popZoom();
                        if (w != null) {
                            Log.log(getChart().hashCode() + " -> windows: " + w);
                            performZoomImpl(getCurrentVisibleWindows(), w, false, false);
                        }
                    }
                }
            }
        }
    }

    /**
     * Describes one zoom by the axis-0 window before and after it, whether it zoomed in, and
     * whether it returned to the origin.
     */
    public static class ZoomInteractionEvent extends ChartInteractionEvent {
        private final DataWindow src;
        private final DataWindow dst;
        private final boolean zoomIn;
        private final boolean zoomOrigin;
        
        public ZoomInteractionEvent(ZoomInteractor source, DataWindow src, DataWindow dst, boolean zoomIn, boolean zoomOrigin) {
            super(source, null);
            this.src = src;
            this.dst = dst;
            this.zoomIn = zoomIn;
            this.zoomOrigin = zoomOrigin;
        }
        
        /**
         * Takes a zoom type argument as well, but stores only the same fields as the five-argument
         * constructor.
         */
        public ZoomInteractionEvent(ZoomInteractor source, DataWindow src, DataWindow dst, boolean zoomIn, boolean zoomOrigin, String zoomType) {
            super(source, null);
            this.src = src;
            this.dst = dst;
            this.zoomIn = zoomIn;
            this.zoomOrigin = zoomOrigin;
        }

        public DataWindow getSourceDataWindow() {
            return src;
        }

        public DataWindow getDestDataWindow() {
            return dst;
        }

        public boolean isZoomIn() {
            return zoomIn;
        }

        public boolean isZoomOrigin() {
            return zoomOrigin;
        }
        
        /**
         * Lists the source, both windows and both flags for log output.
         */
        public String toString() {
            StringBuffer sb = new StringBuffer();
            sb.append("Event source: [").append(getSource());
            sb.append(", Source DataWindow: [").append(getSourceDataWindow());
            sb.append(", Destination DataWindow: [").append(getDestDataWindow());
            sb.append(", Is zoom Origin: [").append(isZoomOrigin());
            sb.append(", Is Zoom In: [").append(isZoomIn()).append("]");
            return sb.toString();
        }
    }
    
    /**
     * Affects only the selection rectangle drawn during a drag.
     */
    public void setDrawingColor(Color color) {
    	drawingColor = color;
    }
    
    public Cursor getZoomInCursor() {
    	return zoomInCursor;
    }
    
    public Cursor getZoomOutCursor() {
    	return zoomOutCursor;
    }
}
