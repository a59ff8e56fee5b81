/*
 * Lets the user pick one accelerator, loaded from the accelerator service, through a
 * single-selection JList shown in a dialog, in a bare panel or behind a button. init builds the
 * list model, loads and fills it, picks a default selection and registers a named toolbar action
 * whose label tracks the selection and whose callback opens the dialog. Programmatic changes and
 * changes from the dialog and the default list listener go through setSelectedAccelerator, which
 * updates that action's name, notifies listeners and repaints the list so the renderer can bold
 * the chosen entry. refresh, which init registers with the client refresh action, reloads the list
 * contents without touching the current selection.
 */
package cern.lsa.app.selection.spi;

import cern.accsoft.commons.domain.Accelerator;
import cern.accsoft.commons.util.Assert;
import cern.accsoft.commons.util.Nameds;
import cern.accsoft.gui.frame.ExternalFrame;
import cern.accsoft.gui.frame.FrameManager;
import cern.accsoft.gui.frame.actions.ActionUtils;
import cern.lsa.app.actions.RefreshClientAction;
import cern.lsa.app.selection.AcceleratorSelectionListener;
import cern.lsa.app.selection.AcceleratorSelector;
import cern.lsa.app.selection.Refreshable;
import cern.lsa.client.AcceleratorService;
import cern.lsa.client.ServiceLocator;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.jdesktop.swingx.action.ActionManager;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AcceleratorSelectorImpl implements AcceleratorSelector, Refreshable {

	private static final Logger LOGGER = LoggerFactory.getLogger(AcceleratorSelectorImpl.class);

	public static final String ACCELERATOR_NAME_PROPERTY = "accelerator";

	public static final String SELECT_ACCELERATOR_ACTION = "select.accelerator";

	/**
	 * Loaded accelerators keyed by name; replaced on every refresh and the source of the list
	 * model's contents.
	 */
	private Map<String, Accelerator> accelerators;

	/**
	 * Set from loadDefaultSelection in init and afterwards only through setSelectedAccelerator.
	 */
	private Accelerator selectedAccelerator;

	private List<AcceleratorSelectionListener> listeners;

	/**
	 * One JList instance reused by showSelector and getBarePanel; a Swing component has one
	 * parent, so placing it in a new panel takes it out of the previous one.
	 */
	private JList<Accelerator> acceleratorList;

	private AcceleratorService acceleratorService;

	public AcceleratorSelectorImpl() {
		init();
	}

	public AcceleratorSelectorImpl(ExternalFrame frame) {
		setFrame(frame);
		init();
	}

	/**
	 * Throws IllegalArgumentException for a null frame; any other frame is accepted without being
	 * kept.
	 */
	public void setFrame(ExternalFrame frame) {
		if (frame == null) {
			throw new IllegalArgumentException("The frame cannot be null!");
		}
	}

	/**
	 * Blocks in a modal dialog around the shared list; only OK with an entry selected changes the
	 * choice, while Cancel, closing the dialog or OK with nothing selected leave it as it was.
	 */
	public void showSelector() {
		JPanel accelSelector = new JPanel(new BorderLayout());
		accelSelector.add(new JLabel("Choose the accelerator"), BorderLayout.NORTH);
		accelSelector.add(new JScrollPane(acceleratorList));
		accelSelector.setPreferredSize(new Dimension(100, 100));
		int result = JOptionPane.showOptionDialog(null, accelSelector, "Accelerator selection", JOptionPane.OK_CANCEL_OPTION,
				-1, new ImageIcon(AcceleratorSelectorImpl.class.getResource("selectAccelerator.gif")), null, null);
		if (result == JOptionPane.OK_OPTION) {
			Accelerator accelerator = acceleratorList.getSelectedValue();
			if (accelerator != null) {
				setSelectedAccelerator(accelerator);
			}
		}
	}

	/**
	 * Every call adds one more selection listener to the shared list; passing null installs the
	 * default listener, which copies each settled list selection into this selector.
	 */
	public JPanel getBarePanel(ListSelectionListener listListener) {
		JPanel accelSelector = new JPanel(new BorderLayout());
		accelSelector.add(new JLabel("Choose the accelerator"), BorderLayout.NORTH);
		accelSelector.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Accelerator list",
				TitledBorder.CENTER, TitledBorder.TOP));
		accelSelector.add(new JScrollPane(acceleratorList));
		if (listListener != null) {
			acceleratorList.addListSelectionListener(listListener);
		} else {
			acceleratorList.addListSelectionListener(new MyDefaultAcceleratorListSelectionListener(this));
		}
		return accelSelector;
	}

	/**
	 * The label is the optional prefix, a space and the selected name, e.g. prefix "current
	 * accelerator:" and name X give "current accelerator: X", so a selected accelerator must
	 * exist; clicking opens the dialog and then rewrites the label the same way.
	 */
	public JButton getButtonWithAccelName(String prefix) {
		JButton acceleratorShower = new JButton();
		acceleratorShower
				.setIcon(new ImageIcon(AcceleratorSelectorImpl.class.getResource("selectAccelerator.gif")));
		acceleratorShower.setToolTipText("Select current accelerator");
		String text = "";
		if (prefix != null) {
			text = prefix + " " + selectedAccelerator.getName();
		} else {
			text = selectedAccelerator.getName();
		}
		acceleratorShower.setText(text);
		acceleratorShower.addActionListener(new MyDualEffectActionListener(prefix));
		return acceleratorShower;
	}

	@Override
	public Accelerator getSelectedAccelerator() {
		return selectedAccelerator;
	}

	/**
	 * The equals guard makes reselecting the current accelerator a no-op, which also ends the
	 * mutual updates between the two selectors wired together in main.
	 */
	public void setSelectedAccelerator(Accelerator accelerator) {
		Assert.notNull(accelerator, "Wrong accelerator: " + null);
		if (!accelerator.equals(selectedAccelerator)) {
			this.selectedAccelerator = accelerator;
			// The action exists only once something has registered it under this key; its NAME is
			// the text the toolbar shows.
			if (ActionManager.getInstance().getAction(SELECT_ACCELERATOR_ACTION) != null) {
				ActionManager.getInstance().getAction(SELECT_ACCELERATOR_ACTION)
						.putValue(Action.NAME, selectedAccelerator.getName());
			}
			fireAcceleratorSelectionChanged();
			// Repaint so the renderer moves the bold font to the new selection.
			this.acceleratorList.repaint();
		}
	}

	@Override
	public void addAcceleratorSelectionListener(AcceleratorSelectionListener listener) {
		// Duplicates and null are ignored; a new listener is told the current selection
		// immediately instead of waiting for the next change.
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
	 * Order matters: the model must be a DefaultListModel before fillAcceleratorList casts it, and
	 * the accelerators must be loaded before the default selection and the action label are
	 * derived from them.
	 */
	private void init() {
		listeners = new LinkedList<AcceleratorSelectionListener>();
		acceleratorList = new JList<Accelerator>();
		DefaultListModel<Accelerator> defaultListModel = new DefaultListModel<Accelerator>();
		acceleratorList.setModel(defaultListModel);
		acceleratorList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		acceleratorService = ServiceLocator.getService(AcceleratorService.class);
		RefreshClientAction.getDefaultInstance().addRefreshable(this);
		accelerators = loadAccelerators();
		fillAcceleratorList();

		selectedAccelerator = loadDefaultSelection(accelerators);

		// set the renderer for the accelerator list
		acceleratorList.setCellRenderer(new DefaultListCellRenderer() {
			private static final long serialVersionUID = 1L;

			@Override
			public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected,
					boolean cellHasFocus) {
				Component c = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
				// Bold marks the committed selection, not the highlighted row, so the list keeps
				// showing the current choice while the user moves the highlight.
				if (selectedAccelerator.equals(value)) {
					c.setFont(c.getFont().deriveFont(Font.BOLD));
				} else {
					c.setFont(c.getFont().deriveFont(Font.PLAIN));
				}
				return c;
			}
		});

		// register default action
		Object action = ActionManager.getInstance().getAction(SELECT_ACCELERATOR_ACTION);
		// Reuses an action already registered under the same key, so several selectors share one
		// toolbar action; only when none exists is it defined here with the icon.
		if (action == null) {
			Icon icon = new ImageIcon(AcceleratorSelectorImpl.class.getResource("selectAccelerator.gif"));
			action = ActionUtils.defineBoundAction(SELECT_ACCELERATOR_ACTION, "Select accelerator", "A", icon,
					"Select accelerator");
		}
		// Binds the action's callback to showSelector on this instance.
		ActionManager.getInstance().registerCallback(SELECT_ACCELERATOR_ACTION, this, "showSelector");

		((Action) action).putValue("showActionText", Boolean.TRUE);
		((Action) action).putValue(Action.NAME, selectedAccelerator.getName());

	}

	/**
	 * Loads the list of accelerators from the LSA service
	 *
	 * @return a {@link Map} with the loaded accelerators (referenced by their
	 *         name)
	 */

	private Map<String, Accelerator> loadAccelerators() {
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("Loading accelerators...");
		}
		// Sorted by name, then mapped from each name to its accelerator.
		List<Accelerator> acceleratorsFromServer = Nameds.sortByNameToList(acceleratorService.findAccelerators());
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("   Loaded " + acceleratorsFromServer.size() + " accelerators");
		}

		return Nameds.mapByName(acceleratorsFromServer);
	}

	private void fillAcceleratorList() {
		DefaultListModel<Accelerator> listModel = (DefaultListModel<Accelerator>) acceleratorList.getModel();
		listModel.removeAllElements();
		// Entries appear in the map's iteration order.
		for (Accelerator accelerator : accelerators.values()) {
			listModel.addElement(accelerator);
		}
	}

	@Override
	public void refresh() {
		// Reloads the data and refills the list model from it.
		accelerators = loadAccelerators();
		// The selection and the action label are left as they were, even if the reloaded data no
		// longer contains the selected accelerator.
		fillAcceleratorList();
	}

	/**
	 * Picks the accelerator named by the JVM property accelerator, e.g. -Daccelerator=X returns X
	 * when X was loaded; otherwise the first value the map yields, or null for an empty map.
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
	 * Listeners run in registration order on the calling thread; they must not add or remove
	 * listeners during the callback, since the LinkedList iterator is fail-fast.
	 */
	private void fireAcceleratorSelectionChanged() {
		for (@SuppressWarnings("rawtypes")
		Iterator iterator = this.listeners.iterator(); iterator.hasNext();) {
			AcceleratorSelectionListener listener = (AcceleratorSelectionListener) iterator.next();
			listener.selectedAcceleratorChanged(this.selectedAccelerator);
		}
	}

	/**
	 * Opens the dialog, then relabels the button from whatever is selected afterwards, so Cancel
	 * leaves the text unchanged.
	 */
	private class MyDualEffectActionListener implements ActionListener {
		String prefix;

		public MyDualEffectActionListener(String prefix) {
			this.prefix = prefix;
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			JButton source = (JButton) e.getSource();
			showSelector();
			if (prefix != null) {
				source.setText(prefix + " " + selectedAccelerator.getName());
			} else {
				source.setText(selectedAccelerator.getName());
			}
		}
	}

	private class MyDefaultAcceleratorListSelectionListener implements ListSelectionListener {
		AcceleratorSelectorImpl localAccelerator;

		public MyDefaultAcceleratorListSelectionListener(AcceleratorSelectorImpl localAccelerator) {
			this.localAccelerator = localAccelerator;
		}

		@Override
		public void valueChanged(ListSelectionEvent e) {
			// Skips events fired while the user is still dragging, so a choice is committed once;
			// a cleared selection (null) is ignored.
			if (!e.getValueIsAdjusting()) {
				@SuppressWarnings("unchecked")
				JList<Accelerator> list = (JList<Accelerator>) e.getSource();
				Accelerator accelerator = list.getSelectedValue();
				if (accelerator != null) {
					localAccelerator.setSelectedAccelerator(accelerator);
				}
				list.revalidate();
				list.repaint();
			}
		}

	}

	/**
	 * Demo: two selectors, one shown as a bare panel and one behind a button, each mirroring the
	 * other's selection.
	 */
	public static void main(String[] args) {
		AcceleratorSelectorImpl acceleratorSelector = new AcceleratorSelectorImpl();
		AcceleratorSelectorImpl other = new AcceleratorSelectorImpl();
		JPanel pnl = new JPanel(new BorderLayout());
		pnl.add(acceleratorSelector.getBarePanel(null), BorderLayout.CENTER);
		JButton button = other.getButtonWithAccelName("current accelerator:");
		pnl.add(button, BorderLayout.SOUTH);

		final class MultipleAcceleratorSelectorListener implements AcceleratorSelectionListener {
			AcceleratorSelectorImpl otherList;
			JButton mirror;

			public MultipleAcceleratorSelectorListener(AcceleratorSelectorImpl otherList, JButton mirror) {
				this.otherList = otherList;
				this.mirror = mirror;
			}

			@Override
			public void selectedAcceleratorChanged(Accelerator selectedAccelerator) {
				otherList.setSelectedAccelerator(selectedAccelerator);
				mirror.setText("currentAccelerator: " + selectedAccelerator);

			}

		}

		// Registering calls the listener at once, so other takes this selector's selection; later
		// changes bounce back once and stop at the equals guard, e.g. choosing X sets other to X,
		// other's listener sets this one to X, which already equals X.
		acceleratorSelector
				.addAcceleratorSelectionListener(new MultipleAcceleratorSelectorListener(other, button));
		other.addAcceleratorSelectionListener(new MultipleAcceleratorSelectorListener(acceleratorSelector, button));

		ExternalFrame frame = FrameManager.getInstance().getMainFrame("Test", pnl);
		acceleratorSelector.setFrame(frame);
		frame.setVisible(true);
	}

}
