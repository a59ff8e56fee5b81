package cern.jdve.demo;

import cern.jdve.Chart;
import cern.jdve.ChartRenderer;
import cern.jdve.Style;
import cern.jdve.data.DataSet;
import cern.jdve.data.DefaultDataSet;
import cern.jdve.data.FunctionDataSet;
import cern.jdve.event.ChartInteractionEvent;
import cern.jdve.event.ChartInteractionListener;
import cern.jdve.graphic.ChartAnnotation;
import cern.jdve.graphic.DataIndicator;
import cern.jdve.graphic.DefaultDataAnnotation;
import cern.jdve.graphic.DefaultRenderingHint;
import cern.jdve.graphic.MarkerFactory;
import cern.jdve.graphic.RenderingHint;
import cern.jdve.interactor.DataPickerInteractor;
import cern.jdve.renderer.BarChartRenderer;
import cern.jdve.renderer.PolylineChartRenderer;
import cern.jdve.utils.DataRange;
import cern.jdve.utils.DisplayPoint;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;

/**
 * A simple demo intended to show how to annotate chart graphics with some
 * Annotations and Decorations capabilities:
 * <ul>
 * <li>programmatically create chart renderers</li>
 * <li>data points annotations (see
 * {@link cern.jdve.renderer.AbstractChartRenderer})</li>
 * <li>labelling (see
 * {@link cern.jdve.renderer.PolylineChartRenderer} and
 * {@link cern.jdve.renderer.BarChartRenderer})</li>
 * <li>annotations with creation of chart annotations and
 * {@link cern.jdve.graphic.DataAnnotation}s that are renderered in chart
 * coordinate system)</li>
 * <li>decorations with creation of {@link cern.jdve.graphic.DataIndicator}</li>
 * </ul>
 * The code creates a chart and adds to it chosen annotations and decorations.
 */
@SuppressWarnings({
    "PMD.BeanMembersShouldSerialize", "PMD.CommentRequired", "PMD.BooleanGetMethodName"
})
public class DecorationsAnnotationsDemo extends JPanel { // NO_UCD

    // Both the generated Gaussian set and the bar data set hold nine points, so indices 0 to 8 are
    // the valid targets for per-point annotations and hints below.
    private static final int NUMBER_OF_POINTS = 9;

    // Construction:
    public DecorationsAnnotationsDemo() {
        super();
        initComponents();
    }

    private void initComponents() {
        setPreferredSize(new Dimension(800, 400));
        setLayout(new BorderLayout());
        add(createChart(), BorderLayout.CENTER);
    }

    private Chart createChart() {
        final Chart chart = new Chart();

        chart.addRenderer(createPolylineRenderer());
        chart.addRenderer(createBarRenderer());

        chart.setAntiAliasing(true);

        // The Y scale crosses at 0, so the (hidden) X axis sits on the zero level that the Y = 0
        // indicator also marks.
        chart.getYScale().setCrossingValue(0);
        // The fixed range of -3.2 to 3.2 leaves room for both sets: the Gaussian peak at x = 0 is
        // 1 * sqrt(2 * pi), about 2.51, and the lowest bar is -2.2.
        chart.getYAxis().setRange(-3.2, 3.2);

        /*
         * ChartAnnotation: facility for marking chart graphic with some user
         * defined comments. Chart can be associated with any number of these
         * annotations. These annotations have their own coordinate system
         * (measured from top-left corner of chart) but they can be set
         * absolute or relative position.
         */
        final ChartAnnotation functionName = new ChartAnnotation("FunctionName:\nGaussian", 10d, 10d, false);
        // The annotation is placed 10, 10 from the top-left corner of the chart with the last flag
        // false; the border title is shown around the two-line text.
        functionName.getLabelRenderer().setBorder(new TitledBorder("My comments"));
        // Alpha 0x80 (about half) lets the plot show through the label.
        functionName.getLabelRenderer().setBackground(new Color(0xff, 0xff, 0xc4, 0x80));
        chart.addDecoration(functionName);

        // code below shows way to create standard decorations (that are
        // associated with given Chart) and means for specifying its visual
        // representation (DataIndicator implements it)

        /* this one is useful to mark dedicated area on X axis */
        final DataIndicator rangeIndicator = new DataIndicator(3, new DataRange(-1d, 1d), null);
        rangeIndicator.getStyle().setStrokeColor(Color.magenta);
        chart.addDecoration(rangeIndicator);

        /* this one is useful to set dedicated level on Y axis */
        final DataIndicator zeroLineIndicator = new DataIndicator(2, 0d, "Y = 0");
        zeroLineIndicator.getLabelRenderer().setBackground(Color.white);
        zeroLineIndicator.getLabelRenderer().setBorder(new LineBorder(Color.black));
        chart.addDecoration(zeroLineIndicator);

        /*
         * this one is also useful to set some marker on X axis
         */
        final DataIndicator anotherIndicator = new DataIndicator(1, 2.5, "X = 2.5");
        // 0.90 sets where along the indicator line the "X = 2.5" label is drawn.
        anotherIndicator.setTextLocation(0.90);
        anotherIndicator.getLabelRenderer().setBackground(Color.green);
        anotherIndicator.getLabelRenderer().setBorder(new LineBorder(Color.black));
        // The dash array {5, 5} gives 5 px dashes and 5 px gaps; with a phase of 5 each line
        // starts on a gap.
        anotherIndicator.setStyle(new Style(new BasicStroke(
        /* width */1f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL,
        /* miterLimit */1f, new float[] {
            5f, 5f
        },
        /* dash_phase */5f), Color.yellow, Color.black));
        chart.addDecoration(anotherIndicator);

        /*
         * Very powerful interactor dedicated for data points picking. It also
         * allows to detect points hit including information about tolerance
         * pixels. So, chosen point may be indicated nearby the mouse.
         */
        DataPickerInteractor dataPickerInteractor = new DataPickerInteractor();
        // Sets how the X coordinate of a picked point is shown in the pane that follows the mouse.
        dataPickerInteractor.getPointCoordPane().setXCoordDisplay(1);
        dataPickerInteractor.getPointCoordPane().getLabelRenderer().setBackground(new Color(153, 204, 204));
        // add some dummy listener
        dataPickerInteractor.addChartInteractionListener(new ChartInteractionListener() {
            @Override
            public void interactionPerformed(final ChartInteractionEvent evt) {
                // The dialog reads the data set name and the data X and Y of the hit point; the
                // null parent centres it on the screen.
                final DisplayPoint p = evt.getDisplayPoint();
                JOptionPane.showMessageDialog(null, "You clicked on point " + p.getDataSet().getName() + ": ["
                                + p.getX() + ", " + p.getY() + "]");
            }
        });
        chart.addInteractor(dataPickerInteractor);

        // Plot area is defined by rectangle and its Style may be set as follows
        chart.getArea().setStyle(new Style(Color.cyan, new Color(128, 128, 224)));

        // hiding the x axis
        chart.getXScale().setAxisVisible(false);

        //little experiment with transparency property for plot background area
        chart.getArea().setBackground(new Color(0xff, 0xff, 0x80, 128));

        return chart;
    }

    private ChartRenderer createPolylineRenderer() {

        // Nine points from -3 to +3 are spaced 0.75 apart (-3, -2.25, ... 3), the same X values as
        // the bar data set, so the bars line up with the polyline markers.
        final DataSet gaussDataSet = new GaussianDataSet("Gauss[X]", -3, +3, NUMBER_OF_POINTS, 1, 0);

        final PolylineChartRenderer renderer = new PolylineChartRenderer(MarkerFactory.getMarker(MarkerFactory.CIRCLE));
        renderer.setMarkerSize(5);
        renderer.setDataSet(gaussDataSet);

        // example of extended annotation created for one dedicated datapoint
        // (using DefaultDataAnnotation facility):
        final DefaultDataAnnotation anno = new DefaultDataAnnotation("My favorite\npoint", 3, 0);
        anno.getLabelRenderer().setBackground(new Color(0xff, 0xff, 0x80));
        anno.getLabelRenderer().setBorder(new EtchedBorder(EtchedBorder.LOWERED));
        renderer.setDataAnnotation(gaussDataSet, 6, anno);

        // example of automatic labelling for every/each datapoint
        /*
         * this example shows that text from "DataLabels" (but it might be text
         * message determined of dataset values) will be shown
         */
        renderer.setDataLabelling(3);
        renderer.setDataLabelLayout(2);

        /*
         * data annotation - for some datapoints only not annotated by
         * datapoint (no text information)
         */
        // central datapoints of dataSet are annotated only
        final DefaultDataAnnotation topPointsAnnotation = new DefaultDataAnnotation();
        // Indices 3, 4 and 5 are x = -0.75, 0 and 0.75, the points around the peak. One shared
        // annotation instance is reused for all three.
        renderer.setDataAnnotation(gaussDataSet, 3, topPointsAnnotation);
        renderer.setDataAnnotation(gaussDataSet, 4, topPointsAnnotation);
        renderer.setDataAnnotation(gaussDataSet, 5, topPointsAnnotation);

        return renderer;
    }

    private ChartRenderer createBarRenderer() {

        // To add some labels to datapoints (and show such labels next to each
        // bar top) just assign text labels to datapoints in simple data set
        final DefaultDataSet pseudoGaussDataSet = new DefaultDataSet("MyFunction",
                                                                     /*
                                                                      * double[] of datapoints x coords:
                                                                      */
                                                                     new double[] {
                                                                         -3.0, -2.25, -1.5, -.75, 0, .75, 1.5, 2.25,
                                                                             3
                                                                     },
                                                                     /*
                                                                      * double[] of datapoints y coords:
                                                                      */
                                                                     new double[] {
                                                                         -0.2, -.4, -1.0, -1.4, -2.2, -2.0, -1.7,
                                                                             -1.2, -0.6
                                                                     });
        /* optional: define labels of data points: */
        pseudoGaussDataSet.setDataLabels(new String[] {
            "BLM0", "BLM1", "BLM2", "BLM3", "BLM4", "BLM5", "BLM6", "BLM7", "BLM8"
        });

        // The bar data labels "BLM0".."BLM8" are one for each of the nine points; a label array of
        // another length would not match the points one to one.
        final BarChartRenderer renderer = new BarChartRenderer();
        renderer.setDataSet(pseudoGaussDataSet);
        // Bars take 50 percent of the available width per point, leaving gaps between neighbours.
        renderer.setWidthPercent(50.0);

        renderer.setDataLabelling(2);
        renderer.setDataLabelLayout(1);

        // !!! style set for labels to perform annotation for all datapoints
        // of dataset
        renderer.setDataAnnotation(new DefaultDataAnnotation());

        // !!! example of extended annotation for dedicated data point(s) or
        // each
        final RenderingHint myHint = new DefaultRenderingHint(new Style(Color.black, Color.green));
        // The same green hint is applied to points 2 and 6 only (x = -1.5 and 1.5); all other bars
        // keep the default style.
        renderer.setRenderingHint(pseudoGaussDataSet, 2, myHint);
        renderer.setRenderingHint(pseudoGaussDataSet, 6, myHint);

        return renderer;
    }

    /**
     * Dummy function to create gaussian like data without any offset
     */
    private static class GaussianDataSet extends FunctionDataSet {

        private double deviation;

        private double mi;

        private final double PI2_SQRT;

        public GaussianDataSet(final String name, final double minX, final double maxX, final int dataCount,
                               final double deviation, final double mi) {
            super(name, minX, maxX, dataCount);
            this.deviation = deviation;
            this.mi = mi;
            // sqrt(2 * pi) is about 2.5066 and is worked out once here instead of in every
            // callFunction call.
            PI2_SQRT = Math.sqrt(2 * Math.PI);
        }

        /**
         * This method must be implemented by any realizations of
         * FunctionDataSet class. It is invoked each time data points are to be
         * calculated. So, it is better to avoid/minimize allocation of any
         * (larger) objects inside (e.g. Strings)
         *
         * @param x
         *            value at X axis for which data should be calculated
         * @return value at Y axis based on parameter passed as x
         */
        @Override
        public double callFunction(final double x) {
            // With deviation 1 and mi 0, x = 0 gives 1 * 2.5066 * exp(0) = 2.5066 and x = 1 gives
            // 2.5066 * exp(-0.5), about 1.52. The factor multiplies by sqrt(2 * pi), so the peak
            // is above 1; a deviation of 0 divides by zero.
            return (1 / deviation) * PI2_SQRT * Math.exp(-Math.pow(x - mi, 2) / (2 * deviation * deviation));
        }

    }

    /**
     * In case stand alone execution - launch simple main...
     */
    public static void main(final String[] args) {
        final JFrame f = new JFrame("Decorations/Annotations/DataPicker demo [click on points]");
        f.getContentPane().add(new DecorationsAnnotationsDemo());
        f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        f.pack();
        f.setVisible(true);
    }
}
