/*
 * Swing list panel that shows hyper cycles fetched from the hyper cycle service, colour-coded by
 * whether each is active, and reports the selected one to HyperCycleSelectionListener instances.
 * Loading runs as a Task whose result replaces the list's items. The constructor starts one load,
 * and each refresh starts another, including refreshes from the client-wide refresh action.
 * Selection changes reach fireHyperCycleSelectionChanged, which hands the first selected hyper
 * cycle, or null, to every listener.
 */
package cern.lsa.app.selection;

import cern.accsoft.gui.frame.Task;
import cern.accsoft.gui.list.ItemListPanel;
import cern.accsoft.gui.list.SimpleListModelImplementation;
import cern.lsa.app.actions.RefreshClientAction;
import cern.lsa.client.HyperCycleService;
import cern.lsa.client.ServiceLocator;
import cern.lsa.domain.settings.HyperCycle;

import java.awt.Color;
import java.awt.Component;
import java.util.Collections;
import java.util.Set;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class HyperCycleSelectorPanel extends ItemListPanel implements HyperCycleSelector {
	private final HyperCycleService hyperCycleService;

	private class ReloadHyperCyclesWorker extends Task {
		ReloadHyperCyclesWorker() {
			setName("Loading hyper cycles");
		}

		@Override
		protected Object construct() {
			return hyperCycleService.findHyperCycles();
		}

		protected void finished() {
			// Turns the loaded set into an array for the panel; the empty array argument only
			// fixes the runtime type as HyperCycle[].
			setSourceItems(((Set<HyperCycle>) getResult()).toArray(new HyperCycle[0]));
		}

	}

	public HyperCycleSelectorPanel() {
		HyperCycleListModel model = new HyperCycleListModel();
		setItemClass(HyperCycle.class);
		initialize(model, "Hyper Cycles", false);
		getList().setCellRenderer(new HyperCycleListRenderer());
		getList().addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent e) {
				if (!e.getValueIsAdjusting()) {
					fireHyperCycleSelectionChanged();
				}
			}
		});

		getList().getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(final ListSelectionEvent e) {
				if (!e.getValueIsAdjusting()) {
					fireHyperCycleSelectionChanged();
				}
			}
		});

		// The service must be looked up before the worker starts, because construct reads this
		// field.
		hyperCycleService = ServiceLocator.getService(HyperCycleService.class);
		new ReloadHyperCyclesWorker().start();

		// Registers the panel so the application's refresh action can call refresh, which reloads
		// the list.
		RefreshClientAction.getDefaultInstance().addRefreshable(this);
	}

	public void addHyperCycle(HyperCycle hyperCycle) {
		((HyperCycleListModel) getModel()).addHyperCycle(hyperCycle);
	}

	@Override
	public void addHyperCycleSelectionListener(HyperCycleSelectionListener l) {
		listenerList.add(HyperCycleSelectionListener.class, l);
	}

	@Override
	public void refresh() {
		new ReloadHyperCyclesWorker().start();
	}

	/**
	 * The listener array and the selected value are read once, so every listener gets the same
	 * hyper cycle, or null when nothing is selected.
	 */
	protected void fireHyperCycleSelectionChanged() {
		HyperCycleSelectionListener[] listeners = listenerList.getListeners(HyperCycleSelectionListener.class);
		HyperCycle selected = getSelectedHyperCycle();
		for (HyperCycleSelectionListener l : listeners) {
			l.selectedHyperCycleChanged(selected);
		}
	}

	public HyperCycle getActiveHyperCycle() {
		for (HyperCycle hc : getAllHyperCycles()) {
			if (hc.isActive()) {
				return hc;
			}
		}
		return null;
	}

	public HyperCycle[] getAllHyperCycles() {
		// The generic array getAllItems returns must be a HyperCycle[] at runtime. The item class set in
		// the constructor is meant to support this.
		return ((HyperCycleListModel) getModel()).getAllItems();
	}

	public HyperCycle getHyperCycleByName(String name) {
		for (HyperCycle hc : getAllHyperCycles()) {
			// Exact, case-sensitive name match; a null name throws NullPointerException from
			// compareTo.
			if (hc.getName().compareTo(name) == 0) {
				return hc;
			}
		}
		return null;
	}

	@Override
	public HyperCycle getSelectedHyperCycle() {
		// Relies on the selected values array being a HyperCycle[] at runtime; with several rows
		// selected, only the first counts.
		HyperCycle[] hyperCycles = (HyperCycle[]) getNonNullSelectedValues();
		return hyperCycles.length > 0 ? hyperCycles[0] : null;
	}

	public void removeHyperCycle(HyperCycle hyperCycle) {
		((HyperCycleListModel) getModel()).remove(hyperCycle);
	}

	@Override
	public void removeHyperCycleSelectionListener(HyperCycleSelectionListener l) {
		listenerList.remove(HyperCycleSelectionListener.class, l);
	}

	@Override
	public void selectNthHyperCycle(int n) {
		getList().setSelectedIndex(n);
	}

	/**
	 * The index is zero-based; the model ignores an index past the end, and the following refresh
	 * starts a reload from the service.
	 */
	public void setHyperCycleAt(int index, HyperCycle hc) {
		((HyperCycleListModel) getModel()).setElementAt(index, hc);
		refresh();
	}

	private static class HyperCycleListRenderer extends DefaultListCellRenderer {
		@Override
		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
				boolean cellHasFocus) {
			super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
			HyperCycle hc = (HyperCycle) value;
			// The renderer component is reused for every cell, so both branches set colour and
			// tooltip to drop a previous cell's values; a null value keeps the default text.
			if (hc != null) {
				setText(hc.getName());
				if (hc.isActive()) {
					setForeground(Color.green);
					setToolTipText("Active HyperCycle");
				} else {
					setForeground(Color.black);
					setToolTipText(null);
				}
			}
			return this;
		}
	}

	private static class HyperCycleListModel extends SimpleListModelImplementation<HyperCycle> {
		public void addHyperCycle(HyperCycle hyperCycle) {
			itemsList.add(hyperCycle);
			Collections.sort(itemsList);
			// Sorting may move any item, so the whole range is reported as changed, e.g. 0 to 2
			// after adding a third item.
			fireContentsChanged(this, 0, Math.max(0, getSize() - 1));
		}

		public void setElementAt(int index, HyperCycle hc) {
			if (index < itemsList.size()) {
				itemsList.set(index, hc);
				fireContentsChanged(this, index, index);
			}
		}
	}
}
