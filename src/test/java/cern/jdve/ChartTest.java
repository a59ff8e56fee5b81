/*
 * Tests chart painting, axis ranges, style sheets and mouse interactors without showing a window.
 * Each test builds a Chart and lays it out at 400 by 300 with layOut, which defines the plot
 * rectangle and coordinate system. It then either paints the chart into an image and counts
 * pixels, or dispatches synthetic MouseEvents to the chart area through mouse. Event positions
 * come from the chart's CoordinateSystem, so the checks do not depend on exact margins. A few
 * tests call GraphicsUtils or Style directly, with no chart.
 */
package cern.jdve;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cern.jdve.data.BooleanDataSet;
import cern.jdve.data.BooleanDataSource;
import cern.jdve.data.DataSet;
import cern.jdve.data.DefaultDataSet;
import cern.jdve.data.DefaultDataSet3D;
import cern.jdve.data.DefaultDataSource;
import cern.jdve.data.EditableInBoundsEditionHint;
import cern.jdve.event.ChartInteractionEvent;
import cern.jdve.event.CursorInteractionEvent;
import cern.jdve.interactor.CursorInteractor;
import cern.jdve.interactor.DataPickerInteractor;
import cern.jdve.interactor.DataRangePickerInteractor;
import cern.jdve.interactor.EditDataInteractor;
import cern.jdve.renderer.ContourChartRenderer;
import cern.jdve.renderer.PolylineChartRenderer;
import cern.jdve.utils.DataRange;
import cern.jdve.utils.DisplayPoint;
import cern.jdve.utils.DisplayPoints;
import cern.jdve.utils.GraphicsUtils;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.junit.jupiter.api.Test;

class ChartTest {

    /**
     * The chart is laid out first and its area second, so the area's plot rectangle exists before
     * tests read it or convert coordinates. The size matches the image that paint draws into.
     */
    static Chart layOut(Chart chart) {
        chart.setSize(400, 300);
        chart.doLayout();
        chart.getArea().doLayout();
        return chart;
    }

    /**
     * Paints synchronously into an RGB image of the layOut size and disposes the graphics context
     * afterwards.
     */
    static BufferedImage paint(Chart chart) {
        BufferedImage img = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        chart.paint(g);
        g.dispose();
        return img;
    }

    @Test
    void drawsTheLineOfItsDataSetInsideThePlot() {
        // A single array gives the y values 0 to 5; the assertions below show that the x range
        // also starts at 0.
        Chart chart = layOut(new Chart());
        chart.setDataSet(new DefaultDataSet("ramp", new double[] {0, 1, 2, 3, 4, 5}));
        chart.getRenderer(0).setStyle(0, new Style(Color.red, Color.red));
        BufferedImage img = paint(chart);

        Rectangle plot = chart.getArea().getPlotRect();
        int red = 0;
        int outside = 0;
        for (int x = 0; x < img.getWidth(); x++) {
            for (int y = 0; y < img.getHeight(); y++) {
                if (img.getRGB(x, y) == Color.red.getRGB()) {
                    red++;
                    // A red pixel counts as outside only when it also lies beyond the plot grown
                    // by one pixel on every side, which leaves room for a line drawn on the plot
                    // border.
                    if (!plot.contains(x, y) && !new Rectangle(plot.x - 1, plot.y - 1, plot.width + 2, plot.height + 2).contains(x, y)) {
                        outside++;
                    }
                }
            }
        }
        // More red pixels than half the plot width shows the line crosses the plot rather than
        // being a stub.
        assertTrue(red > plot.width / 2, "the ramp is drawn across the plot");
        assertEquals(0, outside);
        // the ramp rises from the bottom left corner to the top right corner
        CoordinateSystem cs = chart.getCoordinateSystem();
        assertEquals(plot.x, cs.xToDisplay(0));
        assertEquals(plot.y + plot.height, cs.yToDisplay(0));
        assertEquals(plot.y, cs.yToDisplay(5));
    }

    @Test
    void autoRangeFollowsTheDataAndAFixedEndStays() {
        Chart chart = layOut(new Chart());
        // With x 1..2 and y -1..4, the auto range equals the data bounds exactly.
        DefaultDataSet ds = new DefaultDataSet("ds", new double[] {1, 2}, new double[] {-1, 4});
        chart.setDataSet(ds);
        assertEquals(new DataRange(1, 2), chart.getXAxis().getVisibleRange());
        assertEquals(new DataRange(-1, 4), chart.getYAxis().getVisibleRange());

        // Adding (5, 10) widens both axes at once: x to 1..5, and the y maximum to 10.
        ds.add(5, 10);
        assertEquals(new DataRange(1, 5), chart.getXAxis().getVisibleRange());
        assertEquals(10, chart.getYAxis().getVisibleRange().getMax());

        // Once the y minimum is fixed at -20, adding a point at y = -3 leaves it there, while the
        // maximum still comes from the data, 10.
        chart.getYAxis().setMin(-20);
        ds.add(6, -3);
        assertEquals(new DataRange(-20, 10), chart.getYAxis().getVisibleRange());
    }

    @Test
    void aSingleValueGetsARangeAroundIt() {
        Chart chart = layOut(new Chart());
        // Both y values are 0, so the data range has zero width; the axis must still open a range
        // that strictly contains 0.
        chart.setDataSet(new DefaultDataSet("flat", new double[] {1, 2}, new double[] {0, 0}));
        DataRange y = chart.getYAxis().getVisibleRange();
        assertTrue(y.getMin() < 0 && y.getMax() > 0, y.toString());
    }

    @Test
    void coordinateSystemHonoursReversedAndLogarithmicAxes() {
        Chart chart = layOut(new Chart());
        chart.setDataSet(new DefaultDataSet("ds", new double[] {1, 10000}, new double[] {1, 10000}));
        Rectangle plot = chart.getArea().getPlotRect();
        CoordinateSystem cs = chart.getCoordinateSystem();

        // On 1..10000 with a base-10 log transformer, 100 sits 2 of 4 decades up. It therefore
        // maps to the plot's vertical middle within a pixel, and converting back gives 100 within
        // 5.
        chart.getYAxis().setTransformer(new LogarithmicAxisTransformer(10));
        assertEquals(plot.y + plot.height / 2, cs.yToDisplay(100), 1);
        assertEquals(100, cs.yToData(cs.yToDisplay(100), false), 5);

        // Reversing x puts the data minimum 1 at the right edge, plot.x + plot.width, and that
        // pixel converts back to 1.
        chart.getXAxis().setReversed(true);
        assertEquals(plot.x + plot.width, cs.xToDisplay(1));
        assertEquals(1, cs.xToData(plot.x + plot.width, false), 1e-9);
    }

    @Test
    void yAxesBeyondTheLastAreAbsent() {
        // A fresh chart has one y axis. Index 1 gives null until addYAxis creates it and returns
        // its index, 1.
        Chart chart = new Chart();
        assertNull(chart.getYAxis(1));
        assertEquals(1, chart.addYAxis(true, false));
        assertNotNull(chart.getYAxis(1));
    }

    @Test
    void styleSheetPutsADataSetOnItsOwnAxis() {
        Chart chart = layOut(new Chart());
        // The rule selecting the dataset named right moves it to y axis 1, which the chart
        // creates. The axis count becomes 2, and axis 1 ranges over 100..200 alone.
        chart.setDataSource(new DefaultDataSource(new DataSet[] {
            new DefaultDataSet("left", new double[] {1, 2}), new DefaultDataSet("right", new double[] {100, 200})}));
        chart.setStyleSheet("chart { legendVisible: true; } dataset[name=\"right\"] { yAxisIndex: 1; }");

        assertTrue(chart.isLegendVisible());
        assertEquals(2, chart.getYAxisCount());
        ChartRenderer renderer = chart.findRendererForDataSet(findByName(chart, "right"));
        assertEquals(1, renderer.getYAxisIndex());
        assertEquals(new DataRange(100, 200), chart.getYAxis(1).getVisibleRange());
    }

    @Test
    void styleSheetKeepsARendererAlreadyOnTheSecondYAxisOnIt() {
        Chart chart = layOut(new Chart());
        chart.setDataSource(new DefaultDataSource(new DataSet[] {new DefaultDataSet("left", new double[] {1, 2})}));
        // Here the second axis and its renderer exist before the style sheet is applied. A sheet
        // that only colours the left dataset must neither move the right renderer to axis 0 nor
        // mix 100..200 into axis 0's range.
        chart.addYAxis(true, false);
        PolylineChartRenderer right = new PolylineChartRenderer();
        right.setDataSource(new DefaultDataSource(new DataSet[] {new DefaultDataSet("right", new double[] {100, 200})}));
        chart.addRenderer(1, right);
        chart.setStyleSheet("dataset[name=\"left\"] { strokeColor: \"#0000C0\"; }");

        assertEquals(1, right.getYAxisIndex());
        assertEquals(new DataRange(1, 2), chart.getYAxis(0).getVisibleRange());
    }

    @Test
    void styleSheetRulesForAYAxisTheChartLacksAreSkipped() {
        Chart chart = layOut(new Chart());
        chart.setDataSet(new DefaultDataSet("ds", new double[] {1, 2}));
        // Every axis, scale and grid rule targets y axis 1, which this one-axis chart lacks. They
        // are skipped without creating an axis, while the chart rule in the same sheet still
        // applies.
        chart.setStyleSheet("axis[axis=\"Y\"][axisIndex=\"1\"] { min: 5; } scale[axis=\"Y\"][axisIndex=\"1\"] { title: \"right\"; }"
            + " grid[axis=\"Y\"][axisIndex=\"1\"] { visible: true; } chart { legendVisible: true; }");

        assertTrue(chart.isLegendVisible());
        assertEquals(1, chart.getYAxisCount());
    }

    @Test
    void aPolylineSegmentToAFarPointKeepsItsDirection() {
        // from (100, 100) the segment falls 1 pixel per 5 to the right
        DisplayPoints points = new DisplayPoints(new int[] {100, 1000100}, new int[] {100, -199900});
        // Clipping to 200 by 200 pulls the far end onto the boundary. The clipped point must stay
        // on y = 100 - (x - 100) / 5 within a pixel; leaving at x = 200, for example, it should
        // have y = 80.
        GraphicsUtils.clipBoundaryPoints(points, new Rectangle(0, 0, 200, 200), true);

        assertEquals(100 - (points.getXValues()[1] - 100) / 5.0, points.getYValues()[1], 1);
    }

    @Test
    void aYScaleCrossingAtTheXMaximumLeavesThePlotInTheChart() {
        Chart chart = layOut(new Chart());
        chart.setDataSet(new DefaultDataSet("ramp", new double[] {0, 1, 2, 3, 4, 5}));
        // Crossing the y scale at x = 5, the data maximum, puts it at the right edge. The plot
        // must still have positive width and fit inside the 400-pixel chart.
        chart.getYScale().setCrossingValue(5);
        chart.repaintChart();

        Rectangle plot = chart.getArea().getPlotRect();
        assertTrue(plot.x >= 0 && plot.width > 0 && plot.x + plot.width <= 400, plot.toString());
    }

    @Test
    void hatchingAtAnAngleAboveNinetyDegreesFillsARectangleOnAnImage() {
        // At 120 degrees the hatching is checked on a plain image, with no chart involved.
        Style style = new Style(Color.red, Color.red);
        style.setHatchingAngle(120);
        BufferedImage img = new BufferedImage(100, 100, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        style.fillRect(g, 10, 10, 80, 80);
        g.dispose();

        int red = 0;
        for (int x = 0; x < 100; x++) {
            for (int y = 0; y < 100; y++) {
                if (img.getRGB(x, y) == Color.red.getRGB()) {
                    // The 81-pixel bound admits the far edges x = 90 and y = 90 that the stroke of
                    // the 80-pixel rectangle can reach.
                    assertTrue(new Rectangle(10, 10, 81, 81).contains(x, y), x + "," + y);
                    red++;
                }
            }
        }
        // More than a tenth of the 6400 pixels, that is over 640, must be red for the hatching to
        // count as filling the rectangle.
        assertTrue(red > 80 * 80 / 10, "hatched lines cover the rectangle: " + red);
    }

    /**
     * Returns the first dataset with that name found in any renderer's data source, or null if
     * there is none. It shows which renderer a style sheet put a dataset under.
     */
    private static DataSet findByName(Chart chart, String name) {
        for (ChartRenderer r : chart.getRenderers()) {
            for (DataSet ds : r.getDataSource().getDataSets()) {
                if (ds.getName().equals(name)) {
                    return ds;
                }
            }
        }
        return null;
    }

    @Test
    void pickingFindsTheNearestPointWithinReach() {
        Chart chart = layOut(new Chart());
        // This renderer is added beside the chart's default one; its point with index 2 lies at
        // data (2, 2), which maps to the screen point (x, y).
        PolylineChartRenderer renderer = new PolylineChartRenderer();
        DefaultDataSet ds = new DefaultDataSet("ds", new double[] {0, 1, 2, 3});
        renderer.setDataSet(ds);
        chart.addRenderer(renderer);
        CoordinateSystem cs = chart.getCoordinateSystem();
        int x = cs.xToDisplay(2);
        int y = cs.yToDisplay(2);

        // A click 2 pixels right and 2 up, within reach 6, picks index 2 and reports the point's
        // own x rather than the click's. Twenty pixels off in both directions is out of reach and
        // gives null.
        DisplayPoint p = new ChartDataPicker(x + 2, y - 2, 6).pick(chart);
        assertSame(ds, p.getDataSet());
        assertEquals(2, p.getIndex());
        assertEquals(x, p.getXCoord());
        assertNull(new ChartDataPicker(x + 20, y + 20, 6).pick(chart));
    }

    @Test
    void pickersReportAPointOnClickOrPopupTriggerAndARangeOnlyForADraggedBox() {
        Chart chart = layOut(new Chart());
        chart.setDataSet(new DefaultDataSet("ds", new double[] {0, 1, 2, 3}));
        List<ChartInteractionEvent> picks = new ArrayList<>();
        List<ChartInteractionEvent> ranges = new ArrayList<>();
        DataPickerInteractor picker = new DataPickerInteractor();
        picker.addChartInteractionListener(picks::add);
        chart.addInteractor(picker);
        DataRangePickerInteractor rangePicker = new DataRangePickerInteractor();
        rangePicker.addChartInteractionListener(ranges::add);
        chart.addInteractor(rangePicker);
        CoordinateSystem cs = chart.getCoordinateSystem();
        int x = cs.xToDisplay(2);
        int y = cs.yToDisplay(2);

        // a right press that is the popup trigger, then its release: one pick, no range
        chart.getArea().dispatchEvent(new MouseEvent(chart.getArea(), MouseEvent.MOUSE_PRESSED, 0,
                InputEvent.BUTTON3_DOWN_MASK, x, y, 1, true, MouseEvent.BUTTON3));
        chart.getArea().dispatchEvent(new MouseEvent(chart.getArea(), MouseEvent.MOUSE_RELEASED, 0, 0, x, y, 1,
                false, MouseEvent.BUTTON3));
        // The pick comes from the popup-trigger press at point 2. The release starts no range
        // because nothing was dragged.
        assertEquals(1, picks.size());
        assertEquals(2, picks.get(0).getDisplayPoint().getIndex());
        assertTrue(ranges.isEmpty());

        // a dragged box reports the points inside it
        mouse(chart, MouseEvent.MOUSE_PRESSED, cs.xToDisplay(0.5), cs.yToDisplay(2.5), InputEvent.BUTTON1_DOWN_MASK);
        mouse(chart, MouseEvent.MOUSE_DRAGGED, cs.xToDisplay(2.5), cs.yToDisplay(0.5), InputEvent.BUTTON1_DOWN_MASK);
        mouse(chart, MouseEvent.MOUSE_RELEASED, cs.xToDisplay(2.5), cs.yToDisplay(0.5), 0);
        // The box spans 0.5..2.5 on both axes and so holds only the points at indices 1 and 2.
        assertEquals(1, ranges.size());
        assertEquals(2, ranges.get(0).getDisplayPoints().length);
    }

    @Test
    void aCursorMovedBySynchronizationTellsItsOwnListenersOnce() {
        Chart chart = layOut(new Chart());
        chart.setDataSet(new DefaultDataSet("ds", new double[] {0, 1, 2, 3, 4}));
        // Both cursors are synchronized, but only dragged sits on the laid-out chart.
        CursorInteractor dragged = new CursorInteractor(true);
        CursorInteractor follower = new CursorInteractor(true);
        List<Double> draggedValues = new ArrayList<>();
        List<Double> followerValues = new ArrayList<>();
        dragged.addChartInteractionListener(evt -> draggedValues.add(((CursorInteractionEvent) evt).getCurrentValue()));
        follower.addChartInteractionListener(evt -> followerValues.add(((CursorInteractionEvent) evt).getCurrentValue()));
        chart.addInteractor(dragged);
        // follower lives on a separate chart that gets no mouse events, so it can move only
        // through synchronizeWith.
        new Chart().addInteractor(follower);
        dragged.synchronizeWith(follower, true);

        int x = chart.getCoordinateSystem().xToDisplay(3);
        mouse(chart, MouseEvent.MOUSE_PRESSED, x, 50, InputEvent.BUTTON1_DOWN_MASK);
        mouse(chart, MouseEvent.MOUSE_RELEASED, x, 50, 0);
        // follower ends near x = 3, where the click was made. Each listener list must hold exactly
        // one event carrying the final value, so synchronization notifies each cursor's own
        // listeners once and does not echo back.
        assertEquals(3, follower.getValue(), 0.05);
        assertEquals(List.of(dragged.getValue()), draggedValues);
        assertEquals(List.of(dragged.getValue()), followerValues);
    }

    @Test
    void booleanRowsLieWhereTheCategoryScaleLabelsThem() {
        Chart chart = new Chart();
        // Boolean rendering with a category y scale. The rows are laid out only after the data
        // source is set.
        chart.setRenderingType(ChartRenderer.BOOLEAN);
        chart.getYScale().setCategory(true);
        chart.setDataSource(new BooleanDataSource(new BooleanDataSet[] {
            new BooleanDataSet("b1", new double[] {0, 1}), new BooleanDataSet("b2", new double[] {1, 0})}));
        layOut(chart);
        // each row has two steps and its label is drawn half a step above its even step
        assertEquals(new DataRange(0, 3), chart.getRenderer(0).getYRange(new DataRange()));
        assertEquals("b2", chart.getYScale().computeLabel(2));
        assertTrue(chart.getYAxis().getVisibleRange().getMax() > 2.5);
    }

    @Test
    void theLastContourRowAndColumnAreDrawnInsideThePlotAsLargeAsTheOthers() {
        Chart chart = new Chart();
        ContourChartRenderer contour = new ContourChartRenderer();
        // cell (i, j) has z = 3i + j, so each of the nine cells has its own colour
        contour.setDataSet(new DefaultDataSet3D("grid", new double[] {0, 1, 2}, new double[] {0, 1, 2},
                new double[] {0, 1, 2, 3, 4, 5, 6, 7, 8}, false, true));
        chart.addRenderer(contour);
        BufferedImage img = paint(layOut(chart));

        Rectangle plot = chart.getArea().getPlotRect();
        Map<Integer, Integer> cells = new HashMap<>();
        // The plot is scanned without its one-pixel border, so axis lines and frame pixels do not
        // add colours.
        for (int x = plot.x + 1; x < plot.x + plot.width - 1; x++) {
            for (int y = plot.y + 1; y < plot.y + plot.height - 1; y++) {
                cells.merge(img.getRGB(x, y), 1, Integer::sum);
            }
        }
        // Exactly nine colours means no cell is missing and none is painted twice.
        assertEquals(9, cells.size(), cells.toString());
        for (int pixels : cells.values()) {
            // Each cell covers about a ninth of the plot, within one plot width plus one height of
            // pixels, so the last row and column are neither clipped nor enlarged.
            assertEquals(plot.width * plot.height / 9.0, pixels, plot.width + plot.height);
        }
    }

    @Test
    void panningMovesTheVisibleWindowWithTheMouse() {
        Chart chart = layOut(new Chart());
        // With auto range the axes start at 0..10 on both x and y.
        chart.setDataSet(new DefaultDataSet("ds", new double[] {0, 10}, new double[] {0, 10}));
        chart.addInteractor(ChartInteractor.PAN);
        CoordinateSystem cs = chart.getCoordinateSystem();
        int x1 = cs.xToDisplay(5);
        int y1 = cs.yToDisplay(5);
        int x2 = cs.xToDisplay(3);
        int y2 = cs.yToDisplay(4);

        mouse(chart, MouseEvent.MOUSE_PRESSED, x1, y1, InputEvent.BUTTON1_DOWN_MASK);
        mouse(chart, MouseEvent.MOUSE_DRAGGED, x2, y2, InputEvent.BUTTON1_DOWN_MASK);
        mouse(chart, MouseEvent.MOUSE_RELEASED, x2, y2, 0);

        // Dragging from data (5, 5) to (3, 4) shifts the window the opposite way: x 0..10 becomes
        // 2..12, and the y minimum moves from 0 to 1.
        assertEquals(2, chart.getXAxis().getVisibleRange().getMin(), 0.1);
        assertEquals(12, chart.getXAxis().getVisibleRange().getMax(), 0.1);
        assertEquals(1, chart.getYAxis().getVisibleRange().getMin(), 0.1);
    }

    @Test
    void draggingAPointMovesItWithinTheBoundsItsHintAllows() {
        // The in-bounds edition hint lets a point move only where the checks below show: up to,
        // but not past, its neighbours' x.
        Chart chart = layOut(new Chart());
        DefaultDataSet ds = new DefaultDataSet("ds", new double[] {0, 1, 2, 3}, new double[] {0, 1, 2, 3});
        ds.setEditionHint(new EditableInBoundsEditionHint());
        chart.setDataSet(ds);
        chart.addInteractor(EditDataInteractor.TYPE);
        // Fixed ranges keep the data-to-pixel mapping steady while the point moves, since an auto
        // range would follow the edited data.
        chart.getXAxis().setRange(0, 3);
        chart.getYAxis().setRange(0, 3);
        CoordinateSystem cs = chart.getCoordinateSystem();

        // Dragging point 1 from (1, 1) to (1.5, 2.5) moves it there and also selects it.
        mouse(chart, MouseEvent.MOUSE_PRESSED, cs.xToDisplay(1), cs.yToDisplay(1), InputEvent.BUTTON1_DOWN_MASK);
        mouse(chart, MouseEvent.MOUSE_DRAGGED, cs.xToDisplay(1.5), cs.yToDisplay(2.5), InputEvent.BUTTON1_DOWN_MASK);
        mouse(chart, MouseEvent.MOUSE_RELEASED, cs.xToDisplay(1.5), cs.yToDisplay(2.5), 0);
        assertEquals(1.5, ds.getX(1), 0.05);
        assertEquals(2.5, ds.getY(1), 0.05);
        assertTrue(chart.getPointsSelectionModel(ds).isSelectedIndex(1));

        // past its right neighbour the move is refused
        mouse(chart, MouseEvent.MOUSE_PRESSED, cs.xToDisplay(ds.getX(1)), cs.yToDisplay(ds.getY(1)), InputEvent.BUTTON1_DOWN_MASK);
        mouse(chart, MouseEvent.MOUSE_DRAGGED, cs.xToDisplay(2.5), cs.yToDisplay(0.5), InputEvent.BUTTON1_DOWN_MASK);
        mouse(chart, MouseEvent.MOUSE_RELEASED, cs.xToDisplay(2.5), cs.yToDisplay(0.5), 0);
        // Going to x = 2.5 would pass the neighbour at x = 2, so the point stays at (1.5, 2.5).
        assertEquals(1.5, ds.getX(1), 0.05);
        assertEquals(2.5, ds.getY(1), 0.05);
    }

    /**
     * Sends a single-click event with the current time to the chart area, always naming BUTTON1
     * with no popup trigger. Callers pass BUTTON1_DOWN_MASK for presses and drags and 0 for
     * releases.
     */
    static void mouse(Chart chart, int id, int x, int y, int modifiers) {
        chart.getArea().dispatchEvent(new MouseEvent(chart.getArea(), id, System.currentTimeMillis(), modifiers, x, y, 1,
                false, MouseEvent.BUTTON1));
    }
}
