package cern.accsoft.gui.beans.edtable;

import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JComponent;
import javax.swing.plaf.basic.BasicTableHeaderUI;

/** Table header UI that ignores errors raised while painting or sizing the header. */
public class EdTableBasicTableHeaderUI extends BasicTableHeaderUI {
	
	/**
	 * Any exception thrown by the basic UI while painting is swallowed, so the header may be left
	 * partly drawn rather than failing the paint cycle.
	 */
	public void paint(Graphics g, JComponent c) {
		try{
		super.paint(g, c);
		}catch(Exception ex){}
	}
	
	  public Dimension getPreferredSize(JComponent c) {
		  try{
		  // If sizing throws, a fixed 10 by 10 size is returned instead of propagating the error.
		  return super.getPreferredSize( c );
		  }catch(Exception ex){return new Dimension(10,10);}
	  }


}
