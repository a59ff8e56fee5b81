/*
 * Renders a table header cell as two lines of text by filling in an Hrenderer and returning it in
 * place of this component. The Hrenderer sits in a static field, so each new instance replaces the
 * one used by all instances, and the colour and font setters forward to its top and bottom lines
 * instead of changing this label.
 */
package cern.accsoft.gui.beans.edtable;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

public class EdTableHeaderMultiLine extends DefaultTableCellRenderer  {
	private static final long serialVersionUID = 4908389405772190921L;
	private static EdTableHeaderMultiLine instance=null;
	private static Hrenderer renderer =null;


	/**
	 * Creates the instance on the first call, centred horizontally and aligned to the bottom, and
	 * returns that same instance afterwards.
	 */
	public static EdTableHeaderMultiLine getInstance() {
		if (instance == null) instance = new EdTableHeaderMultiLine(SwingConstants.CENTER,SwingConstants.BOTTOM);
		return instance;
	}


	public  EdTableHeaderMultiLine(int horizontalAlignment,int verticalAlignment){
	      renderer = new Hrenderer(horizontalAlignment,verticalAlignment);
	      setOpaque(true);
	   }
	/**
	    * @see javax.swing.JComponent#setForeground(Color)
	    */
	public void setForeground(Color foreground) {
		// The guard skips forwarding while no Hrenderer exists yet, as when a setter runs before
		// the constructor body has assigned one.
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
	 * Returns the rendering component.
	 * <p>
	 */
	public Component getTableCellRendererComponent(JTable table, Object value,
	         boolean isSelected, boolean hasFocus, int row, int col) {
		this.removeAll();
		this.invalidate();
		
	    // A null value returns the renderer still showing the text left by the previous header
	    // cell.
	    if (value == null) return renderer;
	    // Element 0 of an Object[] sets the top line and element 1 sets the bottom line; any
	    // further elements are ignored. For example, {"Current", "mA"} shows Current above mA,
	    // while a plain "Current" is wrapped as a one-element array and sets only the top line, so
	    // the bottom line keeps its earlier text.
	    Object[] values;
	    if(value instanceof Object[])
	        values = (Object[])value;
	    else{
	        values = new Object[1];
	        values[0] = value;
	    }
	    int length = values.length;
	    if(length>0)renderer.topLine.setText(values[0].toString());
	    if(length>1)renderer.bottomLine.setText(values[1].toString());

		return renderer;
	}

}
