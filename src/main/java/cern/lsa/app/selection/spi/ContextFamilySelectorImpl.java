/*
 * Offers a toolbar combo box for choosing one of three context families (supercycle, cycle, beam
 * process) and reports each choice to registered listeners. The chosen family is mirrored in
 * currentContextFamily, which is written only by the combo's action listener and the constructor,
 * and read by getSelectedContextFamily and by the renderer to mark the active entry. The
 * constructor seeds the choice from the "contextfamily" system property through
 * getDefaultSelection. setSelectedContextFamily goes through the combo, so programmatic and user
 * changes reach listeners by the same path.
 */
package cern.lsa.app.selection.spi;

import cern.accsoft.gui.frame.Init;
import cern.accsoft.gui.frame.MessageManager;
import cern.accsoft.gui.frame.images.IconSource;
import cern.lsa.app.selection.ContextFamilySelectionListener;
import cern.lsa.app.selection.ContextFamilySelector;
import cern.lsa.domain.settings.ContextFamily;

import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.LinkedList;
import java.util.List;

import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JComboBox;
import javax.swing.JList;

public class ContextFamilySelectorImpl extends AbstractToolbarSelectorImpl implements ContextFamilySelector {

	static {
		// Runs once when the class is first initialised, before any instance is built.
		Init.init();
	}
	/**
	 * Registration order is notification order; nulls and duplicates are rejected in
	 * addContextFamilySelectionListener.
	 */
	private final List<ContextFamilySelectionListener> listeners = new LinkedList<ContextFamilySelectionListener>();
	private final JComboBox<ContextFamily> ctxfamilySelector;
	private ContextFamily currentContextFamily;

	public ContextFamilySelectorImpl() {
		ctxfamilySelector = new JComboBox<ContextFamily>(new ContextFamily[] { ContextFamily.SUPERCYCLE,
				ContextFamily.CYCLE, ContextFamily.BEAMPROCESS });
		ctxfamilySelector.setPreferredSize(TOOLBAR_DROPDOWN_DIMENSION);
		ctxfamilySelector.setMaximumSize(TOOLBAR_DROPDOWN_DIMENSION);
		ctxfamilySelector.setRenderer(new ContextFamilyRenderer());
		ctxfamilySelector.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// JComboBox fires action events on every setSelectedItem, even for the item
				// already shown, so listeners may be told of an unchanged family.
				currentContextFamily = (ContextFamily) ctxfamilySelector.getSelectedItem();
				fireContextFamilySelectionChanged();
			}
		});
		// The field is set directly so it has a value before the combo's event; the listener list
		// is still empty here, so nobody is notified.
		this.currentContextFamily = getDefaultSelection();
		ctxfamilySelector.setSelectedItem(this.currentContextFamily);
	}

	@Override
	public ContextFamily getSelectedContextFamily() {
		return this.currentContextFamily;
	}

	@Override
	public void setSelectedContextFamily(ContextFamily contextFamily) {
		// The field is not written here; the combo's action listener updates it and notifies
		// listeners. A non-editable combo ignores a family that is not among its three items.
		ctxfamilySelector.setSelectedItem(contextFamily);
	}

	@Override
	public void addContextFamilySelectionListener(ContextFamilySelectionListener listener) {
		// A newly added listener is immediately given the current family, so it starts in sync
		// without waiting for the next change.
		if ((listener != null) && !listeners.contains(listener)) {
			listeners.add(listener);
			if (this.currentContextFamily != null) {
				listener.selectedContextFamilyChanged(this.currentContextFamily);
			}
		}
	}

	@Override
	public void removeContextFamilySelectionListener(ContextFamilySelectionListener listener) {
		listeners.remove(listener);
	}

	private void fireContextFamilySelectionChanged() {
		for (ContextFamilySelectionListener listener : listeners) {
			listener.selectedContextFamilyChanged(this.currentContextFamily);
		}
	}

	/**
	 * Falls back to SUPERCYCLE when the property is absent or cannot be parsed. For example, with
	 * no -Dcontextfamily option the result is SUPERCYCLE; if parsing throws, a warning is logged
	 * and SUPERCYCLE is kept.
	 */
	public static ContextFamily getDefaultSelection() {
		String defaultContextFamilyName = System.getProperty("contextfamily");
		ContextFamily defaultContextFamily = ContextFamily.SUPERCYCLE;

		if (defaultContextFamilyName != null) {
		try {
				defaultContextFamily = ContextFamily.getContextFamily(defaultContextFamilyName);
			} catch (Exception ex) {
				MessageManager.getConsoleLogger().warn(
						"Could not parse " + defaultContextFamilyName + " to a context family, using SuperCycle as default");
			}

		}

		return defaultContextFamily;
	}

	public JComboBox<ContextFamily> getContextSelectorComboBox() {
		return ctxfamilySelector;
	}

	private class ContextFamilyRenderer extends DefaultListCellRenderer {
		/**
		 * Both fonts derive from the label's own font at construction; the bold one marks the
		 * selector's current family.
		 */
		private final Font SELECTED_FONT = this.getFont().deriveFont(Font.BOLD);
		private final Font UNSELECTED_FONT = this.getFont();

		private final Icon CONTEXT_ICON;

		public ContextFamilyRenderer() {
			CONTEXT_ICON = IconSource.getIcon("context.gif", this);
		}

		@Override
		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
				boolean cellHasFocus) {
			super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

			ContextFamily family = (ContextFamily) value;
			setText(family.getShortName());

			// Compares against the stored current family rather than isSelected, so the bold font
			// and icon mark the chosen family both in the open list and in the closed combo,
			// whatever row is highlighted.
			if (ContextFamilySelectorImpl.this.getSelectedContextFamily() == family) {
				this.setFont(SELECTED_FONT);
				this.setIcon(CONTEXT_ICON);
			} else {
				this.setFont(UNSELECTED_FONT);
				this.setIcon(null);
			}

			return this;
		}
	}
}
