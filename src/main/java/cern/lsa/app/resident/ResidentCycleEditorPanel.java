/*
 * Lets the user bind the selected stand-alone context (super cycle, cycle or beam process) to
 * accelerator users, release it again, and send its settings to the hardware. The table model
 * holds the rows of the selected context. Editing the user column opens a combo box filled with
 * the accelerator's users, minus those already taken. Any model update marks usersModified and
 * refreshes the buttons. Button enablement is recomputed after each selection, each edit and each
 * finished save. Saving and driving run inside Task objects bound to this panel, and a drive is
 * offered right after making resident when a system property asks for it.
 */
package cern.lsa.app.resident;

import cern.accsoft.commons.domain.Accelerator;
import cern.accsoft.commons.util.CollectionUtils;
import cern.accsoft.gui.frame.DialogManager;
import cern.accsoft.gui.frame.LogSource;
import cern.accsoft.gui.frame.StatusLine;
import cern.accsoft.gui.frame.StatusLineLogAdapter;
import cern.accsoft.gui.frame.Task;
import cern.lsa.app.resident.ui.ResidentContextTableModel;
import cern.lsa.app.selection.AcceleratorSelectionListener;
import cern.lsa.app.selection.ContextSelector;
import cern.lsa.app.selection.StandAloneContextSelectionListener;
import cern.lsa.app.selection.spi.SelectionManager;
import cern.lsa.app.util.ThreadLocalLoggerUtils;
import cern.lsa.client.ContextService;
import cern.lsa.client.ExploitationService;
import cern.lsa.client.ServiceLocator;
import cern.lsa.domain.exploitation.DriveException;
import cern.lsa.domain.exploitation.DriveResult;
import cern.lsa.domain.exploitation.factory.DriveHardwareRequestBuilder;
import cern.lsa.domain.settings.Context;
import cern.lsa.domain.settings.Contexts;
import cern.lsa.domain.settings.Cycle;
import cern.lsa.domain.settings.Pattern;
import cern.lsa.domain.settings.StandAloneBeamProcess;
import cern.lsa.domain.settings.StandAloneContext;
import cern.lsa.domain.settings.StandAloneCycle;
import cern.lsa.domain.settings.SuperCycle;
import cern.lsa.domain.settings.spi.CycleImpl;
import cern.lsa.domain.settings.spi.PatternImpl;
import cern.lsa.domain.settings.spi.StandAloneBeamProcessImpl;
import cern.lsa.domain.settings.spi.StandAloneCycleImpl;
import cern.lsa.domain.settings.spi.SubContextImpl;
import cern.lsa.domain.settings.spi.SuperCycleImpl;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.DefaultCellEditor;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Main component defining the Resident Super Cycle Editor panel.
 */
public class ResidentCycleEditorPanel extends JPanel implements LogSource, StandAloneContextSelectionListener,
		AcceleratorSelectionListener {

	private static final long serialVersionUID = 1L;

	/**
	 * Name of a system property read with Boolean.getBoolean. Only the value "true", in any case,
	 * makes makeResident offer an immediate drive.
	 */
	public static final String PROPERTY_DRIVE_RESIDENT = "lsa.resident-context.drive";

	private Logger logger = LoggerFactory.getLogger(ResidentCycleEditorPanel.class);

	/**
	 * Built from the logger at field initialisation. setStatusLine replaces it, while setLogger
	 * leaves this adapter as it is.
	 */
	private StatusLine statusLine = new StatusLineLogAdapter(logger);

	private static final String SEND_ICON_PATH = "/cern/lsa/app/settings/resources/car.gif";
	private static final String MAKE_RESIDENT_TTTEXT = "Associates the super cycle to the selected users";
	private static final String REMOVE_RESIDENT_TTTEXT = "Sets the super cycle free from its users";
	private static final String DRIVE_TTTEXT = "Sends super cycle's settings to the hardware, once it is linked with users";
	private static final String CONTERROR_TTTEXT = "Whether drive errors should be ignored.";

	private final ContextService contextController;
	private final ExploitationService driveController;

	private final ResidentContextTableModel residentContextTableModel;

	/**
	 * The table where each cycle could get a user.
	 */
	private final JTable cycleTable;

	/**
	 * Button to trigger the action 'makeResident'
	 */
	private JButton makeResidentButton;
	/**
	 * Button to trigger the action 'remove from resident'
	 */
	private JButton removeFromResidentButton;
	/**
	 * Button to trigger the action 'drive'.
	 */
	private JButton driveResidentButton;

	private JCheckBox continueOnErrorBox;

	/**
	 * The current selected accelerator
	 */
	private Accelerator currentAccelerator;
	/**
	 * The current selected stand-alone context
	 */
	private StandAloneContext currentStandAloneContext;

	/**
	 * The current users
	 */
	private List<String> currentUsers;

	/**
	 * The URL for the Car icon
	 */
	private URL iconURL;

	/**
	 * The selector allowing to choose a stand-alone context (super cycle, cycle, or stand-alone beam process)
	 */
	private final ContextSelector contextSelector;

	/**
	 * In order to decide whether to enable the 'make resident' button or not, we must know if there are some modified
	 * users for the cycles or not. This flag is set once modification have been detected, and it is reset each time the
	 * selected cycle is changed. It is used by the method updateButtons().
	 */
	private boolean usersModified = false;

	/**
	 * Copied into each drive request as the lenient flag. Only the checkbox changes it.
	 */
	private boolean continueOnError = false;

	public ResidentCycleEditorPanel(ContextSelector contextSelector) {
		super(new BorderLayout());

		// Both services are looked up once, here, and reused by every action.
		this.contextController = ServiceLocator.getService(ContextService.class);
		this.driveController = ServiceLocator.getService(ExploitationService.class);

		currentUsers = new ArrayList<>();

		this.residentContextTableModel = new ResidentContextTableModel();
		this.residentContextTableModel.addTableModelListener(new TableModelListener() {
			@Override
			public void tableChanged(TableModelEvent evt) {
				// Only UPDATE events mark the users as modified; other event types leave the flag
				// unchanged.
				if (evt.getType() == TableModelEvent.UPDATE) {
					ResidentCycleEditorPanel.this.usersModified = true;
					updateButtons(currentStandAloneContext);
				}
			}
		});

		this.contextSelector = contextSelector;

		// instantiate components
		this.cycleTable = new JTableX(this.residentContextTableModel);

		// Column 0 holds Context objects, so it is shown by name. This renderer is installed only
		// on column 0, so the branch for other columns is a fallback.
		cycleTable.getColumnModel().getColumn(0).setCellRenderer(new TableCellRenderer() {

			@Override
			public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
					boolean hasFocus, int row, int column) {
				JLabel label = new JLabel();
				if (column == 0) {
					Context context = (Context) value;
					label.setText(context.getName());
					return label;
				}
				label.setText(value.toString());
				return label;
			}
		});
		this.cycleTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		this.cycleTable.getColumnModel().setColumnSelectionAllowed(false);
		this.cycleTable.setShowGrid(true);

		JScrollPane scrollpane = new JScrollPane(this.cycleTable);
		add(scrollpane, BorderLayout.CENTER);

		add(createActionsPanel(), BorderLayout.SOUTH);

		// add the listener for accelerator selection
		SelectionManager.getInstance().addAcceleratorSelectionListener(this);
	}

	private JPanel createActionsPanel() {
		// GridLayout with two rows and four added components computes two columns, which gives a 2
		// x 2 grid of three buttons and the checkbox.
		JPanel panel = new JPanel(new GridLayout(2, 1));

		// Adding Make Resident button
		this.makeResidentButton = new JButton(new AbstractAction("Make or update resident") {
			private static final long serialVersionUID = -588166447125699178L;

			@Override
			public void actionPerformed(ActionEvent event) {
				makeResident();
			}
		});
		this.makeResidentButton.setToolTipText(MAKE_RESIDENT_TTTEXT);
		panel.add(this.makeResidentButton);

		// Adding Remove From Resident button
		this.removeFromResidentButton = new JButton(new AbstractAction("Remove from resident") {
			private static final long serialVersionUID = -4337617289187277519L;

			@Override
			public void actionPerformed(ActionEvent event) {
				removeFromResident();
			}
		});
		this.removeFromResidentButton.setToolTipText(REMOVE_RESIDENT_TTTEXT);
		panel.add(this.removeFromResidentButton);

		// Adding Drive Resident button

		this.driveResidentButton = new JButton(new AbstractAction("Drive to hardware") {
			private static final long serialVersionUID = -957078072911622824L;

			@Override
			public void actionPerformed(ActionEvent event) {
				driveResident();
			}
		});

		// If the resource is missing, only the icon is lost; the button still drives.
		iconURL = getClass().getResource(SEND_ICON_PATH);

		if (iconURL != null) {
			Icon icon = new ImageIcon(iconURL);
			this.driveResidentButton.setIcon(icon);
		} else {
			logger.warn("Error while trying to set the icon on the send button. The resource was not found.");
		}
		this.driveResidentButton.setToolTipText(DRIVE_TTTEXT);
		panel.add(this.driveResidentButton);

		// Adding Continue On Error checkbox
		this.continueOnErrorBox = new JCheckBox(new AbstractAction("Continue on error") {
			private static final long serialVersionUID = -3833025796823360469L;

			@Override
			public void actionPerformed(ActionEvent e) {
				// Mirrors the checkbox into a plain field that drive tasks read when they run.
				continueOnError = continueOnErrorBox.isSelected();
			}
		});
		this.continueOnErrorBox.setSelected(this.continueOnError);
		this.continueOnErrorBox.setToolTipText(CONTERROR_TTTEXT);
		panel.add(this.continueOnErrorBox);

		return panel;
	}

	public void setLogger(Logger logger) {
		this.logger = logger;
	}

	public void setStatusLine(StatusLine newStatusLine) {
		this.statusLine = newStatusLine;
	}

	@Override
	public void selectedStandAloneContextChanged(StandAloneContext context) {
		// Choosing a context resets usersModified. For an already resident context, make resident
		// therefore stays disabled until a user cell is edited.
		this.currentStandAloneContext = context;
		this.residentContextTableModel.setResidentStandAloneContext(this.currentStandAloneContext);
		this.usersModified = false;
		updateButtons(this.currentStandAloneContext);
	}

	@Override
	public void selectedAcceleratorChanged(Accelerator selectedAccelerator) {
		this.currentAccelerator = selectedAccelerator;
		// Only cleared here. getUsers refills the list the next time a combo box editor is built.
		currentUsers.clear();
	}

	/**
	 * Queries the service on every call and replaces currentUsers with a sorted copy. With no
	 * accelerator, it returns the cleared list.
	 */
	private synchronized List<String> getUsers() {
		if (this.currentAccelerator == null) {
			currentUsers.clear();
		} else {
			Set<String> newUsers = this.contextController.findUsers(this.currentAccelerator);
			currentUsers = new ArrayList<>(newUsers);
			Collections.sort(currentUsers);
		}
		return currentUsers;
	}

	/**
	 * Make resident needs a multiplexed context, a user on every cycle of a super cycle, and
	 * either edited users or a non-resident context. Remove needs the context resident and
	 * multiplexed, with the same cycle check. Drive only needs it resident. Example: a resident,
	 * multiplexed super cycle with one cycle lacking a user has only drive enabled.
	 */
	private void updateButtons(StandAloneContext context) {
		boolean specialChecks = true;
		if (context instanceof SuperCycle) {
			specialChecks = hasUsersForAllCycles((SuperCycle) context);
		}
		this.makeResidentButton.setEnabled(context != null && specialChecks && context.isMultiplexed()
				&& (usersModified || !context.isResident()));
		this.removeFromResidentButton.setEnabled(context != null && context.isResident() && specialChecks
				&& context.isMultiplexed());
		this.driveResidentButton.setEnabled(context != null && context.isResident());
	}

	/*
	 * Returns true if user is set for all cycles, false if any of them is null
	 */
	private static boolean hasUsersForAllCycles(SuperCycle ctx) {
		// A super cycle with no cycles passes this check.
		for (Cycle c : ctx.getCycles()) {
			if (c.getUser() == null) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Makes the currently selected {@link StandAloneContext} resident.
	 */
	private void makeResident() {
		// Captured in a final local so the task works on the context selected at click time, even
		// if the selection changes while it runs.
		final StandAloneContext ctxToMakeResident = this.currentStandAloneContext;
		if (ctxToMakeResident == null) {
			return;
		}

		if (!ctxToMakeResident.isMultiplexed()) {
			DialogManager
					.showWarningDialog("This is special supercycle for non multiplexed settins, it cannot be made resident");
			return;
		}

		// The resident flag is set on the local object before the save. A stand-alone cycle is
		// flagged only after its user is checked, and a beam process needs no user.
		if (ctxToMakeResident instanceof SuperCycle) {
			List<Cycle> cycles = ((SuperCycle) ctxToMakeResident).getCycles();
			for (Cycle cycle : cycles) {
				if (cycle.getUser() == null) {
					DialogManager
							.showWarningDialog("You must enter all users before to make the super-cycle resident !");
					return;
				}
			}
			((SuperCycleImpl) ctxToMakeResident).setResident(true);
		} else if (ctxToMakeResident instanceof StandAloneCycle) {
			if (((Cycle) ctxToMakeResident).getUser() == null) {
				DialogManager.showWarningDialog("You have to first map user to the selected cycle");
				return;
			}
			((StandAloneCycleImpl) ctxToMakeResident).setResident(true);
		} else if (ctxToMakeResident instanceof StandAloneBeamProcess) {
			((StandAloneBeamProcessImpl) ctxToMakeResident).setResident(true);
		}

		// construct saves the mapping and reports progress on the task's status line. finished
		// then may offer a drive, and refreshes the buttons.
		final Task task = new Task() {
			@Override
			protected Object construct() {
				super.getStatusLine().info("Making context [" + ctxToMakeResident.getName() + "] resident");

				ResidentCycleEditorPanel.this.contextController
						.saveContextToUserMapping(Arrays.asList(ctxToMakeResident));

				super.getStatusLine().info("SuperCycle [" + ctxToMakeResident.getName() + "] is resident");
				return Boolean.TRUE;
			}

			@Override
			protected void finished() {
				// get the value driving resident context
				boolean driveResident = Boolean.getBoolean(PROPERTY_DRIVE_RESIDENT);

				if (driveResident) {
					if (DialogManager.showConfirmDialog("Do you want to send settings of this context to the hardware?") == JOptionPane.OK_OPTION) {
						drive(ctxToMakeResident);
					}
				}
				// Runs whether or not a drive was offered, so the buttons reflect the new resident
				// state.
				updateButtons(ctxToMakeResident);
			}

		};

		// Bind the task to our frame
		task.bindToFrame(this);
		task.setName("Making super-cycle [" + ctxToMakeResident.getName() + "] resident");
		task.start();
	}

	/**
	 * Makes the currently selected {@link StandAloneContext} NOT resident.
	 * 
	 */
	private void removeFromResident() {
		// Final local copy so the task keeps the context selected at click time.
		final StandAloneContext ctx = this.currentStandAloneContext;
		if (ctx == null) {
			return;
		}

		final Task task = new Task() {

			@Override
			protected Object construct() {

				super.getDualLogger().info("Removing '" + ctx.getName() + "' from resident");

				// Users are cleared and the resident flag reset on the object before saving, so
				// the saved mapping carries no users for it.
				setNotResident(ctx);

				ResidentCycleEditorPanel.this.contextController.saveContextToUserMapping(Arrays.asList(ctx));

				super.getDualLogger().info("'" + ctx.getName() + "' removed from resident");
				ThreadLocalLoggerUtils.displayMiddleTierLogs();

				return true;
			}

			@Override
			protected void finished() {
				updateButtons(ctx);

			}

		};

		task.bindToFrame(this);
		task.setName("Removing '" + ctx.getName() + "' from resident");
		task.start();
	}

	/**
	 * A super cycle loses the user of each of its cycles. Any other context except a beam process
	 * loses its own user through SubContextImpl. The second chain clears the resident flag by
	 * concrete type; a context matching none of the four types keeps its flag.
	 */
	private static void setNotResident(StandAloneContext ctx) {
		if (ctx instanceof SuperCycle) {
			for (Cycle c : ((SuperCycle) ctx).getCycles()) {
				((CycleImpl) c).setUser(null);
			}

		} else if (!(ctx instanceof StandAloneBeamProcess)) {
			((SubContextImpl) ctx).setUser(null);
		}
		if (ctx instanceof StandAloneBeamProcess) {
			((StandAloneBeamProcessImpl) ctx).setResident(false);
		} else if (ctx instanceof StandAloneCycle) {
			((StandAloneCycleImpl) ctx).setResident(false);
		} else if (ctx instanceof SuperCycle) {
			((SuperCycleImpl) ctx).setResident(false);
		} else if (ctx instanceof Pattern) {
			((PatternImpl) ctx).setResident(false);
		}
	}

	/**
	 * Drives the currently selected {@link StandAloneContext} after confirmation.
	 * 
	 */
	private void driveResident() {
		StandAloneContext ctxToDrive = this.currentStandAloneContext;

		// The only check here is for a null selection; the resident state is enforced through the
		// button's enablement.
		if (ctxToDrive == null) {
			statusLine.warn("Could not Drive because the super cycle is not recognized as resident");
			return;
		}

		String[] options = new String[] { "Drive", "Cancel" };

		// showOptionDialog returns the index of the chosen option: 0 for Drive, 1 for Cancel, or
		// -1 if the dialog is closed. Cancel is the default button.
		int ack = JOptionPane
				.showOptionDialog(
						this,
						"This action will override all the current hardware settings!\nAre you sure you want to drive the context settings to the hardware?",
						"Warning", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE, null, options, options[1]);

		// OK_OPTION is 0, the index of Drive, so both Cancel (1) and closing the dialog (-1) stop
		// here.
		if (ack != JOptionPane.OK_OPTION) {
			statusLine.warn("Drive action canceled");
			return;
		}
		drive(ctxToDrive);
	}

	/**
	 * Drives the specified {@link StandAloneContext}.
	 * 
	 */
	private void drive(final StandAloneContext ctx) {
		final Task task = new Task() {

			@Override
			protected Object construct() {

				super.getDualLogger().info("Driving context [" + ctx.getName() + "] to hardware...");
				// Stays false if a DriveException is thrown, so finished then warns that loading
				// was incomplete.
				boolean success = false;

				try {
					DriveHardwareRequestBuilder builder = new DriveHardwareRequestBuilder();
					builder.setStandAloneContext(ctx);
					// The lenient flag is read from continueOnError when the task's construct
					// runs, not when the button was clicked.
					builder.setLenient(continueOnError);

					DriveResult driveStatus = driveController.drive(builder.newDriveHardwareRequest());

					Set<Exception> exceptions = driveStatus.getExceptions();
					// Any reported exception counts as a failure, even if other parameters were
					// driven. Each message goes to the console log.
					if (!CollectionUtils.isEmpty(exceptions)) {
						// Add header message
						getConsoleLogger().error("Failed to drive some parameters:");

						// add errors to the console
						for (Exception ex : exceptions) {
							getConsoleLogger().error(ex.getMessage());
						}

						success = false;
					} else {
						super.getDualLogger().info(
								"Succeeded to drive " + driveStatus.getDrivenParameters().size()
										+ " parameters to the hardware");
						success = true;
					}
				} catch (DriveException driveException) {
					super.getConsoleLogger().error(driveException.getMessage());
				}

				return new Boolean(success);
			}

			@Override
			protected void finished() {
				// The cast matches the Boolean that construct always returns.
				Boolean result = (Boolean) super.getResult();

				if (!result.booleanValue()) {
					super.getDualLogger().warn("!!! Context [" + ctx.getName() + "] has NOT BEEN FULLY loaded to the hardware!!");
				}
			}
		};

		task.bindToFrame(this);
		task.setName("Driving context [" + ctx.getName() + "] to hardware");
		task.start();
	}

	/**
	 * Customization of the {@link JTable} to provide the users field as combo box.
	 */
	private class JTableX extends JTable {

		private static final long serialVersionUID = -8676481113882811086L;

		public JTableX(TableModel model) {
			super(model);
			// This standard Swing client property commits an edit in progress when the table loses
			// focus, instead of leaving the cell open.
			putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
		}

		/**
		 * Add a {@link JComboBox} to edit the <code>USER.SUPER-CYCLE</code> field.
		 */
		@Override
		public TableCellEditor getCellEditor(int row, int col) {
			// Column 1 holds the users; every other column keeps the default editor.
			if (col != 1) {
				// If it is not the 'Users' field, does not change the
				// behavior of the superclass' model.
				return super.getCellEditor(row, col);
			}

			@SuppressWarnings("unchecked")
			JComboBox<String> userComboBox = new JComboBox();
			// Add the list of users.
			String[] users = getAllUsersList(row);
			for (int i = 0; i < users.length; i++) {
				userComboBox.addItem(users[i]);
			}

			// refresh the buttons whenever a user is picked in the combo box
			userComboBox.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					updateButtons(currentStandAloneContext);
				}
			});

			return new DefaultCellEditor(userComboBox);
		}

		private String[] getAllUsersList(int row) {
			// Starts from the freshly fetched, sorted list and then removes entries from it in
			// place.
			List<String> usersList = getUsers();
			Context detailContext = (Context) ((ResidentContextTableModel) this.getModel()).getValueAt(row, 0);

			// For a multiplexed context, any user name containing ".USER.ALL" is dropped. For
			// example, ["X.USER.ALL", "X.USER.A"] keeps only "X.USER.A".
			if (currentStandAloneContext.isMultiplexed()) {
				Iterator<String> i = usersList.iterator();
				while (i.hasNext()) {
					String userName = i.next();
					if (userName != null && userName.contains(".USER.ALL")) {
						i.remove();
					}
				}
			}
			// Removes users held by other contexts and by other rows of this one, leaving the
			// row's own user selectable.
			usersList.removeAll(getBusyUsers(currentStandAloneContext, detailContext));

			return usersList.toArray(new String[usersList.size()]);
		}

		/**
		 * Every other stand-alone context adds all its users to the busy set. For the context
		 * being edited, the edited row's users are subtracted from that context's users. Example:
		 * a super cycle whose cycles use A and B, with the A row being edited, marks only B busy
		 * from itself.
		 */
		private Set<String> getBusyUsers(StandAloneContext currentContext, Context detailContext) {
			Set<String> busyUsers = new HashSet<>();
			for (StandAloneContext context : contextSelector.getAllStandAloneContexts()) {
				if (!context.equals(currentContext)) {
					busyUsers.addAll(Contexts.getUsers(context));
				} else {
					Set<String> currentCycleUsers= new HashSet<>();
					// A stand-alone row contributes all its users through Contexts.getUsers, while
					// a plain cycle row contributes only its single user.
					if(detailContext instanceof StandAloneContext) {
						 currentCycleUsers.addAll(Contexts.getUsers((StandAloneContext)detailContext));
					} else if (detailContext instanceof Cycle) {
						 currentCycleUsers.add(((Cycle) detailContext).getUser());
					}
					Set<String> currentSuperCycleUsers = new HashSet<>();
					currentSuperCycleUsers.addAll(Contexts.getUsers(context));
					if (currentCycleUsers != null && currentSuperCycleUsers != null) {
						currentSuperCycleUsers.removeAll(currentCycleUsers);
					}
					busyUsers.addAll(currentSuperCycleUsers);
				}
			}
			
			return busyUsers;
		}
	}

}
