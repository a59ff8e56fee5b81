/*
 * Builds a popup menu whose items call methods on a client object. At construction each menu text
 * is registered with the swingx ActionManager as a callback to the method name at the same index,
 * and the items are then created by looking those actions up by their text. setParent attaches a
 * mouse listener that opens the menu along the top edge of the parent component, either on the
 * platform popup trigger or on a click in the parent's leftmost 18 pixels. update enables or
 * disables the token-dependent items from any thread, passing the work to the Swing event thread
 * when needed. Extra items, including the on-expire radio group, appear only when the system
 * property rbac.tester.showExpertMenu is true.
 */
package cern.accsoft.security.rba.util.gui;

import cern.accsoft.gui.frame.actions.ActionUtils;
import cern.accsoft.security.rba.RBAToken;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.SwingUtilities;

import org.jdesktop.swingx.action.ActionManager;

/**
 * A small menu which is added to a JComponent (the thing it's 'parent') to be used as manipulator for RBA integration
 * specific components like dialogs.
 */
public class RBAIntegratorMenu extends JPopupMenu {

    /**
     * Prefix shared by the four on-expire radio items, so their texts, which are also their action
     * ids, all start the same way.
     */
    private static final String EXPIRE_START = "On Expire: ";
    private static final String ABANDON_RENEW_EXPIRE_TEXT = EXPIRE_START + "Do nothing special";
    private static final String CHANGE_ROLES_TEXT         = "Select Roles";
    private static final String FORCE_GUI_UPDATE_TEXT     = "Update the RBA GUI";
    private static final String KLUDGE_DIALOG_TEXT        = "Show Dialog";
    private static final String NEVER_RENEW_EXPIRE_TEXT   = EXPIRE_START + "Completetely logoff";
    private static final String OBTAIN_TOKEN_ROLEPICKER_TEXT = "Obtain a New RBAC Token & Select Roles";
    private static final String OBTAIN_TOKEN_TEXT         = "Obtain a New RBAC Token";
    private static final String RENEW_BY_LOCATION_EXPIRE_TEXT = EXPIRE_START + "Login by location";
    private static final String RENEW_TOKEN_TEXT          = "Renew RBAC Token";
    private static final String RENEW_WHEN_EXPIRE_TEXT    = EXPIRE_START + "Renew Token";
    private static final long   serialVersionUID          = 8774701243886828399L;
    private static final String SET_CONTEXT_TEXT          = "Set the RBA 'Context' name";
    private static final String SHOW_CONTEXT_TEXT         = "Show RBA Login Context";
    private static final String SHOW_TOKEN_DETAILS_TEXT   = "Show Existing RBAC Token";
    private static final String ABOUT_TEXT                = "About RBAIntegrator ...";
    /**
     * Read with Boolean.getBoolean, so the expert items appear only when this system property
     * equals "true", ignoring case; any other value, or no property at all, hides them.
     */
    private static final String SYSTEM_PROPERTY_EXPERT_MENU = "rbac.tester.showExpertMenu";

    /**
     * Opens the enclosing menu for mouse events on the parent; both press and release are checked
     * because the platform popup trigger can arrive on either one.
     */
    class PopupListener extends MouseAdapter {
        /**
         * Width in pixels of the strip at the parent's left edge that acts as the menu's arrow; a
         * click inside it opens the menu even without a popup trigger.
         */
        private static final int SIZE_OF_ARROW = 18;

        @Override
        public void mousePressed(MouseEvent e) {
            maybeShowPopup(e);
        }

        @Override
        public void mouseReleased(MouseEvent e) {
            maybeShowPopup(e);
        }

        /**
         * Shows the menu at y 0 of the clicked component, with x raised to at least the arrow
         * width: a click at x 5 opens it at (18, 0), and a popup-trigger click at x 40 opens it at
         * (40, 0).
         */
        private void maybeShowPopup(MouseEvent e) {
            if (e.isPopupTrigger() || e.getX() < SIZE_OF_ARROW) {
                RBAIntegratorMenu.this.show(e.getComponent(),
                        (e.getX() < SIZE_OF_ARROW) ? SIZE_OF_ARROW : e.getX(),
                        0);
            }
        }
    }

    /**
     * Client whose methods the registered callbacks invoke; clone builds its copy for this same
     * object.
     */
    Object       actions = null;

    /**
     * Method names called on the client, matched by index to allActionTexts: entry i of both
     * arrays forms one callback, so the two arrays must be edited together and kept in the same
     * order and length.
     */
    private final String[] allActionMethodsText = {"newToken",
                                                  "popupToken",
                                                  "rolePicker",
                                                  "renewToken",
                                                  "setContextName",
                                                  "popupContext",
                                                  "loginWithRolePicker",
                                                  "continuousRenew",
                                                  "neverRenew",
                                                  "doNothingOnRenew",
                                                  "renewByLocation",
                                                  "update",
                                                  "about"};
    private final String[] allActionTexts       = {OBTAIN_TOKEN_TEXT,
                                                  SHOW_TOKEN_DETAILS_TEXT,
                                                  CHANGE_ROLES_TEXT,
                                                  RENEW_TOKEN_TEXT,
                                                  SET_CONTEXT_TEXT,
                                                  SHOW_CONTEXT_TEXT,
                                                  OBTAIN_TOKEN_ROLEPICKER_TEXT,
                                                  RENEW_WHEN_EXPIRE_TEXT,
                                                  NEVER_RENEW_EXPIRE_TEXT,
                                                  ABANDON_RENEW_EXPIRE_TEXT,
                                                  RENEW_BY_LOCATION_EXPIRE_TEXT,
                                                  FORCE_GUI_UPDATE_TEXT,
                                                  ABOUT_TEXT};

    /**
     * On-expire radio items; they stay null unless the expert menu is enabled.
     */
    private JRadioButtonMenuItem continuousRenewalButton;
    private JRadioButtonMenuItem neverRenewButton;
    private JRadioButtonMenuItem ignoreRenewButton;
    private JRadioButtonMenuItem renewByLocationButton;
    private JComponent       myParent;
    /**
     * Makes the four on-expire radio items mutually exclusive.
     */
    private ButtonGroup      renewGroup           = new ButtonGroup();
    /**
     * Kept so update can enable or disable these items after construction.
     */
    private JMenuItem        renewTokenButton;
    private JMenuItem        selectRolesButton;
    private JMenuItem        showTokenButton;

    /**
     * The constructor
     * 
     * @param client
     *            The object whose methods handle the menu actions.
     */
    public RBAIntegratorMenu(final Object client) {
        super();
        // The client must be stored before initComponents runs, because registerActions binds
        // every callback to it.
        actions = client;
        initComponents();
    }

    /**
     * The 'parent' gets a mouse listener which shows this menu
     * 
     * @param parent
     *            A JComponent (which can be null).
     */
    void setParent(final JComponent parent) {
        // Each call attaches a new listener to the given component; a component passed earlier
        // keeps its own listener, and null only records that there is no parent.
        myParent = parent;

        if (myParent != null) {
            myParent.addMouseListener(new PopupListener());
        }

    }

    /**
     * Update the RBAC menu status
     * 
     * @param token An RBAC token (which can be null)
     */
    void update(final RBAToken token) {
        // The three token-dependent items are enabled only for a non-null token; with null they
        // are all disabled, so showing, renewing and picking roles cannot be chosen.
        Runnable task = new Runnable() {
            
            @Override
            public void run() {
                boolean hasToken = token != null;
                if (renewTokenButton != null) {
                    renewTokenButton.setEnabled(hasToken);
                }
                showTokenButton.setEnabled(hasToken);
                selectRolesButton.setEnabled(hasToken);
            }
        };
        // Swing components are changed on the event dispatch thread, so the task runs at once when
        // already on it and is queued otherwise; a queued task applies the token captured at the
        // time of this call.
        if (SwingUtilities.isEventDispatchThread()) {
            task.run();
        } else {
            SwingUtilities.invokeLater(task);
        }
        
    }

    private void initComponents() {

        // Only checked when assertions are enabled; otherwise a longer text array fails in
        // registerActions with an index error, and a longer method array leaves its extra names
        // unregistered.
        assert allActionTexts.length == allActionMethodsText.length;

        // Registration must come first, because putIt and the radio items fetch their actions from
        // the ActionManager by text.
        registerActions();

        // fill the JPopupMenu with menus and actions to perform when the
        // arrow is clicked
        showTokenButton = putIt(SHOW_TOKEN_DETAILS_TEXT);
        // The same property is read again below, so both expert sections depend on one setting.
        if (Boolean.getBoolean(SYSTEM_PROPERTY_EXPERT_MENU)) {
            putIt(SHOW_CONTEXT_TEXT);
        }
        addSeparator();
        putIt(OBTAIN_TOKEN_TEXT);

        putIt(OBTAIN_TOKEN_ROLEPICKER_TEXT);
        addSeparator();
        renewTokenButton = putIt(RENEW_TOKEN_TEXT);
        selectRolesButton = putIt(CHANGE_ROLES_TEXT);

        if (Boolean.getBoolean(SYSTEM_PROPERTY_EXPERT_MENU)) {
            
            addSeparator();
            
            // The action command is set after setAction because Swing's setAction reconfigures the
            // command from the action; this keeps each radio item's command equal to its text.
            continuousRenewalButton = new JRadioButtonMenuItem(RENEW_WHEN_EXPIRE_TEXT);
            continuousRenewalButton.setAction(ActionManager.getInstance().getAction(RENEW_WHEN_EXPIRE_TEXT));
            continuousRenewalButton.setActionCommand(RENEW_WHEN_EXPIRE_TEXT);
            add(continuousRenewalButton);

            neverRenewButton = new JRadioButtonMenuItem(NEVER_RENEW_EXPIRE_TEXT);
            neverRenewButton.setAction(ActionManager.getInstance().getAction(NEVER_RENEW_EXPIRE_TEXT));
            neverRenewButton.setActionCommand(NEVER_RENEW_EXPIRE_TEXT);
            add(neverRenewButton);

            ignoreRenewButton = new JRadioButtonMenuItem(ABANDON_RENEW_EXPIRE_TEXT);
            ignoreRenewButton.setAction(ActionManager.getInstance().getAction(ABANDON_RENEW_EXPIRE_TEXT));
            ignoreRenewButton.setActionCommand(ABANDON_RENEW_EXPIRE_TEXT);
            add(ignoreRenewButton);

            renewByLocationButton = new JRadioButtonMenuItem(RENEW_BY_LOCATION_EXPIRE_TEXT);
            renewByLocationButton.setAction(ActionManager.getInstance().getAction(RENEW_BY_LOCATION_EXPIRE_TEXT));
            renewByLocationButton.setActionCommand(RENEW_BY_LOCATION_EXPIRE_TEXT);
            // Login by location is the initially selected on-expire choice; setSelected only marks
            // it and does not fire the item's action.
            renewByLocationButton.setSelected(true);
            add(renewByLocationButton);

            // After grouping, selecting any of the four items deselects the others.
            renewGroup.add(continuousRenewalButton);
            renewGroup.add(ignoreRenewButton);
            renewGroup.add(renewByLocationButton);
            renewGroup.add(neverRenewButton);

            addSeparator();
            
            putIt(FORCE_GUI_UPDATE_TEXT);
            putIt(KLUDGE_DIALOG_TEXT);
        }
        
        addSeparator();
        addSeparator();
        putIt(ABOUT_TEXT);
        
    }

    /**
     * Creates a plain item for the action registered under the given text and appends it,
     * returning the added item so callers can keep a reference for update.
     */
    private JMenuItem putIt(final String actionName) {
        JMenuItem menuItem = new JMenuItem(actionName);
        menuItem.setActionCommand(actionName);
        menuItem.setAction(ActionManager.getInstance().getAction(actionName));

        return add(menuItem);
    }
    
    /**
     * For each index, defines a bound action passing the text as both arguments, marks it with
     * showActionText false, and registers a callback so that triggering the action calls the
     * client method at the same index; for example, OBTAIN_TOKEN_TEXT calls newToken.
     */
    private void registerActions() {
        for (int i = 0; i < allActionTexts.length; i++) {
            Action logAction = ActionUtils.defineBoundAction(allActionTexts[i], allActionTexts[i]);
            logAction.putValue("showActionText", Boolean.FALSE);
            ActionManager.getInstance().registerCallback(allActionTexts[i], actions, allActionMethodsText[i]);
        }
    }

    /**
     * clone the thing
     */
    @Override
    public Object clone() {
        // Builds a fresh menu for the same client instead of copying this one, so the copy
        // registers its callbacks again, starts with default item states and has no parent until
        // setParent is called.
        return new RBAIntegratorMenu(actions);
    }
}
