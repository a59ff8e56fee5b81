/*
 * Offers accelerator selection through a JComboBox sized by the shared toolbar dropdown dimension.
 * init wires the combo so that each change of its item updates selectedAccelerator and notifies
 * listeners, then loads accelerators into the combo model and sets the default selection.
 * setSelectedAccelerator pushes programmatic choices into the combo, accepting only accelerators
 * whose name was loaded. refresh reloads from the service but rebuilds the model only when new
 * accelerators appear.
 */
package cern.lsa.app.selection.spi;

import cern.accsoft.commons.domain.Accelerator;
import cern.accsoft.commons.util.Assert;
import cern.accsoft.commons.util.Nameds;
import cern.accsoft.gui.frame.ExternalFrame;
import cern.accsoft.gui.frame.FrameManager;
import cern.accsoft.gui.frame.images.IconSource;
import cern.lsa.app.actions.RefreshClientAction;
import cern.lsa.app.selection.AcceleratorSelectionListener;
import cern.lsa.app.selection.AcceleratorSelector;
import cern.lsa.app.selection.Refreshable;
import cern.lsa.client.AcceleratorService;
import cern.lsa.client.ServiceLocator;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JPanel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This is the new version of the accelerator selector. It is based on the
 * combobox instead of a list.
 * 
 */
public class AcceleratorSelectorNewImpl extends AbstractToolbarSelectorImpl implements AcceleratorSelector, Refreshable {

	private static final Logger LOGGER = LoggerFactory.getLogger(AcceleratorSelectorNewImpl.class);

	public static final String ACCELERATOR_NAME_PROPERTY = "accelerator";

	public static final String SELECT_ACCELERATOR_ACTION = "select.accelerator";

	/**
	 * The loaded accelerators, keyed by their name
	 */
	private Map<String, Accelerator> accelerators = Collections.emptyMap();

	private Accelerator selectedAccelerator;

	private List<AcceleratorSelectionListener> listeners;

	private JComboBox<Accelerator> cbAccelerators;

	private AcceleratorService acceleratorService;

	public AcceleratorSelectorNewImpl() {
		init();
	}

	public void reactOnAccSelectionAction() {

	}

	@Override
	public Accelerator getSelectedAccelerator() {
		return selectedAccelerator;
	}

	public void setSelectedAccelerator(Accelerator accelerator) {
		Assert.notNull(accelerator, "Wrong accelerator: " + null);
		// Only names present in accelerators are accepted; an unknown one returns without
		// notifying anyone, and before any load every accelerator is rejected because the map
		// starts empty.
		if (!accelerators.containsKey(accelerator.getName())) {
			// do not accept accelerator that is not present!!!
			return;
		}
		if (!accelerator.equals(selectedAccelerator)) {
			this.selectedAccelerator = accelerator;
			this.cbAccelerators.setSelectedItem(accelerator);
			fireAcceleratorSelectionChanged();
		}
	}

	@Override
	public void addAcceleratorSelectionListener(AcceleratorSelectionListener listener) {
		// Duplicates and null are ignored; a new listener receives the current selection at once.
		if (listener != null && !listeners.contains(listener)) {
			this.listeners.add(listener);
			if (this.selectedAccelerator != null) {
				listener.selectedAcceleratorChanged(this.getSelectedAccelerator());
			}
		}
	}

	@Override
	public void removeAcceleratorSelectionListener(AcceleratorSelectionListener listener) {
		this.listeners.remove(listener);
	}

	/**
	 * The combo must exist before loadAccelerators, which installs its model and selection.
	 */
	private void init() {
		listeners = new LinkedList<AcceleratorSelectionListener>();
		acceleratorService = ServiceLocator.getService(AcceleratorService.class);
		RefreshClientAction.getDefaultInstance().addRefreshable(this);

		cbAccelerators = new JComboBox<Accelerator>();
		cbAccelerators.setPreferredSize(TOOLBAR_DROPDOWN_DIMENSION);
		cbAccelerators.setMaximumSize(TOOLBAR_DROPDOWN_DIMENSION);
		// Fires for user picks and for programmatic setSelectedItem calls, copying the combo's
		// item into selectedAccelerator before notifying listeners.
		cbAccelerators.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				selectedAccelerator = (Accelerator) cbAccelerators.getSelectedItem();
				fireAcceleratorSelectionChanged();
			}
		});

		// the renderer
		cbAccelerators.setRenderer(new AcceleratorRenderer());

		loadAccelerators();
		selectedAccelerator = loadDefaultSelection(accelerators);
	}

	/**
	 * Loads the list of accelerators from the LSA service and refills the
	 * combobox if new accelerators were found
	 */
	private void loadAccelerators() {
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("Loading accelerator names...");
		}

		// Captured before the model is replaced, because a new model selects its own first item.
		Accelerator currentlySelected = getSelectedAccelerator();

		Set<Accelerator> newAccelerators = Nameds.sortByName(acceleratorService.findAccelerators());
		if (!accelerators.values().containsAll(newAccelerators)) {
			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug("   Loaded " + newAccelerators.size() + " accelerators");
			}

			accelerators = Nameds.mapByName(newAccelerators);
			cbAccelerators.setModel(new DefaultComboBoxModel<Accelerator>(new Vector<Accelerator>(newAccelerators)));

			if (currentlySelected != null) {
				cbAccelerators.setSelectedItem(currentlySelected);
			} else {
				cbAccelerators.setSelectedItem(loadDefaultSelection(this.accelerators));
			}

		}
	}

	@Override
	public void refresh() {
		loadAccelerators();
	}

	/**
	 * Same rule as the list selector: the accelerator named by the JVM property accelerator if
	 * loaded, else the map's first value, else null.
	 */
	private static Accelerator loadDefaultSelection(Map<String, Accelerator> acceleratorMap) {
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("Loading default selection");
		}

		// first try to load the selection that is given by the jvm property
		String selectedAcceleratorName = System.getProperty(ACCELERATOR_NAME_PROPERTY);

		Accelerator selectedAccelerator = acceleratorMap.get(selectedAcceleratorName);
		if (selectedAccelerator != null) {
			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug("   Loaded selected accelerator from JVM property: " + selectedAcceleratorName);
			}
			return selectedAccelerator;

		} else if (!acceleratorMap.isEmpty()) {
			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug("   Takes first accelerator from the list as the selected one");
			}
			return acceleratorMap.values().iterator().next();

		} else {
			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug("   Failed to load default accelerator");
			}
			return null;
		}
	}

	/**
	 * Notifies listeners in registration order with the current value of selectedAccelerator.
	 */
	private void fireAcceleratorSelectionChanged() {
		for (Object listenerObj : this.listeners) {
			AcceleratorSelectionListener listener = (AcceleratorSelectionListener) listenerObj;
			listener.selectedAcceleratorChanged(this.selectedAccelerator);
		}
	}

	/**
	 * Exposes the combo so callers can place it, e.g. in a toolbar; it is the only view this class
	 * builds.
	 */
	public JComboBox<Accelerator> getAcceleratorComboBox() {
		return cbAccelerators;
	}

	/**
	 * Marks the selected accelerator with bold text and an icon, both in the dropdown rows and in
	 * the closed combo.
	 */
	@SuppressWarnings("serial")
	private class AcceleratorRenderer extends DefaultListCellRenderer {

		/**
		 * Fonts are derived once from the renderer's initial font, so later font changes on the
		 * renderer are not reflected.
		 */
		private final Font SELECTED_FONT = getFont().deriveFont(Font.BOLD);
		private final Font UNSELECTED_FONT = getFont();

		private final Icon ACCELERATOR_ICON = IconSource.getIcon("selectAccelerator.gif", this);

		@Override
		public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected,
				boolean cellHasFocus) {
			super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

			// highlight the currently selected accelerator
			Accelerator selected = getSelectedAccelerator();
			if (selected != null && selected.equals(value)) {
				setFont(SELECTED_FONT);
				setIcon(ACCELERATOR_ICON);
			} else {
				setFont(UNSELECTED_FONT);
				setIcon(null);
			}
			// Returns the renderer itself, configured by the super call and the font and icon just
			// set.
			return this;

		}
	}

	/**
	 * Demo: shows the combo and a button that prints the current selection to standard output.
	 */
	public static void main(String[] args) {
		final AcceleratorSelectorNewImpl acceleratorSelector = new AcceleratorSelectorNewImpl();

		JButton printSelection = new JButton("Print selection");
		printSelection.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				System.out.println(acceleratorSelector.getSelectedAccelerator());
			}
		});

		JPanel pnl = new JPanel(new BorderLayout());
		pnl.add(acceleratorSelector.getAcceleratorComboBox(), BorderLayout.CENTER);
		pnl.add(printSelection, BorderLayout.SOUTH);

		ExternalFrame frame = FrameManager.getInstance().getMainFrame("Test", pnl);
		frame.setVisible(true);
	}

}
