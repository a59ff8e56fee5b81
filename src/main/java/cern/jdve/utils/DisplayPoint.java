/*
 * Extends a data point with its on-screen state for one ChartRenderer: pixel coordinates,
 * display-data coordinates, a bounding rectangle, and frozen and selected flags. A drag moves the
 * pixel or display-data coordinates. The delta methods compare these with the renderer's display
 * point for the same data. synchronizeWithDisplay writes the resulting change back into the data
 * set, through the set's EditionHint when it has one. synchronizeWithData reloads pixel
 * coordinates and bounds from the renderer. A frozen point ignores both synchronizations.
 */
package cern.jdve.utils;

import cern.jdve.ChartRenderer;
import cern.jdve.data.DataSet;
import cern.jdve.data.EditionHint;

import java.awt.Point;
import java.awt.Rectangle;

public class DisplayPoint extends DataPoint {
    
    // declare field
    private final ChartRenderer renderer;
    private Point displayCoord;
    private DoublePoint displayDataCoord;
    private Rectangle bounds;
    private boolean frozen;
    private boolean selected;

    public DisplayPoint(ChartRenderer renderer, DataPoint dataPoint) {
        this(renderer, dataPoint.getDataSet(), dataPoint.getIndex(), 0, 0);
    }

    public DisplayPoint(ChartRenderer renderer, DataSet dataSet, int index, int xCoord, int yCoord) {

        // call constructor
        super(dataSet, index);
        this.renderer = renderer;
        displayCoord = new Point(xCoord, yCoord);
        // DisplayPoint3D instances skip this, so for them displayDataCoord stays null.
        if (!(this instanceof DisplayPoint3D)) {
            displayDataCoord = new DoublePoint(dataSet.getX(index), dataSet.getY(index));
        }
    }

    public ChartRenderer getRenderer() {
        return renderer;
    }

    // accessors
    public int getXCoord() {
        return displayCoord.x;
    }

    public int getYCoord() {
        return displayCoord.y;
    }

    /**
     * Gives the pixel offset from the renderer's display point for the same data point. For
     * example, this point at (120, 40) and the renderer's at (100, 50) give (20, -10).
     */
    public final Point getCoordDelta() {

        // declare local varible
        final Point p = new Point();
        final DisplayPoint originalPoint = this.getRenderer().getDisplayPoint(this);

        // set return object
        p.x = this.getXCoord() - originalPoint.getXCoord();
        p.y = this.getYCoord() - originalPoint.getYCoord();

        // return object
        return p;
    }

    /**
     * Subtracts the data values of the renderer's display point from the display-data coordinates,
     * giving how far the point has been dragged in data units.
     */
    public final DoublePoint getDataDelta() {

        // declare local varible
        final DisplayPoint originalPoint = this.getRenderer().getDisplayPoint(this);

        // return object
        return new DoublePoint(
                        this.displayDataCoord.getX() - originalPoint.getX(),
                        this.displayDataCoord.getY() - originalPoint.getY());

    }

    public void setCoords(int x, int y) {
        displayCoord.x = x;
        displayCoord.y = y;
    }

    public void translateCoords(int deltaX, int deltaY) {
        displayCoord.x += deltaX;
        displayCoord.y += deltaY;
    }

    /**
     * The deltas are applied to the renderer's point, not to the current display-data coordinates,
     * so repeated calls with the same delta do not accumulate. The pixel coordinates are then
     * recomputed from the new data position.
     */
    public void translateDisplayDataCoords(double deltaX, double deltaY) {

        // declare local variable
        final DisplayPoint originalPoint = this.getRenderer().getDisplayPoint(this);

        displayDataCoord.set(originalPoint.getX() + deltaX,
                originalPoint.getY() + deltaY);
        displayCoord = renderer.getCoordinateSystem().toDisplay(displayDataCoord);
    }

    public DoublePoint getDisplayDataCoords() {
        return this.displayDataCoord;
    }

    /**
     * Moves the underlying data value rather than the display coordinates.
     */
    public void translateData(double deltaX, double deltaY) {
        this.set(this.getX() + deltaX, this.getY() + deltaY);
    }

    // synchronize
    public void synchronizeWithDisplay() {
        this.synchronizeWithDisplay(true, true);
    }

    // synchronize
    public void synchronizeWithDisplay(boolean synchronizeX, boolean synchronizeY) {

        // check for chart update is required
        if(!isFrozen()) {

            DisplayPoint originalPoint = renderer.getDisplayPoint(this);
            renderer.getCoordinateSystem();

            DoublePoint delta = this.getDataDelta();

            // An axis takes the data delta only if it is enabled and its pixel coordinate differs
            // from the renderer's. For example, a purely vertical drag leaves X unchanged.
            double newX = (originalPoint.getXCoord() != this.getXCoord() && synchronizeX) ? this.getX() + delta.getX() : this.getX();
            double newY = (originalPoint.getYCoord() != this.getYCoord() && synchronizeY) ? this.getY() + delta.getY() : this.getY();

            EditionHint editionHint = getDataSet().getEditionHint();

            if(editionHint != null) {

                // The hint may adjust the proposed values; if the adjusted point is not
                // acceptable, the point keeps its current data values.
                DoublePoint p = editionHint.applyTransformation(this.getDataSet(), newX, newY);
                boolean isAcceptable = editionHint.isAcceptable(this.getDataSet(), this.getIndex(), p.getX(), p.getY());

                if(isAcceptable) {
                    newX = p.getX();
                    newY = p.getY();
                }
                else {
                    newX = this.getX();
                    newY = this.getY();
                }
            }

            this.set(newX, newY);

            // Runs after set, so the pixel coordinates and bounds are reloaded from the renderer
            // once the data has been written.
            this.synchronizeWithData();

        }
    }

    public void synchronizeWithData() {

        // check for chart update is required
        if(!isFrozen()) {

            DisplayPoint p = renderer.getDisplayPoint(this);

            this.setCoords(p.getXCoord(), p.getYCoord());
            this.setBounds(p.getBounds());
        }
    }

    /**
     * The rectangle is created lazily as a 1x1 rectangle at the current pixel position; later
     * setCoords calls do not move it.
     */
    public Rectangle getBounds() {
        if((bounds == null)) {
            bounds = new Rectangle(this.getXCoord(), this.getYCoord(), 1, 1);
        }
        return bounds;
    }

    public void setBounds(Rectangle bounds) {
        this.bounds = bounds;
    }

    public boolean isFrozen() {
        return frozen;
    }

    public void setFrozen(boolean frozen) {
        this.frozen = frozen;
    }

    public final boolean isSelected() {
        return this.selected;
    }

    public final void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public String toString() {

        // declare local variable
        String TAB = ", ";
        String retValue = "";

        retValue = "DisplayPoint ("
                    + "index= " + this.getIndex()
                    + TAB
                    + "x= " + this.getX()
                    + TAB
                    + "y= " + this.getY()
                    + TAB
                    + "displayCoord=" + this.displayCoord
                    + TAB
                    + "bounds = " + this.bounds
                    + TAB
                    + "frozen = " + this.frozen
                    + TAB
                    + ")";

        return retValue;
    }

}
