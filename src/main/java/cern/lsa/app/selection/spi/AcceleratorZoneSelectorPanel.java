/*
 * Shows the accelerator zones of one accelerator as a name-sorted Swing list and reports the
 * user's chosen zones to registered listeners as a set. The panel follows the globally selected
 * accelerator through SelectionManager, takes refresh requests from RefreshClientAction, and
 * applies zone selections that arrive from the CCM Common Area "ACCZONES" variable via CCMManager.
 * An accelerator enters through setAccelerator and reaches the inner list model as a one-element
 * source array. Settled list selections go through fireSelectionChanged, which snapshots them into
 * currentAccZones and passes that set to every AcceleratorZoneSelectorListener.
 */
package cern.lsa.app.selection.spi;

import cern.accsoft.commons.domain.Accelerator;
import cern.accsoft.commons.domain.CernAccelerator;
import cern.accsoft.commons.domain.zones.AcceleratorZone;
import cern.accsoft.commons.util.Nameds;
import cern.accsoft.gui.frame.ExternalFrame;
import cern.accsoft.gui.frame.FrameManager;
import cern.accsoft.gui.list.ItemListPanel;
import cern.accsoft.gui.list.MultipleSourcesListModel;
import cern.lsa.app.actions.RefreshClientAction;
import cern.lsa.app.selection.AcceleratorSelectionListener;
import cern.lsa.app.selection.AcceleratorZoneSelector;
import cern.lsa.app.selection.AcceleratorZoneSelectorListener;
import cern.lsa.app.selection.Refreshable;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractListModel;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class AcceleratorZoneSelectorPanel extends ItemListPanel implements AcceleratorZoneSelector,
		AcceleratorSelectionListener, Refreshable, PropertyChangeListener {

	private static final long serialVersionUID = -7039683170279504012L;

	/**
	 * Shared singleton, so Common Area is set up at most once per JVM, however many panels exist.
	 */
	private final CCMManager cCMManager = CCMManager.getInstance();
	private Accelerator accelerator;
	/**
	 * Stays null until the first settled selection event, so getSelectedAcceleratorZones can
	 * return null before the user picks anything.
	 */
	private Set<AcceleratorZone> currentAccZones;

	public AcceleratorZoneSelectorPanel(boolean supportMultipleSelection) {
		initialize(new AccZoneListModel(), "Accelerator Zone", supportMultipleSelection);
		setItemClass(AcceleratorZone.class);
		getList().addListSelectionListener(new ListSelectionListener() {

			@Override
			public void valueChanged(ListSelectionEvent evt) {
				// Only settled changes are forwarded, so a drag across several rows yields one
				// notification rather than one per intermediate row.
				if (!evt.getValueIsAdjusting()) {
					fireSelectionChanged();
				}
			}
		});
		// The panel registers itself with three sources; their events arrive through
		// selectedAcceleratorChanged, refresh and propertyChange respectively.
		SelectionManager.getInstance().addAcceleratorSelectionListener(this);
		RefreshClientAction.getDefaultInstance().addRefreshable(this);
		// If Common Area could not be loaded, addPropertyListener only logs, and zone selections
		// from CCM never reach this panel.
		cCMManager.addPropertyListener(this, CCMManager.CCM_AZ_VARIABLE);
	}

	@Override
	public Set<AcceleratorZone> getSelectedAcceleratorZones() {
		return currentAccZones;
	}

	/**
	 * Sets an Accelerator - will be updated only when not yet set, or when the
	 * given accelerator is not equal to the one before.
	 * 
	 * @param accelerator
	 */
	public void setAccelerator(Accelerator accelerator) {
		// Re-selecting the same accelerator does nothing, so the current list and selection
		// survive; null followed by null also counts as equal.
		if (!checkAcceleratorsAreEqual(this.accelerator, accelerator)) {
			this.accelerator = accelerator;
			// The one-element array matches AccZoneListModel.setSourceItems, which reads only
			// index 0.
			setSourceItems(new Object[] { accelerator });
		}
	}

	@Override
	public void addAcceleratorZoneSelectorListener(AcceleratorZoneSelectorListener listener) {
		// Listeners are kept per type in the inherited listener list, so they stay separate from
		// other listener kinds stored there.
		super.listenerList.add(AcceleratorZoneSelectorListener.class, listener);
		// A newly added listener is told the current selection at once rather than waiting for the
		// next change; this is skipped while nothing has been selected yet.
		if (currentAccZones != null) {
			listener.selectedAcceleratorZonesChanged(currentAccZones);
		}
	}

	@Override
	public void removeAcceleratorZoneSelectorListener(AcceleratorZoneSelectorListener l) {
		super.listenerList.remove(AcceleratorZoneSelectorListener.class, l);
	}

	@Override
	public void selectedAcceleratorChanged(Accelerator selectedAccelerator) {
		setAccelerator(selectedAccelerator);
	}

	@Override
	public void refresh() {
		setAccelerator(accelerator);
	}

	/**
	 * simply copies the current selection. And informs all registered listeners
	 * (@link #AcceleratorZoneSelectorListener)
	 */
	public void fireSelectionChanged() {
		// A new LinkedHashSet is built on every event, so a set handed out earlier is not changed
		// by later selections; duplicates collapse and order follows the selected values.
		currentAccZones = new LinkedHashSet<AcceleratorZone>(Arrays.asList((AcceleratorZone[]) getNonNullSelectedValues()));
		AcceleratorZoneSelectorListener[] listeners = listenerList.getListeners(AcceleratorZoneSelectorListener.class);
		if (listeners.length > 0) {
			for (AcceleratorZoneSelectorListener listener : listeners) {
				listener.selectedAcceleratorZonesChanged(currentAccZones);
			}
		}
	}

	/**
	 * Null-safe equality: a non-null first argument defers to equals, otherwise the result is true
	 * only when both are null. For example (null, SPS) gives false, so the first real accelerator
	 * is loaded.
	 */
	private boolean checkAcceleratorsAreEqual(Accelerator acc1, Accelerator acc2) {
		if (acc1 != null) {
			return acc1.equals(acc2);
		} else {
			return acc1 == acc2;
		}
	}

	/**
	 * inner class that holds the model for the list
	 */
	private class AccZoneListModel extends AbstractListModel implements MultipleSourcesListModel {
		private static final long serialVersionUID = 7037582274150835097L;
		/**
		 * Null means no accelerator is set; getSize then reports 0.
		 */
		private List<AcceleratorZone> accZones;

		@Override
		public Object getElementAt(int index) {
			return accZones.get(index);
		}

		@Override
		public int getSize() {
			return (accZones != null) ? accZones.size() : 0;
		}

		@Override
		public void setSourceItems(Object[] accelerators) {
			if ((accelerators != null) && (accelerators.length > 0) && (accelerators[0] != null)) {
				// Zones are sorted by name, so row order does not depend on the order of the
				// accelerator's zone collection.
				accZones = Nameds.sortByNameToList(((Accelerator) accelerators[0]).getAcceleratorZones());
			} else {
				accZones = null;
			}
			// The whole range is reported as changed; Math.max keeps the end index at 0 when the
			// list is empty. With 5 zones the range is 0..4, with none it is 0..0.
			fireContentsChanged(this, 0, Math.max(0, getSize() - 1));
		}

		@Override
		public void refresh() {
			// do nothing.
		}

	}

	/**
	 * Manual demo: lists the SPS zones, and the button prints the current selection set, which is
	 * null until something has been selected.
	 */
	public static void main(String[] args) {
		final AcceleratorZoneSelectorPanel selector = new AcceleratorZoneSelectorPanel(true);
		selector.setAccelerator(CernAccelerator.SPS);
		JButton printSelection = new JButton("Print selection");
		printSelection.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				System.out.println(selector.getSelectedAcceleratorZones());
			}
		});
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(selector, BorderLayout.CENTER);
		panel.add(printSelection, BorderLayout.SOUTH);
		ExternalFrame frame = FrameManager.getInstance().getMainFrame("Acc Zone Selection", panel);
		frame.setVisible(true);
	}

	@Override
	public void propertyChange(final PropertyChangeEvent evt) {

		// Only the zone variable is handled; any other property name is ignored.
		if (evt.getPropertyName().equals(CCMManager.CCM_AZ_VARIABLE)) {

			// The list selection is changed on the Swing event dispatch thread, as Swing
			// components require, whatever thread delivered the event.
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					// The new value is treated as a collection of zone values whose elements are
					// passed to setSelectedValues; any other value type fails this cast.
					Collection<?> azNames = (Collection<?>) evt.getNewValue();

					// VARIABLE_INIT_VALUE, the set holding only "-", marks an unset variable; it
					// is skipped so that the placeholder never alters the selection. TreeSet
					// equality compares elements, so any set holding just "-" matches.
					if (!CCMManager.VARIABLE_INIT_VALUE.equals(azNames)) {
						AcceleratorZoneSelectorPanel.this.setSelectedValues(azNames.toArray());
					}
				}
			});
		}
	}

}
