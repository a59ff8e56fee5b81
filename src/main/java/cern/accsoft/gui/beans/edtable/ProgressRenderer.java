package cern.accsoft.gui.beans.edtable;

import java.awt.Color;
import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.JProgressBar;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/** Shows a cell as a progress bar */
public class ProgressRenderer extends DefaultTableCellRenderer {
	private static final long serialVersionUID = 3677429628190410350L;
	/**
	 * Draws the bar's string on top in black, centred horizontally, whatever the bar's colours
	 * are.
	 */
	public JProgressBar compo = new JProgressBar() {
		private static final long serialVersionUID = -5526750838417526650L;

		@Override
		public void paint(Graphics g) {
			super.paint(g);
			FontMetrics fm = getFontMetrics(getFont());
			final String st = getString();
			int stln = (fm.stringWidth(st)) / 2;
			int fmh = fm.getHeight() - 2;
			g.setColor(Color.black);
			g.drawString(st, getWidth() / 2 - stln, fmh);
		}
	};

	// colors associated to the value thresholds
	private Hashtable<Integer, Color> limitColors;
	/**
	 * Keys of limitColors in ascending order; kept in step by setLimits.
	 */
	private int[] limitValues;

	/**
	 * Instance of the table cell renderer
	 */
	private static ProgressRenderer instance = null;

	/**
	 * @return a new cell renderer or the previous created
	 */
	public static ProgressRenderer getInstance() {
		if (instance == null) {
			instance = new ProgressRenderer();
		}
		return instance;
	}

	/** Constructor */
	public ProgressRenderer() {
		super();
		setFocusable(false);

		compo.setOrientation(SwingConstants.HORIZONTAL);
		compo.setMinimum(0);
		compo.setMaximum(100);

		// Example: a value of 50 exceeds 0, 20 and 40, so it takes the colour for 40.
		final Hashtable<Integer, Color> limitColors = new Hashtable<>();
		limitColors.put(new Integer(0 ), new Color(255,   0,   0));
		limitColors.put(new Integer(20), new Color(127,   0,   0));
		limitColors.put(new Integer(40), new Color(  0, 127, 127));
		limitColors.put(new Integer(60), new Color(  0, 127,   0));
		limitColors.put(new Integer(80), new Color(  0, 255,   0));
		setLimits(limitColors);
	}

	/**
	 * Alternate Constructor
	 */
	public ProgressRenderer(int min, int max) {
		// This constructor sets no limits, so getColor returns null and the bar keeps its current
		// foreground.
		super();
		compo.setOrientation(SwingConstants.HORIZONTAL);
		compo.setMinimum(min);
		compo.setMaximum(max);
	}

	@Override
	public Component getTableCellRendererComponent(final JTable table, Object value, boolean isSelected,
			boolean hasFocus, int row, int col) {

		compo.setFont(((Cell) value).decoC.font);
		compo.setToolTipText(((Cell) value).decoC.toolTipText);

		// appearance
		appearance(table, value, isSelected, hasFocus, row, col);

		return compo;
	}

	/** Sets the background/foreground colors according to selection */
	public void appearance(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col) {

		// Check if the attribute is a number
		int n = 0;
		String s = ((Cell) value).toString();

		// remove trailing information
		if (s.indexOf(' ') != -1) {
			s = s.substring(0, s.indexOf(' '));
		}

		// trap exception with try{}catch{}
		try {
			n = Integer.valueOf(s);
		} catch (Exception e) {
			// not an int, but maybe float
			n = 0;
			try {
				double d = new Double(s);
				// round the number
				if ((int) (d + 0.5) > (int) d) {
					n = (int) Math.ceil(d);
				} else {
					n = (int) Math.floor(d);
				}
			} catch (NumberFormatException ex) {
				// not a float either
				n = 0;
			}
		}

		final Color color = getColor(n);
		// When selected, the threshold colour fills the background instead of the bar.
		if (isSelected) {
            if (color != null) {
				compo.setBackground(color);
			}
			compo.setForeground(((Cell) value).decoC.background);
		} else {
            if (color != null) {
				compo.setForeground(color);
			}
			compo.setBackground(((Cell) value).decoC.background);
		}

		// Set the value for this Cell
		compo.setValue(n);
	}

	/** Sets the color associated to a range of values */
	public void setLimits(Hashtable<Integer, Color> limitColors) {
		this.limitColors = limitColors;

		// Creates the sorted list of values
		int i = 0;
		int n = limitColors.size();
		limitValues = new int[n];

		final Enumeration<Integer> enumq = limitColors.keys();
		while (enumq.hasMoreElements()) {
			limitValues[i++] = enumq.nextElement().intValue();
		}
		sort(limitValues);
	}

	/** Return a color for a value in a range */
	private Color getColor(int value) {
		// The limit must be strictly below the value: 0 gets no colour, and 20 gets the colour for
		// 0.
		Color color = null;
		if (limitValues != null) {
			for (int i = 0; i < limitValues.length; i++) {
				if (limitValues[i] < value) {
					color = limitColors.get(new Integer(limitValues[i]));
				}
			}
		}
		return color;
	}

	/**
	 * Simple selection sort
	 *
	 * @param a
	 *            to be sorted in place
	 */
	private void sort(int[] a) {
		for (int i = 0, n = a.length; i < n - 1; i++) {
			int k = i;
			for (int j = i + 1; j < n; j++) {
				if (a[j] < a[k]) {
					k = j;
				}
			}
			int tmp = a[i];
			a[i] = a[k];
			a[k] = tmp;
		}
	}
}
