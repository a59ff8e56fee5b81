/*
 * Builds and updates the Swing login/logout controls: a button created from the "log_action"
 * action in the global swingx ActionManager, and a username label. setActionHandler has to come
 * before setMenuAction, because setMenuAction registers the action callback on that handler and
 * then creates the button from the registered action. With an ExternalFrame, the controls go into
 * that frame's toolbar. With a parent JFrame or no frame, a separate toolbar and holder box are
 * created, and getToolBar or getHolder fill them on request. update(token) switches the icon,
 * tooltip and label between the logged-in and logged-out states on the event thread, then passes
 * the token to the menu.
 */
package cern.accsoft.security.rba.util.gui;

import cern.accsoft.gui.frame.ExternalFrame;
import cern.accsoft.gui.frame.actions.ActionUtils;
import cern.accsoft.gui.frame.images.IconSource;
import cern.accsoft.security.rba.RBAToken;

import java.awt.Component;
import java.awt.Container;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Arrays;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

import org.jdesktop.swingx.action.ActionContainerFactory;
import org.jdesktop.swingx.action.ActionManager;

class RBAIntegratorGUI {

    /**
     * Key under which the bound log action is registered in ActionManager; it is also the id given
     * to the frame's addToolBar.
     */
    static final String LOG_ACTION = "log_action";

    static final String USERNAME_ACTION = "username_action";

    /**
     * Property key under which the label is stored on the USERNAME_ACTION action, so any code
     * holding that action can reach the label.
     */
    static final String USERNAME_LABEL = "username_label";

    private static final String ARROW_ICON_FILENAME = "resources/arrow.png";

    private static final String LOGIN_ICON_FILENAME = "resources/login.gif";

    private static final String LOGIN_TOOLTIP = "RBAC Login";

    private static final String LOGOUT_ICON_FILENAME = "resources/logout.gif";

    private static final String LOGOUT_TOOLTIP = "Logout";

    private static final String NO_TOKEN_TEXT = "RBA: no token";

    /**
     * Created only on the JFrame or no-frame path of addLogComponents, so it stays null with an
     * ExternalFrame.
     */
    private Box holder = null;

    /**
     * Created in registerLogActions; updateLogComponentsState swaps its icon and tooltip, so it
     * must exist before update is called.
     */
    private Action logAction;

    /**
     * Object on which ActionManager calls "handleLogAction" when the log action fires; it must be
     * set before setMenuAction.
     */
    private Object menuActions;

    /**
     * True when the constructor got a null frame, which sends addLogComponents down the
     * separate-toolbar path.
     */
    private boolean noFrame = false;

    private boolean showUserLabel = true;

    private final ExternalFrame parentExtFrame;

    private final JFrame parentJFrame;

    private RBAIntegratorMenu theMenu = null;

    /**
     * Either the ExternalFrame's own toolbar or a new one created for the JFrame or no-frame case.
     */
    private JToolBar toolBar = null;

    private final JLabel usernameLabel = new JLabel();

    private AbstractButton loginButton;

    public RBAIntegratorGUI(final ExternalFrame externalFrame) {
        this.parentJFrame = null;
        this.parentExtFrame = externalFrame;
        this.noFrame = externalFrame == null;
    }

    public RBAIntegratorGUI(final JFrame jFrame) {
        this.parentJFrame = jFrame;
        this.parentExtFrame = null;
        this.noFrame = jFrame == null;
    }

    /**
     * Places the holder in a hidden popup frame. Each mouse release on the item toggles the
     * popup's visibility. Because getHolder is called, setMenuAction must already have run, and
     * the GUI must be on the JFrame or no-frame path, where the holder exists.
     */
    JMenuItem getControlComponentAsMenuItem() {
        final JFrame popupFrame = new JFrame();
        popupFrame.setContentPane(getHolder());
        popupFrame.setTitle("RBA Login");
        popupFrame.setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);
        popupFrame.setSize(180, 60);
        final JMenuItem menuItem = new JMenuItem("RBA Controls ...");
        menuItem.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseReleased(final MouseEvent e) {

                // The popup is moved to the pointer only when it is about to appear, so closing it
                // leaves its position alone.
                if (!popupFrame.isVisible()) {
                    popupFrame.setLocation(new Point(e.getXOnScreen(), e.getYOnScreen()));
                }

                popupFrame.setVisible(!popupFrame.isVisible());

            }
        });
        return menuItem;
    }

    /**
     * Each call adds the shared button and label again; Swing's add takes a component out of its
     * previous parent, so calling getHolder after getToolBar moves them out of the toolbar.
     */
    Container getHolder() {
        // Customization
        this.loginButton.setMargin(new Insets(1, 2, 1, 3));
        this.loginButton.setOpaque(true);
        // Build and return holder component
        this.holder.add(this.loginButton);
        this.holder.add(this.usernameLabel);
        return this.holder;
    }

    /**
     * Needs setMenuAction first, since loginButton is created there; for an ExternalFrame the
     * label is already on this toolbar and is simply appended again.
     */
    JToolBar getToolBar() {
        this.toolBar.add(this.loginButton);
        this.toolBar.add(this.usernameLabel);
        // Return the toolbar
        return this.toolBar;
    }

    void setActionHandler(final Object actions) {
        this.menuActions = actions;
    }

    /**
     * Order matters: the label is set as the menu's parent first, then the log action is
     * registered, and only then are the components built, because addLogComponents looks up the
     * registered action.
     */
    void setMenuAction(final RBAIntegratorMenu menu) {
        this.theMenu = menu;
        this.theMenu.setParent(this.usernameLabel);
        registerLogActions();
        addLogComponents();
    }

    /**
     * Affects only the next label update; the current text is not refreshed.
     */
    void setShowUserLabel(boolean showUserLabel) {
        this.showUserLabel = showUserLabel;
    }

    /**
     * theMenu is null until setMenuAction; the log action, which this also requires, is created
     * there too.
     */
    void update(final RBAToken token) {
        updateLogComponentsState(token);
        if (this.theMenu != null) {
            this.theMenu.update(token);
        }
    }

    /**
     * This updates some components in a neutral state (like RBAC enabed/not enabled) to a context specific one, like
     * after login or after logout. It should run in the EDT in order to avoid access from different threads to GUI
     * components. The safe thing to do is to set the thread as an anonymous class implementing Runnable and use:
     *
     * <code>
     * if ( !SwingUtilities.isEventDispatchThread()) {
     * SwingUtilities.invokeLater( task );
     * }
     * else {
     * task.run();
     * }
     * </code>
     *
     * @param token The input token
     */
    private void updateLogComponentsState(final RBAToken token) {

        // Every change to the action and the label is bundled into one task so it can run on the
        // event dispatch thread.
        final Runnable task = new Runnable() {

            @Override
            public void run() {

                // With a token the action shows the logout icon and tooltip, since the next click
                // logs out; with null it goes back to login.
                if (token != null) {
                    // switch the log action and the username label to the logged-in state
                    RBAIntegratorGUI.this.logAction.putValue(Action.SMALL_ICON, getLogIcon(false));
                    RBAIntegratorGUI.this.logAction.putValue(Action.SHORT_DESCRIPTION, LOGOUT_TOOLTIP);

                    updateUsernameLabel(token);
                } else {
                    // switch the log action and the username label to the logged-out state
                    RBAIntegratorGUI.this.logAction.putValue(Action.SMALL_ICON, getLogIcon(true));
                    RBAIntegratorGUI.this.logAction.putValue(Action.SHORT_DESCRIPTION, LOGIN_TOOLTIP);

                    updateUsernameLabel(null);
                }
            }

        };

        // Runs at once when already on the event thread; otherwise it is queued with invokeLater.
        if (!SwingUtilities.isEventDispatchThread()) {
            SwingUtilities.invokeLater(task);
        } else {
            task.run();
        }

    }

    // Create the classic login/logout button and the login
    // component (which is more appropriate for the toolbar)
    private void addLogComponents() {
        // Get the manager instance and create one button for menu-item
        final ActionManager actionManager = ActionManager.getInstance();
        final ActionContainerFactory factory = new ActionContainerFactory(actionManager);
        // The button is configured from the registered action, so later putValue calls on that
        // action update the button's icon and tooltip.
        this.loginButton = factory.createButton(actionManager.getAction(LOG_ACTION));
        this.loginButton.setName("loginButton");
        // Setup the username label local property
        actionManager.getAction(USERNAME_ACTION).putValue(USERNAME_LABEL, this.usernameLabel);

        // Reuses the frame's existing toolbar when there is one; otherwise addToolBar is asked to
        // build one from the LOG_ACTION id.
        if (this.parentExtFrame != null) {
            if (this.parentExtFrame.getToolBar() != null) {
                this.parentExtFrame.getToolBar().add(this.loginButton);
            } else {
                this.parentExtFrame.addToolBar(new String[] { LOG_ACTION });
            }
            // The frame's toolbar is read back after either branch, and the username label is
            // appended to it.
            this.toolBar = this.parentExtFrame.getToolBar();
            this.toolBar.add(this.usernameLabel);
        }
        // For a parent JFrame or no frame at all, build a separate toolbar and holder
        else if ((this.parentJFrame != null) || this.noFrame) {
            // For a JFrame or no frame, only empty containers are made here; the button and label
            // are added later by getToolBar or getHolder.
            this.toolBar = new JToolBar();
            this.holder = Box.createHorizontalBox();
            this.holder.setAlignmentX(Component.LEFT_ALIGNMENT);
            this.holder.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
        } else {
            System.err.println("RBAIntegratorGUI is not properly initialized!");
        }
    }

    private Icon getLogIcon(final boolean login) {
        // true selects the login icon, as used in the logged-out state.
        final String fileName = login ? LOGIN_ICON_FILENAME : LOGOUT_ICON_FILENAME;
        return IconSource.getIcon(fileName, this);
    }

    private void registerLogActions() {
        final Icon loginIcon = getLogIcon(true);
        // The action starts with the login icon and tooltip, matching the logged-out state until
        // the first update.
        this.logAction = ActionUtils.defineBoundAction(LOG_ACTION, null, "L", loginIcon, LOGIN_TOOLTIP, false, null);
        this.logAction.putValue("showActionText", Boolean.TRUE);

        // ActionManager calls the method named "handleLogAction" on menuActions when the log
        // action fires.
        ActionManager.getInstance().registerCallback(LOG_ACTION, this.menuActions, "handleLogAction");
        ActionUtils.defineBoundAction(USERNAME_ACTION, null);
    }

    /**
     * Always queued with invokeLater, even on the event thread, so label changes land after the
     * task that called this has finished.
     */
    private void updateUsernameLabel(final RBAToken token) {
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                if (token != null) {
                    final String userName = token.getUser().getName();
                    // The 3-character "<b>" prefix counts toward the length; for example "[A, B]"
                    // gives 9 characters, which is under 40, so the tooltip reads "are <b>[A, B]".
                    // At 40 or more, the first 38 characters plus " ... " are shown.
                    final String roles = "<b>" + Arrays.toString(token.getUser().getRoles());
                    final RBAIntegratorGUI theGUI = RBAIntegratorGUI.this;
                    theGUI.usernameLabel
                            .setToolTipText("<html>You are logged in as <b>" + userName + "</b><br>"
                                    + "Your roles "
                                    + (roles.length() < 40 ? "are " + roles : "include " + roles.substring(0, 38) + " ... ")
                                    + "</b><br>"
                                    + "Token expires <b>"
                                    + token.getEndTime()
                                    + "</b><br>"
                                    + "Click the orange button to the left to logout.<br>"
                                    + "Right click for more options.</html>");
                    // When the user label is off, the text is cleared but the arrow icon stays, so
                    // the label can still be seen and clicked.
                    if (theGUI.showUserLabel) {
                        theGUI.usernameLabel.setText("RBA: " + userName + " ");
                    } else {
                        theGUI.usernameLabel.setText(null);
                    }
                    theGUI.usernameLabel.setIcon(IconSource.getIcon(ARROW_ICON_FILENAME, theGUI));
                } else {
                    final RBAIntegratorGUI theGUI = RBAIntegratorGUI.this;
                    if (theGUI.showUserLabel) {
                        theGUI.usernameLabel.setText(NO_TOKEN_TEXT);
                    } else {
                        theGUI.usernameLabel.setText(null);
                    }
                    theGUI.usernameLabel.setIcon(IconSource.getIcon(ARROW_ICON_FILENAME, theGUI));
                    theGUI.usernameLabel
                            .setToolTipText("<html>You are not logged in.  Click the green button to the left to login.<br>"
                                    + "Click or right-click here for more options.</html>");
                }
            }
        });
    }

    @Override
    public Object clone() {
        // The copy runs in no-frame mode with the same handler and label flag and a cloned menu;
        // setMenuAction then builds a new button and label, so no Swing component is shared.
        // theMenu must be non-null.
        final RBAIntegratorGUI retval = new RBAIntegratorGUI((JFrame) null);
        retval.setActionHandler(this.menuActions);
        retval.setMenuAction((RBAIntegratorMenu) this.theMenu.clone());
        retval.setShowUserLabel(this.showUserLabel);
        return retval;
    }

}
