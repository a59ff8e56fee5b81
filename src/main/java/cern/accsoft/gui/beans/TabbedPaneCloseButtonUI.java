/*
 * Draws a small red box with a white cross near the right edge of every tab, widens each tab to
 * make room for it, and watches mouse releases on the tabs. A release inside that box asks the
 * TabbedPaneCloseable whether confirmation is needed, shows a yes/no warning dialog if so, and
 * then has it close the tab. Painting and hit testing share the CLOSE_X, CLOSE_Y and CLOSE_SIZE
 * offsets, so changing one of them moves both the drawn box and its clickable area.
 */
package cern.accsoft.gui.beans;

import java.awt.Color;
import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JOptionPane;
import javax.swing.plaf.basic.BasicTabbedPaneUI;

/**
 * This class provides an extension of default TabbedPaneUI that adds a
 * close button to each tab of JTabbedPane.<br>
 * <br>
 * Usage:<br>
 * <br>
 * <pre>
 * JTabbedPane tabbedPane = new JTabbedPane(SwingConstants.TOP);
 * tabbedPane.setUI(new TabbedPaneCloseButtonUI(this));
 * tabbedPane.addTab("Title", new JPanel());
 * </pre>
 * where <code>this</code> implements {@link TabbedPaneCloseable}, which defines
 * whether closing needs confirmation and how a tab is closed.
 *
 */
public class TabbedPaneCloseButtonUI extends BasicTabbedPaneUI {
	/**
	 * The box starts CLOSE_X pixels left of the tab's right edge, so a tab at x=100 with width 80
	 * has its box from x=161 to x=173.
	 */
	private static final int CLOSE_X = 19;
	private static final int CLOSE_Y = 6;
	private static final int CLOSE_SIZE = 12;

	private TabbedPaneCloseable tabbedPaneCloseable;

	/**
	 *
	 * @param tabbedPaneCloseable the object asked for confirmation and closing of tabs
	 */
	public TabbedPaneCloseButtonUI(TabbedPaneCloseable tabbedPaneCloseable) {
		this.tabbedPaneCloseable = tabbedPaneCloseable;
	}

	@Override
	protected void paintTab(Graphics g, int tabPlacement, Rectangle[] rects, int tabIndex, Rectangle iconRect,
			Rectangle textRect) {
		super.paintTab(g, tabPlacement, rects, tabIndex, iconRect, textRect);
		Rectangle rect = rects[tabIndex];
		g.setColor(Color.RED);
		g.fillRoundRect(rect.x + rect.width - CLOSE_X, rect.y + CLOSE_Y, CLOSE_SIZE, CLOSE_SIZE, 1, 1);
		g.setColor(Color.GRAY);
		// The gray outline is drawn one pixel up and left of the red fill.
		g.drawRoundRect(rect.x + rect.width - CLOSE_X - 1, rect.y + CLOSE_Y - 1, CLOSE_SIZE, CLOSE_SIZE, 1, 1);
		g.setColor(Color.WHITE);
		// Two pairs of diagonals, the second shifted one pixel right, give a cross two pixels
		// thick.
		g.drawLine(rect.x + rect.width - CLOSE_X + 2, rect.y + CLOSE_Y + 2, rect.x + rect.width - CLOSE_X + 8,
				rect.y + CLOSE_Y + 8);
		g.drawLine(rect.x + rect.width - CLOSE_X + 8, rect.y + CLOSE_Y + 2, rect.x + rect.width - CLOSE_X + 2,
				rect.y + CLOSE_Y + 8);
		g.drawLine(rect.x + rect.width - CLOSE_X + 3, rect.y + CLOSE_Y + 2, rect.x + rect.width - CLOSE_X + 9,
				rect.y + CLOSE_Y + 8);
		g.drawLine(rect.x + rect.width - CLOSE_X + 9, rect.y + CLOSE_Y + 2, rect.x + rect.width - CLOSE_X + 3,
				rect.y + CLOSE_Y + 8);
	}

	@Override
	protected int calculateTabWidth(int tabPlacement, int tabIndex, FontMetrics metrics) {
		// The extra 24 pixels keep the label clear of the box, which sits 19 pixels in from the
		// right edge.
		return super.calculateTabWidth(tabPlacement, tabIndex, metrics) + 24;
	}

	@Override
	protected int getTabLabelShiftX(int tabPlacement, int tabIndex, boolean isSelected) {
		// Shifts the label 10 pixels left, away from the box.
		return super.getTabLabelShiftX(tabPlacement, tabIndex, isSelected) - 10;
	}

	@Override
	protected MouseListener createMouseListener() {
		// Subclassing MouseHandler keeps the inherited handling of other mouse events, such as tab
		// selection on press, and adds only the close check on release.
		return new MyMouseHandler();
	}

	class MyMouseHandler extends BasicTabbedPaneUI.MouseHandler {
		public MyMouseHandler() {
			super();
		}

		@Override
		public void mouseReleased(MouseEvent e) {
			int x = e.getX();
			int y = e.getY();
			int tabIndex = -1;
			int tabCount = tabPane.getTabCount();

			for (int i = 0; i < tabCount; i++) {
				// rects is the base UI's array of tab bounds, indexed like the tabs.
				if (rects[i].contains(x, y)) {
					tabIndex = i;
					break;
				}
			}

			if (tabIndex >= 0 && !e.isPopupTrigger()) {
				Rectangle tabRect = rects[tabIndex];
				// Only y is made relative to the tab; x stays in pane coordinates, which is why
				// the x test below adds tabRect.x.
				y = y - tabRect.y;
				if (x >= tabRect.x + tabRect.width - CLOSE_X && x <= tabRect.x + tabRect.width - CLOSE_X + CLOSE_SIZE
						&& y >= CLOSE_Y && y <= CLOSE_Y + CLOSE_SIZE) {
					// 0 equals JOptionPane.YES_OPTION, so without confirmation the tab is closed
					// at once.
					int answer = 0;
					if (tabbedPaneCloseable.isConfirmCloseNeeded()) {
						String title = tabPane.getTitleAt(tabIndex);
						// Answering No or dismissing the dialog yields a value other than
						// YES_OPTION and leaves the tab open.
						answer = JOptionPane.showConfirmDialog((Component) e.getSource(), stringToHTML(
								"You are about to close the <font Color='#FF0000'>" + title + " </font> tab"),
								"-= WARNING =-", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);

					}
					if (answer == JOptionPane.YES_OPTION) {
						tabbedPaneCloseable.closeTab(tabIndex);
					}
				}
			}
		}
	}

	String stringToHTML(String text) {
		text = "<HTML><BODY>" + text + "</BODY></HTML>";
		// Wraps the text in an HTML body and turns each newline into a break and each space into a
		// non-breaking space.
		return text.replaceAll("\n", "<BR>").replaceAll(" ", "&nbsp;");
	}

}
