/*
 * Renders each table header column as a date line over a time-with-milliseconds line, taken from a
 * per-instance array of millisecond timestamps indexed by column. Until setTimeStamp is called,
 * the renderer method returns the Hrenderer unchanged. The Hrenderer and the EdTimeStamp formatter
 * are static, so every instance writes through the same two objects, and the colour and font
 * setters forward to the Hrenderer's lines.
 */
package cern.accsoft.gui.beans.edtable;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

public class EdTableHeaderTimeStamp extends DefaultTableCellRenderer  {
  private static final long serialVersionUID = -3476638275138383588L;
  private static EdTableHeaderTimeStamp instance=null;
  private static Hrenderer renderer =null;
  private static EdTimeStamp tsDate = new EdTimeStamp();
  private double[] timeStamp = null;

	public static EdTableHeaderTimeStamp getInstance() {
		if (instance == null) instance = new EdTableHeaderTimeStamp(SwingConstants.CENTER,SwingConstants.BOTTOM);
		return instance;
	}

	/**
	 * Stores the array reference itself, so later changes to its elements show up on the next
	 * repaint.
	 */
	public  void  setTimeStamp(double[] ts) {
    timeStamp=ts;
	}

	public  EdTableHeaderTimeStamp(int horizontalAlignment,int verticalAlignment){
	      renderer = new Hrenderer(horizontalAlignment,verticalAlignment);
	      setOpaque(true);
	}
	/**
	* @see javax.swing.JComponent#setForeground(Color)
	*/
  public void setForeground(Color foreground) {
  	if(renderer!=null){
  		renderer.topLine.setForeground(foreground);
    		renderer.bottomLine.setForeground(foreground);
    	}
  }

	/**
	    * @see javax.swing.JComponent#setBackground(Color)
	    */
	  public void setBackground(Color background) {
	  	if(renderer!=null){
	  		renderer.bottomLine.setBackground(background);
	      renderer.topLine.setBackground(background);
	  	}
	  }

	/**
	    * @see java.awt.Component#setFont(Font)
	    */
	  public void setFont(Font font) {
	  	if(renderer!=null){
	  		renderer.bottomLine.setFont(font);
	      renderer.topLine.setFont(font);
	  	}
	  }

  /**
   * Returns the same two strings the renderer would show for col, without touching the Hrenderer.
   * Unlike the renderer method it has no null check, so timeStamp must already be set.
   */
  public String[] getTableCellString(int col) {
   String [] ret = new String[2];
    if(col< timeStamp.length){
       // The cast to long drops any fraction, so 1000.9 becomes 1000 ms.
       tsDate.setDateMilliSeconde((long) timeStamp[col]);
       ret[0]=tsDate.getDate();
       ret[1]=tsDate.getTimeMs();
    }else {
       ret[0]="No defined";
       ret[1]="..";
     }
    return   ret;
  }



	  public Component getTableCellRendererComponent(JTable table, Object value,
	        boolean isSelected, boolean hasFocus, int row, int col) {
	  	this.removeAll();
	  	this.invalidate();
	  	if(timeStamp==null) return renderer;
    	 // Columns at or beyond the array length get placeholder text; with two timestamps, column
    	 // 2 shows the placeholder pair.
    	 if(col< timeStamp.length){
    	   tsDate.setDateMilliSeconde((long) timeStamp[col]);
    	   renderer.topLine.setText(tsDate.getDate());
         renderer.bottomLine.setText(tsDate.getTimeMs());
    	 }else {
    	   renderer.topLine.setText("No defined");
         renderer.bottomLine.setText("..");
         }
    	  return renderer;
	  }
}
