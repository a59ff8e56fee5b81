package cern.accsoft.gui.beans;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EventListener;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JComponent;

/**
 * A custom JComponent-based widget highlighting fixed areas on an image based on mouse position. When the user clicks
 * on such an active region, {@link ActiveImageListener#selectedRegionChanged(String)} is called for all of the
 * registered listeners with the name of the clicked region.
 * <p>
 * <i>Note:</i> When active regions overlap, the region added first takes precedence in the overlapping area; the
 * later added region stays active only outside of it.
 * 
 * @see ActiveImageListener ActiveImageListener
 * @see ActiveImage.ActiveRegion ActiveImage.ActiveRegion
 */
public class ActiveImage extends JComponent {
    private static final long serialVersionUID = 6987439682816835230L;

    /**
     * The image to be used for the component.
     */
    private Icon image;

    /**
     * Color to be used to highlight active regions.
     */
    private Color highlightColor = new Color(0, 255, 0, 64);

    /**
     * Color to be used to highlight the currently selected (clicked) active region.
     */
    private Color selectionColor = new Color(100, 190, 190, 128);

    /**
     * A collection of active image regions.
     * 
     * @see ActiveRegion ActiveRegion
     */
    private ActiveRegion[] activeRegions;

    /**
     * Points to the currently selected active region.
     */
    private ActiveRegion selectedRegion;

    /**
     * Points to the active region which is currently highlighted.
     */
    private ActiveRegion highlightedRegion;

    /**
     * Creates a new active image component, based with the specified image argument.
     * 
     * @param image
     *            the image to be used as a background for the component
     * @throws IllegalArgumentException
     *             if the image argument is null
     */
    public ActiveImage(Icon image) {
        // A null image is rejected here because paintComponent paints it unconditionally and the
        // preferred size is read from it on the next line.
        if (image == null) {
            throw new IllegalArgumentException("Image cannot be null");
        }
        this.image = image;
        // The preferred size follows the icon's own dimensions, so a 200x100 icon asks for a
        // 200x100 component; regions are in these same pixel coordinates.
        setPreferredSize(new Dimension(image.getIconWidth(), image.getIconHeight()));
        // Listeners are installed once per instance; highlighting and selection only ever change
        // through them.
        registerListeners();
    }

    /**
     * Gets the color to be used to highlight active regions.
     * 
     * @return the highlight color
     */
    public final Color getHighlightColor() {
        return highlightColor;
    }

    /**
     * Sets the color to be used to highlight active regions.
     * 
     * @param highlightColor
     *            the highlight color to use
     * @throws IllegalArgumentException
     *             if highlightColor is null
     */
    public final void setHighlightColor(Color highlightColor) {
        if (highlightColor == null) {
            throw new IllegalArgumentException("Color cannot be null");
        }
        this.highlightColor = highlightColor;
    }

    /**
     * Gets the color to be used to highlight the currently selected (clicked) active region.
     * 
     * @return the selection color
     */
    public final Color getSelectionColor() {
        return selectionColor;
    }

    /**
     * Sets the color to be used to highlight the currently selected (clicked) active region.
     * 
     * @param selectionColor
     *            color to use for selection
     * @throws IllegalArgumentException
     *             if selectionColor is null
     */
    public final void setSelectionColor(Color selectionColor) {
        if (selectionColor == null) {
            throw new IllegalArgumentException("Color cannot be null");
        }
        this.selectionColor = selectionColor;
    }

    /**
     * Adds a listener to the active image. {@link ActiveImageListener#selectedRegionChanged(String)} will be called
     * with the name of the currently selected (clicked) region for all of the registered listeners.
     * 
     * @param l
     *            listener to be added
     */
    public final void addActiveImageListener(ActiveImageListener l) {
        listenerList.add(ActiveImageListener.class, l);
    }

    /**
     * Removes a listener from the active image. The removed listener is no longer notified of selected region
     * changes.
     * 
     * @param l
     *            listener to be removed
     */
    public final void removeActiveImageListener(ActiveImageListener l) {
        listenerList.remove(ActiveImageListener.class, l);
    }

    /**
     * Adds an active region to the active image. See the {@link ActiveRegion} class documentation for details.
     * 
     * @param region
     *            active region to be added
     * @throws IllegalArgumentException
     *             if region is null
     */
    public void addActiveRegion(ActiveRegion region) {
        if (region == null) {
            throw new IllegalArgumentException("The added region cannot be null");
        }
        // The array stays null until the first region arrives; getActiveRegion treats null as no
        // regions.
        if (activeRegions == null) {
            activeRegions = new ActiveRegion[] { region };
        } else {
            // Each add copies into an array one longer and appends, so insertion order is kept;
            // that order is what gives earlier regions precedence in getActiveRegion.
            ActiveRegion[] tmp = activeRegions;
            activeRegions = new ActiveRegion[tmp.length + 1];
            System.arraycopy(tmp, 0, activeRegions, 0, tmp.length);
            // Adding the same region twice is not checked; the duplicate entry is never reached by
            // getActiveRegion because the first match returns.
            activeRegions[activeRegions.length - 1] = region;
        }
    }

    /**
     * Returns the name of the currently selected region.
     * 
     * @return name of the selected region
     */
    public String getSelectedRegionName() {
        // Null until the user first clicks on a region, since a click outside all regions never
        // clears the selection.
        return selectedRegion != null ? selectedRegion.name : null;
    }

    /**
     * Overrides paintComponent method to paint the corresponding highlights based on mouse position.
     * 
     * @param g
     *            the component graphics
     * @see javax.swing.JComponent#paintComponent(java.awt.Graphics)
     */
    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        image.paintIcon(this, g, 0, 0);
        // The selection is painted before the highlight so that a highlight on another region is
        // drawn over it.
        if (selectedRegion != null) {
            // The previous color is restored so later painting on the same Graphics is not tinted.
            Color c = g.getColor();
            g.setColor(selectionColor);
            // ActiveRegion.paint walks the shapes array directly, so a region added with no shapes
            // would fail here; it can only be selected through contains, which returns false for
            // such a region, so this stays unreached.
            selectedRegion.paint((Graphics2D) g);
            g.setColor(c);
        }
        // The highlight is skipped over the selected region so the selection color is not washed
        // out by a second translucent fill.
        if ((highlightedRegion != null) && (highlightedRegion != selectedRegion)) {
            Color c = g.getColor();
            g.setColor(highlightColor);
            highlightedRegion.paint((Graphics2D) g);
            g.setColor(c);
        }
    }

    /**
     * Registers the internal mouse event listeners.
     */
    private void registerListeners() {
        addMouseMotionListener(new MouseMotionAdapter() {
            @Override
            public void mouseMoved(MouseEvent evt) {
                // Moving over empty space passes null, which clears the highlight.
                setHighlightedRegion(getActiveRegion(evt.getX(), evt.getY()));
            }
        });

        addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent evt) {
                // Only the primary button selects; other buttons are ignored.
                if (evt.getButton() == MouseEvent.BUTTON1) {
                    ActiveRegion region = getActiveRegion(evt.getX(), evt.getY());
                    // Clicks outside all regions keep the current selection rather than clearing
                    // it.
                    if (region != null) {
                        setSelectedRegion(region);
                    }
                }
            }
        });
    }

    /**
     * Sets the currently highlighted region.
     * 
     * @param newRegion
     *            the active region to be highlighted
     */
    private void setHighlightedRegion(ActiveRegion newRegion) {
        // Repaint only on a real change, so mouse moves within one region trigger no repaints.
        if (highlightedRegion != newRegion) {
            highlightedRegion = newRegion;
            repaint();
        }
    }

    /**
     * Sets the currently selected region and calls fireSelectedRegionChanged().
     * 
     * @param newRegion
     *            the region to be selected
     * @see #fireSelectedRegionChanged()
     */
    private void setSelectedRegion(ActiveRegion newRegion) {
        // Clicking the already selected region neither repaints nor notifies listeners.
        if (newRegion != selectedRegion) {
            selectedRegion = newRegion;
            repaint();
            // Listeners run after the field update, so getSelectedRegionName inside a listener
            // already sees the new region.
            fireSelectedRegionChanged();
        }
    }

    /**
     * Calls {@link ActiveImageListener#selectedRegionChanged(String)} on all registered listeners with the currently
     * selected region as an argument.
     */
    private void fireSelectedRegionChanged() {
        EventListener[] listeners = listenerList.getListeners(ActiveImageListener.class);
        for (int i = 0; i < listeners.length; i++) {
            ((ActiveImageListener) listeners[i]).selectedRegionChanged(getSelectedRegionName());
        }
    }

    /**
     * Returns the active region containing the specified coordinates.
     * 
     * @param x
     *            x coordinate
     * @param y
     *            y coordinate
     * @return corresponding active region
     */
    private ActiveRegion getActiveRegion(int x, int y) {
        // No regions added yet means no hit at any point.
        if (activeRegions == null) {
            return null;
        }
        // Linear scan in insertion order; the first region containing the point wins, which is how
        // overlapping regions resolve.
        for (int i = 0; i < activeRegions.length; i++) {
            if (activeRegions[i].contains(x, y)) {
                return activeRegions[i];
            }
        }
        return null;
    }

    /**
     * Root interface of the active image listeners' implementation.
     * 
     * @see ActiveImage.ActiveRegion ActiveImage.ActiveRegion
     */
    public static interface ActiveImageListener extends EventListener {
        /**
         * This method is called when the currently selected region changes, which happens when the user clicks on one of
         * the active regions.
         * 
         * @param regionName
         *            the currently selected region
         */
        void selectedRegionChanged(String regionName);
    }

    /**
     * A class to be used to compose active regions.
     * <p>
     * An active region consists of a name and a collection of shapes surrounding the desired area.
     * 
     * @see Shape Shape
     */
    public static class ActiveRegion {
        /**
         * The name of the region.
         */
        String name;

        /**
         * The collection of shapes composing the region.
         */
        Shape[] shapes;

        /**
         * Creates an active image region with the specified name.
         * 
         * @param name
         *            the name of the region
         * @throws IllegalArgumentException
         *             if name is null
         */
        public ActiveRegion(String name) {
            // The name is what listeners receive, so it must be present.
            if (name == null) {
                throw new IllegalArgumentException("Region name must be non-null");
            }
            this.name = name;
        }

        /**
         * Adds a shape to the current region.
         * 
         * @param shape
         *            a Shape to be added to the region
         * @throws IllegalArgumentException
         *             if shape is null
         */
        public void addShape(Shape shape) {
            if (shape == null) {
                throw new IllegalArgumentException("Shapes added to the region cannot be null");
            }
            // Shapes are kept in a fresh array per change, so arrays handed out by getShapes are
            // never altered afterwards.
            if (shapes == null) {
                shapes = new Shape[] { shape };
            } else {
                List<Shape> shapesList = new ArrayList<Shape>(Arrays.asList(shapes));
                shapesList.add(shape);
                shapes = shapesList.toArray(new Shape[shapesList.size()]);
            }
        }

        /**
         * Removes a shape from the current region.
         * 
         * @param shape
         *            a Shape to be removed from the region
         */
        public void removeShape(Shape shape) {
            // Removing from a region that never had shapes, or removing null, does nothing.
            if ((shape == null) || (shapes == null)) {
                return;
            }
            List<Shape> shapesList = new ArrayList<Shape>(Arrays.asList(shapes));
            // Only the first equal shape is removed; removing every shape leaves an empty array,
            // not null.
            shapesList.remove(shape);
            shapes = shapesList.toArray(new Shape[shapesList.size()]);
        }

        /**
         * Returns the collection of shapes composing the current active region.
         * 
         * @return a copy of the collection containing composing shapes
         */
        public Shape[] getShapes() {
            // Callers always get an array; an empty region yields length zero.
            if (shapes == null) {
                return new Shape[0];
            }
            Shape[] ret = new Shape[shapes.length];
            System.arraycopy(shapes, 0, ret, 0, shapes.length);
            return ret;
        }

        /**
         * Returns a boolean indicating whether or not the Shape specified by the coordinates lies inside the Shape's
         * boundary.
         * 
         * @param x
         *            x coordinate
         * @param y
         *            y coordinate
         * @return true if the coordinate lies inside the Shape's boundary, false otherwise
         */
        public boolean contains(int x, int y) {
            // A region with no shapes added contains no point.
            if (shapes == null) {
                return false;
            }
            for (int i = 0; i < shapes.length; i++) {
                if (shapes[i].contains(x, y)) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Paints the composing shapes.
         * 
         * @param g2
         *            the graphic context
         */
        void paint(Graphics2D g2) {
            // Fills every shape with the color the caller set on g2; overlapping shapes are filled
            // twice.
            for (int i = 0; i < shapes.length; i++) {
                g2.fill(shapes[i]);
            }
        }
    }
}
