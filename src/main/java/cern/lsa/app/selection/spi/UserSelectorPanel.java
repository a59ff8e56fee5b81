/*
 * Shows a list of timing users and reports which of them are picked. The list is filled from one
 * of two sources chosen at construction: the users of the stand-alone context passed to
 * selectedStandAloneContextChanged, or the active users that the timing info provider reports for
 * the accelerator passed to selectedAcceleratorChanged. Picking in the list rewrites the border
 * title with the first selected user and sends the full selection to every registered
 * UserSelectionListener. activeUsersChanged and refresh reload the accelerator-based list from the
 * last accelerator stored.
 */
package cern.lsa.app.selection.spi;

import cern.accsoft.commons.domain.Accelerator;
import cern.accsoft.gui.frame.ExternalFrame;
import cern.accsoft.gui.frame.FrameManager;
import cern.accsoft.gui.list.ItemListPanel;
import cern.accsoft.gui.list.SimpleListModelImplementation;
import cern.lsa.app.selection.AcceleratorSelectionListener;
import cern.lsa.app.selection.StandAloneContextSelectionListener;
import cern.lsa.app.selection.TimingInfoListener;
import cern.lsa.app.selection.TimingInfoProviderFactory;
import cern.lsa.app.selection.UserSelectionListener;
import cern.lsa.app.selection.UserSelector;
import cern.lsa.app.selection.filter.StandAloneContextFilter;
import cern.lsa.app.selection.spi.filter.StandAloneContextFilterImplResident;
import cern.lsa.domain.settings.ContextFamily;
import cern.lsa.domain.settings.Cycle;
import cern.lsa.domain.settings.DrivableContext;
import cern.lsa.domain.settings.StandAloneContext;
import cern.lsa.domain.settings.SuperCycle;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * UserSelector bean<br/>
 * Panel for selection of one or multiple users from the list of All users of the selected cycle or beamprocess <br/>
 * Appears as a sub-panel to the ContextSelector <br/>
 **/
public class UserSelectorPanel extends JPanel
		implements UserSelector, StandAloneContextSelectionListener, AcceleratorSelectionListener, TimingInfoListener {

	private static final long serialVersionUID = -7580630232927137387L;

	private static final Dimension PREFERRED_SIZE = new Dimension(170, 200);

	/**
	 * Shown after "User selection: " when nothing is selected; the leading space is part of the
	 * title text.
	 */
	private static final String NO_USER = " No selection";

	/**
	 * Chooses the list source: true fills it from the accelerator's active users and ignores
	 * context events, while false fills it from the selected stand-alone context and ignores
	 * accelerator events apart from storing the accelerator.
	 */
	protected boolean fromAccelerator = false;
	/**
	 * Last accelerator received, kept in either mode so activeUsersChanged and refresh can reload
	 * from it.
	 */
	protected Accelerator currentAccelerator = null;

	/**
	 * @uml.property name="currentUserDisplay"
	 * @uml.associationEnd multiplicity="(1 1)"
	 */
	private TitledBorder currentUserDisplay;

	/**
	 * @uml.property name="userSelectorListPanel"
	 * @uml.associationEnd multiplicity="(1 1)"
	 */
	protected ItemListPanel userSelectorListPanel;

	/**
	 * Constructor without multiple selection
	 */

	public UserSelectorPanel() {
		this(false);
	}

	/**
	 * Constructor with possible multiple selection
	 * 
	 * @param supportMultipleSelection
	 *            boolean for multiple user selection
	 */
	public UserSelectorPanel(boolean supportMultipleSelection) {
		this(supportMultipleSelection, null);
	}

	/**
	 * Constructor allowing to define a title for the sub-panel and the possibility to select multiple users
	 * 
	 * @param supportMultipleSelection
	 *            boolean for multiple user selection
	 * @param title
	 *            title of the panel
	 */
	public UserSelectorPanel(boolean supportMultipleSelection, String title) {
		this(supportMultipleSelection, title, false);
	}

	public UserSelectorPanel(boolean supportMultipleSelection, String title, boolean fromAccelerator) {
		this.fromAccelerator = fromAccelerator;

		SimpleListModelImplementation<String> smi = new SimpleListModelImplementation<String>();
		smi.setItemComparator(new Comparator<String>() {
			@Override
			public int compare(String o1, String o2) {
				return -1;
			}
		});
		// The border title doubles as status text: selection changes write the chosen user into
		// it, and accelerator loads write an active-user count there.
		currentUserDisplay = BorderFactory.createTitledBorder("User selection: " + NO_USER);
		this.setBorder(currentUserDisplay);
		userSelectorListPanel = new ItemListPanel(smi, title, supportMultipleSelection);
		// On each selection change the title shows only the first selected user, so selecting B
		// and C gives "User selection: B", while listeners still receive both users.
		userSelectorListPanel.getList().addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent e) {
				final String[] selectedUsers = getSelectedUsers();
				if (selectedUsers.length > 0) {
					updateUserDisplay(selectedUsers[0]);
				} else {
					updateUserDisplay(NO_USER);
				}
				fireUserSelectionChanged();
			}
		});

		setLayout(new BorderLayout());
		add(userSelectorListPanel, BorderLayout.CENTER);

		// Registration comes after the list and border exist, so accelerator and active-user
		// callbacks find them already built.
		SelectionManager.getInstance().addAcceleratorSelectionListener(this);
		TimingInfoProviderFactory.getTimingInfoProvider().addTimingInfoListener(this);
		
	} 

	@Override
	public void addUserSelectionListener(UserSelectionListener listener) {
		// listenerList is the one inherited from the Swing component; the new listener is called
		// at once with the current selection so that it starts in sync.
		listenerList.add(UserSelectionListener.class, listener);
		// synchronize edition with external beans
		listener.selectedUserChanged(getSelectedUsers());
	}

	@Override
	public void removeUserSelectionListener(UserSelectionListener listener) {
		listenerList.remove(UserSelectionListener.class, listener);
	}

	private void fireUserSelectionChanged() {
		// Guaranteed to return a non-null array
		String[] selectedUsers = getSelectedUsers();
		UserSelectionListener[] userSelectionListeners = listenerList.getListeners(UserSelectionListener.class);
		for (UserSelectionListener listener : userSelectionListeners) {
			listener.selectedUserChanged(selectedUsers);
		}
	}

	@Override
	public String[] getSelectedUsers() {
		return (String[]) userSelectorListPanel.getNonNullSelectedValues();
	}

	@Override
	public void selectedStandAloneContextChanged(StandAloneContext context) {
		// In accelerator mode, context changes are ignored so that they cannot overwrite the
		// active-user list.
		if (fromAccelerator) return;		
		if (context == null) {
			userSelectorListPanel.setSourceItems(null);
		} else {

			// A supercycle gives one entry per cycle in getCycles order, with duplicates kept:
			// cycles for users A, B, A give [A, B, A]. Any other family is cast to DrivableContext
			// and contributes its single user.
			if (context.getContextFamily().equals(ContextFamily.SUPERCYCLE)) {
				SuperCycle sc = (SuperCycle) context;
				List<String> users = new LinkedList<String>();
				for (Cycle cycle : sc.getCycles()) {
					users.add(cycle.getUser());
				}
				userSelectorListPanel.setSourceItems(users.toArray(new String[users.size()]));
			} else {
				userSelectorListPanel.setSourceItems(new String[] { ((DrivableContext) context).getUser() });
			}
		}
	}

	@Override
	public void selectedAcceleratorChanged(Accelerator selectedAccelerator) {
		// Stored before the mode check so that a context-driven panel still knows the accelerator
		// for later calls.
		currentAccelerator = selectedAccelerator;
		if (!fromAccelerator) return;
		
		if (currentAccelerator == null) {
			userSelectorListPanel.setSourceItems(null);
			return;
		}
		final Set<String> activeAccUsers = TimingInfoProviderFactory.getTimingInfoProvider()
				.getActiveUsers(currentAccelerator.getName());
		// A null or empty set clears the list and puts a no-user message in the title.
		if (activeAccUsers == null || activeAccUsers.size() == 0) {
			currentUserDisplay.setTitle("No active user for accelerator " + currentAccelerator);
			userSelectorListPanel.setSourceItems(null);
		} else {
			// The title shows the count, so three users give "3 active users for " followed by the
			// accelerator's string form; the users are then sorted in natural String order before
			// display.
			if (activeAccUsers.size() == 1) {
				currentUserDisplay.setTitle("One active user for " + currentAccelerator);
			} else {
				currentUserDisplay.setTitle(activeAccUsers.size() + " active users for " + currentAccelerator); 
			}
			final String[] activeUsers = activeAccUsers.toArray(new String[activeAccUsers.size()]);
			Arrays.sort(activeUsers);
			userSelectorListPanel.setSourceItems(activeUsers);
		}
	}

	/**
	 * The repaint is needed because changing a TitledBorder's title does not by itself redraw the
	 * panel.
	 */
	private void updateUserDisplay(String selectedUser) {
		currentUserDisplay.setTitle("User selection: " + selectedUser);
		this.repaint();
	}

	/**
	 * For debugging purpose.
	 */
	public static void main(String[] args) {
		JPanel everything = new JPanel(new BorderLayout());
		ContextSelectorImpl contextSelectorPanel = new ContextSelectorImpl(false,
				new StandAloneContextFilter[] { new StandAloneContextFilterImplResident() });
		// Built in accelerator mode, so the context selector wiring below does not change the user
		// list; the list follows the accelerator selector that is initialised on the frame.
		UserSelectorPanel userSelectorPanel = new UserSelectorPanel(false, null, true);
		contextSelectorPanel.addStandAloneContextSelectionListener(userSelectorPanel);
		everything.add(contextSelectorPanel, BorderLayout.WEST);
		everything.add(userSelectorPanel, BorderLayout.CENTER);
		ExternalFrame frame = FrameManager.getInstance().getMainFrame("User Selection", everything);
		SelectionManager.getInstance().initAcceleratorSelector(frame);
		frame.setVisible(true);
	}

	@Override
	public void activeUsersChanged(String accelerator) {
		// Only an event for the accelerator in use, matched by name, triggers a reload.
		if (currentAccelerator != null && currentAccelerator.getName().equals(accelerator)) {
			selectedAcceleratorChanged(currentAccelerator);
		}
	}

	public void refresh() {
		// Re-runs the accelerator load; in context mode this only stores the accelerator again.
		selectedAcceleratorChanged(currentAccelerator);
	}

}
