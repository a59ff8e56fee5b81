/*
 * Text pane that paints a resize icon, loaded from ReziseIcon.gif beside the class, 14 pixels in
 * from its bottom-right corner after the normal painting.
 */
package cern.accsoft.gui.beans.edtable;

public class EdTextPane extends javax.swing.JTextPane{

	private static final long serialVersionUID = 586709934020799140L;

	public void paintComponent(java.awt.Graphics g){
		super.paintComponent(g);
		reziseIcon.paintIcon(this,g,(int)this.getBounds().getWidth()-14,(int)this.getBounds().getHeight()-14);
	}

	private javax.swing.ImageIcon reziseIcon=new javax.swing.ImageIcon(EdTextPane.class.getResource("ReziseIcon.gif"));
}
