/*
 * Renders a table cell as a label whose text is drawn rotated 90 degrees, reading from bottom to
 * top. Colours, font and alignment come from the Cell's decoration. The method returns the shared
 * label rather than the renderer itself, so each cell painted through one instance reconfigures
 * and reuses that label.
 */
package cern.accsoft.gui.beans.edtable;

import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

public class LabelOrientedRenderer extends DefaultTableCellRenderer {

	private static final long serialVersionUID = 5568302976567048281L;
	public JLabel label = new JLabel() {

		private static final long serialVersionUID = -6206037217678549124L;
		// Rotation in degrees; 0 falls back to normal JLabel painting.
		int orientation = 90;

		@Override
		public void paintComponent(Graphics g) {
			if (orientation == 0) {
				super.paintComponent(g);
				return;
			}

            final Graphics2D g2d = (Graphics2D) g;

	        g2d.setColor(super.getBackground());
	        g2d.fillRect(0, 0, super.getWidth(), super.getHeight());

	        g2d.setColor(super.getForeground());

            FontMetrics fm = this.getFontMetrics(g2d.getFont());
            String text = this.getText();

            int l=fm.stringWidth(text);
            int h=fm.getHeight();

            // Centres the rotated text. For example, a 20x100 cell with text 60 wide and 14 high
            // gives xr = 10-7 = 3 and yr = 100-(100-60)/2 = 80, so the text runs upward from y 80
            // to y 20.
            int xr=super.getWidth()/2-h/2;
            int yr=super.getHeight()-(super.getHeight()-l)/2;

	        // After rotation, horizontal alignment acts along the cell's height: LEFT starts the
	        // text at the bottom edge, and RIGHT ends it at the top.
	        if (super.getHorizontalAlignment()==SwingConstants.LEFT)
	            yr=super.getHeight();
	        if (super.getHorizontalAlignment()==SwingConstants.RIGHT)
	            yr= l;

	        // In the same way, vertical alignment acts along the cell's width: TOP keeps the text
	        // at the left edge, and BOTTOM at the right.
	        if (super.getVerticalAlignment()==SwingConstants.TOP)
	            xr=-3;
	        if (super.getVerticalAlignment()==SwingConstants.BOTTOM)
	            xr=super.getWidth()-h-3;

            final double angleRad = Math.toRadians(this.orientation);

            g2d.translate(xr,yr);

            g2d.rotate(-angleRad);
            g2d.drawString(text, 0, 0+fm.getHeight()-4);
            // Undoes the rotation and then the translation, leaving the Graphics as it was
            // received.
            g2d.rotate(angleRad);

            g2d.translate(-xr,-yr);

		}

	};

	private static LabelOrientedRenderer instance = null;

	/**
	 * Constructor
	 */
	public LabelOrientedRenderer() {
		super();
		setFocusable(false);
	}

	public static LabelOrientedRenderer getInstance() {
		if (instance == null) {
			instance = new LabelOrientedRenderer();
		}
		return instance;
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
			int row, int column) {

		// Selected cells use the table's selection colours instead of the Cell's own.
		if (isSelected) {
			label.setForeground(table.getSelectionForeground());
			label.setBackground(table.getSelectionBackground());
		} else {
			label.setBackground(((Cell) value).decoC.background);
			label.setForeground(((Cell) value).decoC.foreground);
		}

		label.setText(value.toString());
		label.setHorizontalAlignment(((Cell) value).decoC.horizontalAlignment);
		label.setVerticalAlignment(((Cell) value).decoC.verticalAlignment);
		label.setFont(((Cell) value).decoC.font);
		return label;
	}
}
