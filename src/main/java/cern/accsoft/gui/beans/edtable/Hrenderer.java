/*
 * Panel that shows two transparent labels stacked vertically, with a light grey line along its
 * left and bottom edges. The constructor applies one SwingConstants horizontal alignment to both
 * the labels' text and their BoxLayout x alignment.
 */
package cern.accsoft.gui.beans.edtable;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

class Hrenderer extends JPanel {

	private static final long serialVersionUID = 2988906487547318249L;

	protected JLabel topLine;

	protected JLabel bottomLine;

	public void paintComponent(java.awt.Graphics g) {
		super.paintComponent(g);
		setFocusable(false);
		int h = getHeight();
		int w = getWidth();
		g.setColor(new java.awt.Color(0xBF, 0xBF, 0xBF));
		g.drawLine(0, 0, 0, h);
		g.drawLine(0, h - 1, w, h - 1);
	}

	public Hrenderer(int horizontalAlignment, int verticalAlignment) {
		super();
		float alignmentX = 0.0f;
		// A Y-axis BoxLayout positions each child by its alignmentX, so RIGHT maps to 1.0, CENTER
		// to 0.5 and LEFT to 0.0. Any other value throws.
		switch (horizontalAlignment) {
		case SwingConstants.RIGHT:
			alignmentX = 1.0f;
			break;
		case SwingConstants.CENTER:
			alignmentX = 0.5f;
			break;
		case SwingConstants.LEFT:
			alignmentX = 0.0f;
			break;
		default:
			throw new IllegalArgumentException("Illegal horizontal alignment value");
		}

		BoxLayout thisLayout = new BoxLayout(this, javax.swing.BoxLayout.Y_AXIS);
		this.setLayout(thisLayout);
		{
			topLine = new JLabel();
			this.add(topLine);
			topLine.setText("line1");
			topLine.setHorizontalAlignment(SwingConstants.CENTER);
			topLine.setOpaque(false);
			// Overrides the CENTER set just above with the requested alignment.
			topLine.setHorizontalAlignment(horizontalAlignment);
			topLine.setAlignmentX(alignmentX);
		}
		{
			bottomLine = new JLabel();
			this.add(bottomLine);
			bottomLine.setText("line2");
			bottomLine.setHorizontalAlignment(SwingConstants.CENTER);
			bottomLine.setOpaque(false);
			bottomLine.setHorizontalAlignment(horizontalAlignment);
			bottomLine.setAlignmentX(alignmentX);
		}
	}
}
