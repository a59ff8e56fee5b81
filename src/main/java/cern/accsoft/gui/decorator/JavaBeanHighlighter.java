/*
 * A SwingX ColorHighlighter that colors a table or list cell according to the row object behind
 * it, as judged by a subclass's shouldHighlight. The final highlight method calls test, which
 * resolves the object from the adapter's component. For a JTable it converts the view row to the
 * model row, and for a JList it uses the row as is. When shouldHighlight agrees, the configured
 * colors are applied. Selected cells that fail the test get the component's own selection colors.
 * The constructor also installs ConditionalPredicate, which resolves the object from the renderer
 * itself, without any index conversion.
 */
package cern.accsoft.gui.decorator;

import cern.accsoft.gui.table.AbstractTableAdapter;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.table.TableModel;

import org.jdesktop.swingx.decorator.ColorHighlighter;
import org.jdesktop.swingx.decorator.ComponentAdapter;
import org.jdesktop.swingx.decorator.HighlightPredicate;

public abstract class JavaBeanHighlighter extends ColorHighlighter {
	public JavaBeanHighlighter (Color cellBackground, Color cellForeground) {
		super(cellBackground, cellForeground);
		ConditionalPredicate Predicate = new ConditionalPredicate();
		super.setHighlightPredicate(Predicate);	}

	/**
	 * Also sets the colors that ColorHighlighter applies to selected cells that match.
	 */
	public JavaBeanHighlighter(Color cellBackground, Color cellForeground, Color selectedCellBackground, Color selectedCellForeground) {
		this(cellBackground, cellForeground);
		super.setSelectedBackground(selectedCellBackground);
		super.setSelectedForeground(selectedCellForeground);
	}

	
	/**
	 * A match wins even on a selected cell. A selected non-match is repainted in the component's
	 * selection colors. An unselected non-match is returned untouched.
	 */
	public final Component highlight(Component renderer, ComponentAdapter adapter) {
		if(test(adapter))
			return doHighlight(renderer, adapter);
		if(adapter.isSelected())
			return doNullHighlight(renderer, adapter);
		return renderer;		
	}
	
	/**
	 * Example: if a sorted table shows model row 3 at view row 0, convertRowIndexToModel(0) gives
	 * 3, so the bean comes from model row 3, not row 0.
	 */
	protected final boolean test(ComponentAdapter adapter) {
		JComponent comp = adapter.getComponent();
		Object bean = null;
		if(comp instanceof JTable) {
			JTable table = (JTable)comp;
			TableModel tableModel = table.getModel();
			// An AbstractTableAdapter yields the whole row object. Any other model yields only the
			// value of the single cell at the converted row and column, so shouldHighlight then
			// sees cell values.
			if(tableModel instanceof AbstractTableAdapter)
				bean = ((AbstractTableAdapter)tableModel).getRow(table.convertRowIndexToModel(adapter.row));
			else
				bean = tableModel.getValueAt(table.convertRowIndexToModel(adapter.row), table.convertColumnIndexToModel(adapter.column));
		}
		else if(comp instanceof JList) {
			// List indices are used directly, with no view-to-model conversion.
			bean = ((JList)comp).getModel().getElementAt(adapter.row);
		}
		
		// A null bean gets no highlight; a component that is neither a table nor a list ends in
		// IllegalArgumentException.
		if(bean!=null)
			return shouldHighlight(bean, adapter);
		if(comp instanceof JTable || comp instanceof JList)
			return false;
		throw new IllegalArgumentException("The highlighted component is not supported by this highlighter!");
	}

	/**
	 * Receives the resolved row or cell object, which is never null here, plus the adapter for
	 * row, column and selection state.
	 */
	protected abstract boolean shouldHighlight(Object javaBean, ComponentAdapter adapter);
	
	/**
	 * Only tables and lists reach this method, because test throws for any other component first.
	 */
	private Component doNullHighlight(Component renderer, ComponentAdapter adapter) {
		JComponent comp = adapter.getComponent();
		if(comp instanceof JTable) {
			renderer.setBackground( ((JTable)comp).getSelectionBackground());
			renderer.setForeground( ((JTable)comp).getSelectionForeground());
		}
		else if(comp instanceof JList) {
			renderer.setBackground( ((JList)comp).getSelectionBackground());
			renderer.setForeground( ((JList)comp).getSelectionForeground());
		}
		return renderer;
	}
	
	/**
	 * Resolves the bean only when the renderer is itself a JTable or JList, using adapter.row and
	 * adapter.column unconverted. Any other renderer, or a null bean, ends in
	 * IllegalArgumentException.
	 */
	protected class ConditionalPredicate implements HighlightPredicate {

		public boolean isHighlighted(Component renderer, ComponentAdapter adapter) {
			Object bean = null;
			if(renderer instanceof JTable) {
				TableModel tableModel = ((JTable)renderer).getModel();
				if(tableModel instanceof AbstractTableAdapter)
					bean = ((AbstractTableAdapter)tableModel).getRow(adapter.row);
				else
					bean = tableModel.getValueAt(adapter.row, adapter.column);
			}
			else if(renderer instanceof JList) {
				bean = ((JList)renderer).getModel().getElementAt(adapter.row);
			}
			
			if(bean!=null)
				return shouldHighlight(bean, adapter);
			throw new IllegalArgumentException("The highlighted component is not supported by this highlighter!");
		}
	}
}
