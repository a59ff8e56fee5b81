/*
 * Builds a Swing panel holding a bar chart of one fixed data set, with six x positions all of
 * height one. The chart is given two styles, a legend, rotated x labels, and interactors for
 * picking points and zooming. Helper methods also build sets of seven random points with squared x
 * positions.
 */
package cern.jdve.demo;

import cern.jdve.Chart;
import cern.jdve.Style;
import cern.jdve.data.DataSource;
import cern.jdve.data.DefaultDataSet;
import cern.jdve.data.DefaultDataSource;
import cern.jdve.demo.data.RandomDataGenerator;
import cern.jdve.interactor.DataPickerInteractor;
import cern.jdve.interactor.ZoomInteractor;
import cern.jdve.renderer.BarChartRenderer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.JFrame;
import javax.swing.JPanel;

public class BarChartDemo extends JPanel {

    private final int NUMBER_OF_POINTS = 7;
    
    private final String[] dataLabels = {"Monday","Tuesday","Wednesday","Thursday","Friday","Saturday","Sunday"};
    
    /**
     * Row 0 holds the x values and row 1 the y values; the jump from 2 to 8 leaves an empty
     * stretch between the bars.
     */
    private final double[][] data1 = {{0,1,2,8,9,10},{1,1,1,1,1,1}};
    
    public BarChartDemo() {
        initComponents();
    }

    private void initComponents() {
        this.setPreferredSize(new Dimension(500, 300));

        this.setLayout(new BorderLayout());
        this.add(createChart(), BorderLayout.CENTER);
    }

    private double[] generateY() {
        return RandomDataGenerator.generateDoubleArray(0.5, 1, NUMBER_OF_POINTS);
    }
    
    private double[] generateX() {
        // Squares the index, so the seven x values are 0, 1, 4, 9, 16, 25 and 36, spreading
        // further apart to the right.
        double[] x = new double[NUMBER_OF_POINTS];
    	
    	for (int i = 0; i < x.length; i++) {
            x[i] = i*i;
        }
    	
    	return x;
    }

    /**
     * Builds dataSetCnt sets named namePrefix followed by the index, for example "Set0" and
     * "Set1"; each calls generateY separately and so gets its own random y values.
     */
    private DataSource createDataSource(String namePrefix, int dataSetCnt) {
        DefaultDataSource dataSource = new DefaultDataSource();
        for(int i = 0; i < dataSetCnt; i++) {
            DefaultDataSet dataSet = new DefaultDataSet(namePrefix + i, generateX(), generateY());
            dataSource.addDataSet(dataSet);
        }

        return dataSource;
    }

    private DataSource createDataSource() {
        DefaultDataSource dataSource = new DefaultDataSource();
        // Row 0 of data1 supplies the x values and row 1 the y values.
        DefaultDataSet dataSet1 = new DefaultDataSet("Set1", data1[0], data1[1]);
        dataSource.addDataSet(dataSet1);
      
        return dataSource;
    }

    
    private Chart createChart() {
        Chart chart = new Chart();
        
        BarChartRenderer barChartRenderer = new BarChartRenderer();
        barChartRenderer.setDataSource(createDataSource());
        barChartRenderer.setStyles(new Style[]{new Style(Color.magenta), new Style(Color.yellow)});
        barChartRenderer.setWidthPercent(75);
        chart.addRenderer(barChartRenderer);
        chart.setYScaleTitle("Random Values");  
        chart.getXScale().setLabelRotation(45);
        chart.getXScale().setLabelFont(new Font("Dialog", Font.PLAIN, 12));
        
        chart.setAntiAliasingText(true);
        chart.setLegendVisible(true);
        chart.setLegendTitle("Legend");
        chart.setAntiAliasing(true);
        chart.addInteractor(new DataPickerInteractor());
        ZoomInteractor zoomInteractor = new ZoomInteractor();
        zoomInteractor.setAnimationStep(0);
        chart.addInteractor(zoomInteractor);

        return chart;
    }

    /**
     * Shows the demo in a frame that exits the JVM when it is closed.
     */
    public static void main(String[] args) {
        JFrame f = new JFrame("BarChartDemo");
        f.getContentPane().add(new BarChartDemo());
        f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        f.pack();
        f.setVisible(true);
    }

}
