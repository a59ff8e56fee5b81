/*
 * Modal Swing dialog that lets a user pick roles and returns the chosen Role array. showDialog
 * rebuilds one RoleCheckBox per role in case-insensitive name order, pre-ticks the given selection
 * and shows the session age. Because the dialog is modal, setVisible(true) blocks until a button
 * hides it. Done sets stateOk and the ticked roles are returned, while Cancel or closing the
 * window yields null. Each RoleCheckBox disables and unticks a role whose lifetime in minutes has
 * passed since session start, and critical roles untick one another, so at most one critical role
 * stays ticked.
 */
package cern.accsoft.security.rba.login;

import cern.accsoft.commons.util.Assert;
import cern.accsoft.security.rba.Role;
import cern.accsoft.security.rba.spi.RoleImpl;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;

/**
 * Dialog to select Roles from list with support of 'critical roles' mutual
 * exclusion.
 * 
 */
public class RolePicker extends JDialog
    implements ActionListener {

    private static final long serialVersionUID = 6595211849509269545L;

    private static final String TITLE = "RBAC Role Picker";
    /**
     * Red foreground that marks critical roles in the list.
     */
    private static final Color CRITICAL_ROLE_COLOR = new Color(0xC00000);

    private final JButton buOk = new JButton("Done");
    private final JButton buCancel = new JButton("Cancel");
    private final JButton buAll = new JButton("All");
    private final JButton buReset = new JButton("Clear");
    private final JButton buRevert = new JButton("Revert");

    private final JPanel rolePanel = new JPanel();
    private final JLabel timeMemo = new JLabel();

    /**
     * Copy of the pre-selection, taken on each showDialog call; Revert compares checkbox names
     * against it.
     */
    private Role[] originalSelection;
    /**
     * Set to true only by Done; read after the modal setVisible(true) returns, to choose between
     * the ticked roles and null.
     */
    private boolean stateOk = false;

    /**
     * Create new modal dialog with given owner.
     * 
     * @param owner top-level window
     */
    public RolePicker(final Dialog owner) {
        super(owner, TITLE, true);
        this.initComponents();
    }

    /**
     * Create new modal dialog with given owner.
     * 
     * @param owner top-level window
     */
    public RolePicker(final Frame owner) {
        super(owner, TITLE, true);
        this.initComponents();
    }

    /**
     * Show role picker on screen center.
     * 
     * @param sessionStart session creation time, used as hints for
     *                roles lifetime.
     * @param allRoles roles list conforms user to select from.
     * @param selectedRoles roles that should be pre-selected.
     * @return new roles that should be applied instead.
     */
    public Role[] showDialog(Date sessionStart, Role[] allRoles, Role[] selectedRoles) {
        final Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
        // Centers using the size set by pack() in initComponents; for example, a 1920x1080 screen
        // and a 300x350 dialog give (810, 365).
        final Point p = new Point((d.width - getWidth()) / 2, (d.height - getHeight()) / 2);
        return showDialog(sessionStart, p, allRoles, selectedRoles);
    }

    /**
     * Show role picker at argument point on screen.
     * 
     * @param sessionStart session creation time, used as hints for
     *                roles lifetime.
     * @param location where this dialog window should appears.
     * @param allRoles roles list conforms user to select from.
     * @param selectedRoles roles that should be pre-selected.
     * @return new roles that should be applied instead.
     */
    public Role[] showDialog(Date sessionStart, Point location, Role[] allRoles, Role[] selectedRoles) {
        // A null or empty role list returns null without showing anything, the same value as
        // Cancel; selectedRoles must be non-null because it is copied below.
        if (allRoles == null || allRoles.length == 0) return null;
        Assert.notNull(sessionStart);

        // fill arrays with roles
        this.originalSelection = Arrays.copyOf(selectedRoles, selectedRoles.length);

        // clear before update
        for (int i = this.rolePanel.getComponentCount() - 1; i >= 0; i--) {
            // Removing from the end keeps the indices of the remaining components valid.
            this.rolePanel.remove(this.rolePanel.getComponent(i));
        }
        // add components
        List<Role> selectedRolesList = Arrays.asList(selectedRoles);
        // sortRolesByName sorts the caller's allRoles array in place, and pre-selection relies on
        // Role.equals through List.contains. A pre-selected critical box unticks the critical
        // boxes added before it while it is built. So with several pre-selected critical roles,
        // only the last by name stays ticked.
        for (Role role : sortRolesByName(allRoles)) {
            this.rolePanel.add(new RoleCheckBox(sessionStart, role, selectedRolesList.contains(role)));
        }

        // Integer division truncates each unit; a session started 125 minutes ago gives deltaHours
        // 2 and deltaMins 125, shown as "Token created 2 hour(s) 5 minutes ago".
        final long deltaSecs = (System.currentTimeMillis() - sessionStart.getTime()) / 1000;
        final long deltaMins = deltaSecs / 60;
        final long deltaHours = deltaMins / 60;

        // When the session is under one minute old, this call does not set the label text.
        if (deltaHours != 0 || deltaMins != 0) {
            StringBuilder builder = new StringBuilder("Token created ");
            if (deltaHours > 0) builder.append(deltaHours).append(" hour(s) ");
            builder.append(deltaMins % 60).append(" minutes ago");

            this.timeMemo.setText(builder.toString());
        }

        stateOk = false;
        setLocation(location);
        // Blocks here, because the dialog is modal, until actionPerformed hides it.
        setVisible(true);
        // result of dialog
        if (stateOk) {
            Set<Role> resultRoles = new LinkedHashSet<Role>();
            // Scanning from the last component backwards, so the result lists roles in reverse
            // name order.
            for (int i = this.rolePanel.getComponentCount() - 1; i >= 0; i--) {
                Component comp = this.rolePanel.getComponent(i);
                if (comp instanceof RoleCheckBox && ((RoleCheckBox) comp).isSelected()) {
                    resultRoles.add(((RoleCheckBox) comp).getRole());
                }
            }

            return resultRoles.toArray(new Role[resultRoles.size()]);
        }

        return null;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Object src = e.getSource();
        if (src == this.buOk) {
            this.stateOk = true;
            setVisible(false);
        }
        else if (src == this.buCancel) {
            this.stateOk = false;
            setVisible(false);
        }
        else if (src == this.buReset) {
            // Clear unticks every box, including ones disabled because their lifetime has expired.
            for (int i = this.rolePanel.getComponentCount() - 1; i >= 0; i--) {
                Component comp = this.rolePanel.getComponent(i);
                if (comp instanceof RoleCheckBox) {
                    ((RoleCheckBox) comp).setSelected(false);
                }
            }
        }
        else if (src == this.buAll) {
            // Ticks only enabled boxes, from the end of the list. Each critical tick unticks the
            // others, so only the enabled critical role earliest by name stays ticked.
            for (int i = this.rolePanel.getComponentCount() - 1; i >= 0; i--) {
                Component comp = this.rolePanel.getComponent(i);
                if (comp instanceof RoleCheckBox && ((RoleCheckBox) comp).isEnabled()) {
                    ((RoleCheckBox) comp).setSelected(true);
                }
            }
        }
        else if (src == this.buRevert) {
            // Matches by display name through inOriginal and skips disabled boxes, which stay
            // unticked; critical-role exclusion still applies while restoring.
            for (int i = this.rolePanel.getComponentCount() - 1; i >= 0; i--) {
                Component comp = this.rolePanel.getComponent(i);
                if (comp instanceof RoleCheckBox && ((RoleCheckBox) comp).isEnabled()) {
                    ((RoleCheckBox) comp).setSelected(inOriginal(((RoleCheckBox) comp).getText()));
                }
            }
        }
    }

    private void initComponents() {
        this.setResizable(true);
        // Pressing Enter activates Done.
        getRootPane().setDefaultButton(this.buOk);

        this.buOk.addActionListener(this);
        this.buCancel.addActionListener(this);
        this.buAll.addActionListener(this);
        this.buReset.addActionListener(this);
        this.buRevert.addActionListener(this);

        this.rolePanel.setBackground(Color.WHITE);
        this.rolePanel.setLayout(new BoxLayout(this.rolePanel, BoxLayout.Y_AXIS));

        JScrollPane scroll = new JScrollPane(this.rolePanel, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
                ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        scroll.setPreferredSize(new Dimension(250, 250));

        // buOk is not in this list, so it keeps its default margin on its own full-width row.
        JButton[] list = new JButton[] { this.buReset, this.buRevert, this.buCancel, this.buAll };
        for (JButton but : list) {
            but.setMargin(new Insets(2, 2, 2, 2));
        }

        final int gap = 3;
        JPanel actions = new JPanel(new GridBagLayout());
        actions.add(this.buReset, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(gap, gap, gap, gap), 0, 0));
        actions.add(this.buRevert, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(gap, gap, gap, gap), 0, 0));
        actions.add(this.buAll, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(gap, gap, gap, gap), 0, 0));
        actions.add(this.buCancel, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(gap, gap, gap, gap), 0, 0));
        actions.add(this.buOk, new GridBagConstraints(0, 1, 4, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(6, 6, 6, 6), 0, 0));

        getContentPane().setLayout(new GridBagLayout());

        getContentPane().add(new JLabel("Select Roles You Want To Use:"), new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(12, 12, 6, 6), 0, 0));
        // Only the scroll pane takes both weights, so resizing the dialog grows the role list.
        getContentPane().add(scroll, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(6, 12, 6, 12), 0, 0));

        this.timeMemo.setAlignmentX(Component.CENTER_ALIGNMENT);
        getContentPane().add(this.timeMemo, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.NONE,
                new Insets(6, 6, 6, 6), 0, 0));

        getContentPane().add(actions, new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0,
                GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL,
                new Insets(2, 2, 2, 2), 0, 0));

        // pack() sets the initial size that showDialog uses to center the window.
        pack();
    }

    /**
     * Role checkbox.
     * Automatically processes checkboxes of critical roles for mutual exclution.
     */
    private class RoleCheckBox extends JCheckBox
        implements ItemListener {

        private static final long serialVersionUID = 2158983086298006219L;

        private final Role role;
        private final Date sessionStart;

        /**
         * The label is the role name; Revert compares this text with the names of the original
         * selection.
         */
        RoleCheckBox(Date sessionStart, Role role, boolean selected) {
            super(role.getName());
            this.role = role;
            this.sessionStart = sessionStart;
            init(selected);
        }

        @Override
        public void itemStateChanged(ItemEvent e) {
            // evaluate mutual exclution
            if (this.isSelected()) {
                // Attached only to critical boxes, so only ticking a critical role unticks the
                // other ticked critical roles. Each untick fires this handler again, but it does
                // nothing because that box is then unselected.
                for (int i = RolePicker.this.rolePanel.getComponentCount() - 1; i >= 0; i--) {
                    Component comp = RolePicker.this.rolePanel.getComponent(i);
                    if (comp instanceof RoleCheckBox && comp != this && ((RoleCheckBox) comp).getRole().isCritical() && ((RoleCheckBox) comp).isSelected()) {
                        ((RoleCheckBox) comp).setSelected(false);
                    }
                }
            }
        }

        private void init(boolean selected) {
            this.setOpaque(false);
            this.setText(this.role.getName());

            if (this.role.isCritical()) {
                setForeground(CRITICAL_ROLE_COLOR);
                // Attached before the initial setSelected below, so a pre-selected critical role
                // already triggers the exclusion during construction.
                this.getModel().addItemListener(this);
            }

            // normalize selection according lifetime
            boolean shouldBeSelected = selected;

            if (this.role.isLifetimeDefined()) {
                // role have to be implicitly deselected
                final long deltaMinutes = ((System.currentTimeMillis() - this.sessionStart.getTime()) / 1000) / 60;
                if (this.role.getLifetime() <= deltaMinutes) {
                    this.setEnabled(false);
                    shouldBeSelected = false;
                }
            }

            // adjust original state
            setSelected(shouldBeSelected);
        }

        private Role getRole() {
            return this.role;
        }
    }

    /**
     * Checks whether the checkbox text equals the name of an originally selected role.
     */
    private boolean inOriginal(String text) {
        // The match is on the exact, case-sensitive role name, against the copy stored by
        // showDialog.
        for (Role role : this.originalSelection) {
            if (text.equals(role.getName())) return true;
        }
        return false;
    }

    private Role[] sortRolesByName(Role[] roles) {
        // Sorts in place and returns the same array; names compare ignoring case, so "MCS-role1"
        // sorts before "role1".
        Arrays.sort(roles, new Comparator<Role>() {
            @Override
            public int compare(Role r1, Role r2) {
                return r1.getName().compareToIgnoreCase(r2.getName());
            }
        });

        return roles;
    }

    /**
     * Roles selector tester.
     */
    public static void main(String[] args) {
        // Manual test: a frame with one button that reopens the picker each time and prints the
        // result.
        try {
            final Date tokenCreation = new Date();

            final JFrame frame = new JFrame();
            frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

            JButton showIt = new JButton("Show Role Picker");
            showIt.addActionListener(new ActionListener() {

                private RolePicker rp = new RolePicker(frame);
                private Role role1 = new RoleImpl("role1", 120);
                private Role role2 = new RoleImpl("role2", 20);
                private Role role3 = new RoleImpl("role3", 2);
                private Role role4 = new RoleImpl("role4", 120);
                private Role role5 = new RoleImpl("role5", 5);
                private Role role6 = new RoleImpl("role6", 120);
                private Role mcsRole1 = new RoleImpl("MCS-role1", 10);
                private Role mcsRole2 = new RoleImpl("MCS-role2", 10);
                private Role[] res = null;

                private Role[] allRoles = new Role[] {
                        role1, role2, role3, role4, role5, role6, mcsRole1, mcsRole2
                };

                @Override
                public void actionPerformed(ActionEvent e) {
                    // The first click pre-selects a fixed subset and later clicks pre-select the
                    // last result. After a Cancel, res is null, so the next click starts from the
                    // fixed subset again.
                    if (res == null) {
                        res = rp.showDialog(tokenCreation, allRoles,
                                new Role[] { role1, role3, role4, mcsRole1 });
                    }
                    else {
                        res = rp.showDialog(tokenCreation, allRoles, res);
                    }
                    System.out.println("==" + Arrays.toString(res) + " at " + new Date());
                }
            });

            frame.getContentPane().add(showIt);
            frame.pack();
            frame.setVisible(true);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
