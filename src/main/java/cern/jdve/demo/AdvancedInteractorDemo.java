/*
 * Builds a Swing panel with a polyline chart of two random data sets whose points carry labels,
 * and attaches several interactors to it. Clicking a point reports its set and label in a dialog
 * for buttons one and two, or opens a popup for button three. In that popup, radio buttons recolor
 * the point through the renderer's rendering hints. Dragging a range lists the labels of the
 * selected points that belong to the reference set. The popup remembers the chosen point, and a
 * background thread hides it when the mouse moves away or stays away too long.
 */
package cern.jdve.demo;

import cern.jdve.Chart;
import cern.jdve.Style;
import cern.jdve.data.DataSet;
import cern.jdve.data.DataSource;
import cern.jdve.data.DefaultDataSet;
import cern.jdve.data.DefaultDataSource;
import cern.jdve.demo.data.RandomDataGenerator;
import cern.jdve.event.ChartInteractionEvent;
import cern.jdve.event.ChartInteractionListener;
import cern.jdve.graphic.DefaultRenderingHint;
import cern.jdve.graphic.MarkerFactory;
import cern.jdve.graphic.RenderingHint;
import cern.jdve.interactor.DataPickerInteractor;
import cern.jdve.interactor.DataRangePickerInteractor;
import cern.jdve.interactor.EditAxisInteractor;
import cern.jdve.interactor.ScrollInteractor;
import cern.jdve.interactor.ZoomInteractor;
import cern.jdve.renderer.PolylineChartRenderer;
import cern.jdve.utils.ButtonGroup;
import cern.jdve.utils.DataPoint;
import cern.jdve.utils.DisplayPoint;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.MouseInfo;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;

public class AdvancedInteractorDemo extends JPanel {

    /**
     * Both data sets get this many y values and this many labels, so labels line up with points
     * index for index.
     */
    private final int NUMBER_OF_POINTS = 42;
    /**
     * Created once with the panel and reused for every right click, so its widgets and listeners
     * are built only once.
     */
    private final StatusPopUp fpopup=new StatusPopUp();
    
    private Chart chart;
    private PolylineChartRenderer renderer;
    /**
     * Kept as fields so the range listener can compare each picked point's data set by identity
     * and keep only this one.
     */
    private DefaultDataSet reference;
    private DefaultDataSet other;
    
    public AdvancedInteractorDemo() {
        initComponents();
    }

    private void initComponents() {
        this.setPreferredSize(new Dimension(500, 300));

        this.setLayout(new BorderLayout());
        this.add(createChart(), BorderLayout.CENTER);
    }

    private double[] generateY() {
        return RandomDataGenerator.generateDoubleArray(0, 2, NUMBER_OF_POINTS);
    }

    private DataSource createDataSource() {
        DefaultDataSource dataSource = new DefaultDataSource();
        
        // Reference Data
        String[] labels = new String[NUMBER_OF_POINTS];
        for(int i = 0; i < NUMBER_OF_POINTS; i++)
        	labels[i] = "Label" + i;
        
        reference = new DefaultDataSet("MyData", generateY());
        reference.setDataLabels(labels);
        dataSource.addDataSet(reference);
        
        // Other Data
        labels = new String[NUMBER_OF_POINTS];
        for(int i = 0; i < NUMBER_OF_POINTS; i++)
        	labels[i] = "OtherLabel" + i;
        
        other = new DefaultDataSet("MyOtherData", generateY());
        other.setDataLabels(labels);
        dataSource.addDataSet(other);
      
        return dataSource;
    }
    
    private Chart createChart() {
        chart = new Chart();
        
        renderer = new PolylineChartRenderer(MarkerFactory.getMarker(MarkerFactory.CIRCLE));
        renderer.setMarkerSize(5);
        renderer.setDataSource(createDataSource());

        chart.addRenderer(renderer);
        
        DataPickerInteractor dataPicker = new DataPickerInteractor();
        dataPicker.getPointCoordPane().getLabelRenderer().setBackground(new Color(204, 204, 255));
        dataPicker.addChartInteractionListener(new ChartInteractionListener(){
			// Builds "name: label" from the picked point's index, then branches on which mouse
			// button caused the pick.
			public void interactionPerformed(ChartInteractionEvent evt) {
                DisplayPoint p = evt.getDisplayPoint();
                DataSet dataset = p.getDataSet();
                String label = dataset.getDataLabel(p.getIndex());
                String info = dataset.getName() + ": " + label;
                switch (evt.getMouseEvent().getButton()) {
                case MouseEvent.BUTTON1:
                    JOptionPane.showMessageDialog(null, "pressed button 1 on:\n" + info);
                	break;
                case MouseEvent.BUTTON2:
                    JOptionPane.showMessageDialog(null, "pressed button 2 on:\n" + info);
                	break;
                case MouseEvent.BUTTON3:
                   // The raw mouse event is passed on so the popup can check whether it is the
                   // platform's popup trigger.
                   fpopup.ShowPopup(chart, evt.getMouseEvent(), p, info);
                	break;
                default:
                    System.out.println("pressed unknown button " + evt.getMouseEvent().getButton());
                	
                	break;
                }
            } 
        });
        chart.addInteractor(dataPicker);
        
        final DataRangePickerInteractor selectionInteractor = new DataRangePickerInteractor();
        selectionInteractor.addChartInteractionListener(new ChartInteractionListener(){
			public void interactionPerformed(ChartInteractionEvent event) {
                DisplayPoint[] points = event.getDisplayPoints();
                // A null array means nothing was picked, so no dialog is shown.
                if (points == null) return;
                
                // filter points of the reference dataset
                int npoints = 0;
                for(int i=0; i<points.length; i++){
                	if(points[i] != null && points[i].getDataSet() == reference)
                		npoints++;
                }
                DataPoint[] datapoint = new DataPoint[npoints];
                npoints = 0;
                for(int i=0; i<points.length; i++){
                	if(points[i] != null && points[i].getDataSet() == reference){
                		datapoint[npoints] = points[i];
                		npoints++;
                	}
                }
                
                // created label-only output String
                String selection = new String(); 
                // n alternates the separator so labels appear two per line; for example, labels A,
                // B and C give "A, B" then "C, ".
                int n = 0;
                for(int i=0; i<datapoint.length; i++){             
                	int index = datapoint[i].getIndex();
                	selection += datapoint[i].getDataSet().getDataLabel(index) + (n%2 == 0 ? ", ": "\n");
                	n++;
                }
                
                if(datapoint.length > 0)
                    JOptionPane.showMessageDialog(null, "Selected DataPoints\nwith Labels:\n" + selection );
                else
                    JOptionPane.showMessageDialog(null, "No points from the reference\ndataset were selected");
            } 
        });
        chart.addInteractor(selectionInteractor);
        
        ZoomInteractor zoom = new ZoomInteractor();
        chart.addInteractor(zoom);
        
        ScrollInteractor scroll = new ScrollInteractor();
        chart.addInteractor(scroll);
        
        EditAxisInteractor edit = new EditAxisInteractor();
        chart.addInteractor(edit);

        return chart;
    }

    
    
    /**
     * Holds one popup menu with a label and two radio buttons; selectedPoint ties the buttons to
     * the point last right-clicked.
     */
    class StatusPopUp{
    	private final JPopupMenu fpopup = new JPopupMenu();
    	private final static int CLOSING_DISTANCE=50;	 //pixels from the popup on the screen
    	/**
    	 * Guards init so the panel is added to the popup menu only once, even if init is called
    	 * again.
    	 */
    	private boolean finit=false;
    	/**
    	 * Time the popup was shown or the pointer was last inside it; the watcher thread hides the
    	 * popup ten seconds after this.
    	 */
    	private long fuptime=0;
    	private JLabel ftext;
    	private JRadioButton ftop;
    	private JRadioButton fbottom;
    	private DisplayPoint selectedPoint;
    	 	
    	public StatusPopUp(){
    		init();
    	}
    	
        public void init(){
            if (finit) return;
            JPanel panel=new JPanel(new GridBagLayout());
            GridBagConstraints grid_c=new GridBagConstraints();	    
            grid_c.gridx = 0; grid_c.gridy = 0; 
            panel.add(new JLabel("DataLabel: "),grid_c);
            grid_c.gridx = 1; grid_c.gridy = 0; 
            ftext=new JLabel("??");panel.add(ftext,grid_c);
            ButtonGroup bg=new ButtonGroup();
            ftop=new JRadioButton("change to a blue dot");bg.add(ftop);
            grid_c.gridx = 0; grid_c.gridy = 1; grid_c.gridwidth = 2;
            panel.add(ftop,grid_c);
            fbottom=new JRadioButton("change to a red  dot");bg.add(fbottom);
            grid_c.gridx = 0; grid_c.gridy = 2; 
            panel.add(fbottom,grid_c);
            
            //-- add button actions
            ItemListener itemListener = new ItemListener(){
			    public void itemStateChanged(ItemEvent evt) {
					  // Returns early while no point is selected, which lets ShowPopup reset the
					  // buttons without recoloring anything.
					  if (selectedPoint == null) return;
					  RenderingHint hint = new DefaultRenderingHint(new Style(Color.black,Color.green)); //default rendering hint
					  // The event source decides the color: blue for ftop and red for any other
					  // source; the hint is stored against the point's data set and index.
					  if (evt.getSource() == ftop ) hint = new DefaultRenderingHint(new Style(Color.BLUE,Color.BLUE));
				      else hint = new DefaultRenderingHint(new Style(Color.RED,Color.RED));
				      renderer.setRenderingHint(selectedPoint.getDataSet(),selectedPoint.getIndex(), hint);
			    }
            };
            
            ftop.addItemListener(itemListener);
            fbottom.addItemListener(itemListener);

            fpopup.add(panel);
            finit=true;
        }
        
        public void  ShowPopup(Component invoker,MouseEvent e,DisplayPoint point,String device_name){
            if (!finit) init();
    	    // Does nothing unless the platform reports this event as a popup trigger.
    	    if (e.isPopupTrigger()){    	        
    	        // Clearing selectedPoint before deselecting the buttons makes the item listener
    	        // ignore the resulting events, so the previously chosen point keeps its color.
    	        selectedPoint=null;
    	        ftop.setSelected(false);
    	        fbottom.setSelected(false);

    	        selectedPoint=point;
    	        ftext.setText(device_name);
    	        fpopup.show(invoker, e.getX(), e.getY());
    	        fuptime=System.currentTimeMillis();
    	        //-- thread that will check if mouse is near enough to keep showing the popup
            	new Thread(){	    
            	    public void run(){
            	        while (fpopup.isShowing()){
            	            double mouse_x=MouseInfo.getPointerInfo().getLocation().getX();
                	        double mouse_y=MouseInfo.getPointerInfo().getLocation().getY();
                	        double width =fpopup.getWidth();
                	        double height=fpopup.getHeight(); 
                	        // Uses the popup's centre in screen coordinates so the distance checks
                	        // below are symmetric on both sides.
                	        double posx=fpopup.getLocationOnScreen().getX();posx+=0.5*width;
    	        	        double posy=fpopup.getLocationOnScreen().getY();posy+=0.5*height;
    	        	        double distx=Math.abs(mouse_x-posx);
    	        	        double disty=Math.abs(mouse_y-posy);
    	        	        // Hides the popup when the pointer is more than CLOSING_DISTANCE
    	        	        // beyond its edge on either axis. Example: a popup 200 wide centred at
    	        	        // x 300 closes once the pointer is left of 150 or right of 450.
    	        	        if (distx>(CLOSING_DISTANCE+width/2.0) ||
    	        	            disty>(CLOSING_DISTANCE+height/2.0)){
                                // Hiding is posted to the event dispatch thread because Swing
                                // components are meant to be changed there.
                                SwingUtilities.invokeLater(new Runnable(){
            	            	    public void run(){fpopup.setVisible(false);}
            	                });    	        	            
    	        	        }
    	        	        // While the pointer is inside the popup, the idle timer keeps
    	        	        // restarting.
    	        	        if(distx<=width/2.0 && disty<=height/2.0)fuptime=System.currentTimeMillis();

    	        	        long now=System.currentTimeMillis();
    	        	        long diff=now-fuptime;
    	        	        // Ten seconds without the pointer inside the popup hides it even if
    	        	        // the pointer stays within the closing distance.
    	        	        if (diff>=10000){    	        	            
    	        	        	SwingUtilities.invokeLater(new Runnable(){
                	            	    public void run(){
                	            	        fpopup.setVisible(false);
    	                            }
                	            	    });
    	        	        }
    	                // An interrupt only prints the stack trace; the loop keeps polling while
    	                // the popup is showing.
    	                try {Thread.sleep(200);}catch (InterruptedException e) {e.printStackTrace();}
            	        }
            	    }
            	}.start();	    	       
    	    }
        }
    }

    
    
    /**
     * Shows the demo in a frame that exits the JVM when it is closed.
     */
    public static void main(String[] args) {
        JFrame f = new JFrame("AdvancedInteractorDemo");
        f.getContentPane().add(new AdvancedInteractorDemo());
        f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        f.pack();
        f.setVisible(true);
    }

}
