package cern.accsoft.gui.beans.edtable;

import java.awt.Component;

import javax.swing.JEditorPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.text.html.HTMLDocument;

/**
 * Renders a cell's value as HTML in one shared read-only editor pane; every cell passed in must be
 * a Cell with decoration settings in decoC.
 */
public class HtmlRenderer extends DefaultTableCellRenderer {

	private static final long serialVersionUID = 1960282485078378691L;

	public JEditorPane jtpMain = new JEditorPane();
	public ExtendedHTMLEditorKit htmlKit = new ExtendedHTMLEditorKit();
	public HTMLDocument document;

	private static HtmlRenderer instance = null;

	/**
	 * Lazy and unsynchronized, so it should only be called on the Swing event thread.
	 */
	public static HtmlRenderer getInstance() {
		if (instance == null) {
			instance = new HtmlRenderer();
		}
		return instance;
	}

	/**
	 * Constructor
	 */
	public HtmlRenderer() {
		super();
		jtpMain.setEditable(false);
		setFocusable(false);
		jtpMain.setOpaque(true);
		jtpMain.setContentType("text/html");
		jtpMain.setEditorKit(htmlKit);

		// Read after setEditorKit, because installing the kit replaces the pane's document.
		document = (HTMLDocument) jtpMain.getDocument();

	}

	/**
	 * The same pane is returned for every cell, so each call must reset every property it uses, or
	 * values from the previous cell carry over.
	 */
	@Override
	public Component getTableCellRendererComponent(final JTable table, Object value, boolean isSelected,
			boolean hasFocus, int row, int col) {

		// Get the value of a cell, which is an object here
		Cell cell = (Cell) value;

		// convert the cell content into a string (HTML representation)
		String sb = cell.value.toString();

		// copy settings
		jtpMain.setToolTipText(((Cell) value).decoC.toolTipText);
		jtpMain.setBackground(cell.decoC.background);
		jtpMain.setFont(cell.decoC.font);

		// change the text inside the (Editor Pane)
		jtpMain.setText(sb);

		// appearance
		appearance(table, value, isSelected, hasFocus, row, col);

		// Return this changed Component
		return jtpMain;
	}

	/**
	 * Sets the background/foreground colors according to selection
	 */
	public void appearance(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col) {
		Cell cell = (Cell) value;

		// Selection is shown by swapping the cell's own foreground and background, not by the
		// table's selection colours.
		if (isSelected) {
			jtpMain.setForeground(cell.decoC.background);
			jtpMain.setBackground(cell.decoC.foreground);
		} else {
			jtpMain.setBackground(cell.decoC.background);
			jtpMain.setForeground(cell.decoC.foreground);
		}
	}

}
