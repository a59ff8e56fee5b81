package cern.accsoft.security.rba.util.gui;

import cern.accsoft.security.rba.ExtraFields;
import cern.accsoft.security.rba.RBAToken;
import cern.accsoft.security.rba.Role;
import cern.accsoft.security.rba.UserPrincipal;
import cern.cmw.util.TimeUtils;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * Popup displaying details for a {@link RBAToken}
 * 
 * such as: token info, user info, roles, and extra
 * 
 */
public class RBATokenPopup {

    /**
     * Green marks a valid token and red an invalid one; red also marks an expiration time that has
     * already passed.
     */
    private static final Color COLOR_GREEN = new Color(140, 255, 140);
    private static final Color COLOR_RED = new Color(255, 140, 140);

    /**
     * Shown in place of any missing value; it begins with "<html" so createTextLabel passes it
     * through without padding.
     */
    private static final String NULL_STRING = "<html><i> [null] </i></html>";

    private RBAToken token;
    private String contextName;

    /**
     * Constructor
     * 
     * @param token
     *            The token to display details on.
     * @param ctxName
     *            The {@link String} name of the context in which the token was
     *            derived.
     */
    public RBATokenPopup(final RBAToken token, final String ctxName) {
        this.token = token;
        this.contextName = ctxName;
        initComponents();
    }

    /**
     * Pop up an informational dialog showing token information.
     */
    private void initComponents() {
        // A missing token gets a short warning dialog, and none of the detail fields are read.
        if (this.token == null) {
            final JPanel pan = new JPanel();
            pan.add(new JLabel("You do not have RBA token."));
            JOptionPane.showMessageDialog(null, pan, "RBAC Token is NULL ", JOptionPane.WARNING_MESSAGE);
            return;
        }

        final JPanel pan = new JPanel(new GridBagLayout());

        // Column 1 holds the right-aligned captions and column 2 the values; row is advanced only
        // after each value, so every caption shares a row with its value.
        int row = 1;
        /* Start at Row 1, for token name/user details */
        pan.add(createTextLabel("User Name", null), createGridBagConstraints(1, row, GridBagConstraints.EAST));
        // For principals, in maybe too much detail...
        final UserPrincipal user = this.token.getUser();
        // Any of the three parts that is null is printed as the text "null" by String.format.
        final String fs = String.format("%s [%s, %s]", user.getName(), user.getFullName(), user.getEmail());
        pan.add(createTextLabel(fs, Color.WHITE), createGridBagConstraints(2, row++, GridBagConstraints.WEST));

        pan.add(createTextLabel("Account Type", null), createGridBagConstraints(1, row, GridBagConstraints.EAST));
        pan.add(createTextLabel(user.getAccountType().toString(), Color.WHITE),
                createGridBagConstraints(2, row++, GridBagConstraints.WEST));

        /* Valid? */
        pan.add(createTextLabel("Is Valid?", null), createGridBagConstraints(1, row, GridBagConstraints.EAST));
        // Valid shows green and invalid shows red.
        pan.add(createTextLabel(this.token.isValid() + "", this.token.isValid() ? COLOR_GREEN : COLOR_RED),
                createGridBagConstraints(2, row++, GridBagConstraints.WEST));

        /* Start time */
        pan.add(createTextLabel("Start Time", null), createGridBagConstraints(1, row, GridBagConstraints.EAST));
        // Passing the same colour for past and future gives the start time a white background
        // either way.
        pan.add(createDateLabel(this.token.getAuthTime(), Color.WHITE),
                createGridBagConstraints(2, row++, GridBagConstraints.WEST));

        /* End time */
        pan.add(createTextLabel("Expiration Time", null), createGridBagConstraints(1, row, GridBagConstraints.EAST));
        // A token whose expiry has already passed shows a red delta, while one still to expire
        // shows a white one.
        pan.add(createDateLabel(this.token.getEndTime(), COLOR_RED, Color.WHITE),
                createGridBagConstraints(2, row++, GridBagConstraints.WEST));

        if (user.getRoles().length > 0) {
            // The caption sits only on the first role's row; each role after that occupies its own
            // row in column 2, with nothing in column 1.
            pan.add(createTextLabel("Has " + user.getRoles().length + " Roles", null),
                    createGridBagConstraints(1, row, GridBagConstraints.EAST));
            for (final Role role : user.getRoles()) {
                pan.add(createRoleLabel(role), createGridBagConstraints(2, row++, GridBagConstraints.WEST));
            }
        } else {
            pan.add(createTextLabel("With 0 Roles", null), createGridBagConstraints(1, row, GridBagConstraints.EAST));
            // A null title makes createTextLabel show the "[null]" placeholder, which marks that
            // there are no roles.
            pan.add(createTextLabel(null, Color.WHITE), createGridBagConstraints(2, row++, GridBagConstraints.WEST));
        }

        /* Type */
        pan.add(createTextLabel("Token Type", null), createGridBagConstraints(1, row, GridBagConstraints.EAST));
        pan.add(createTextLabel(this.token.getType().toString(), Color.WHITE),
                createGridBagConstraints(2, row++, GridBagConstraints.WEST));

        /* Context */
        pan.add(createTextLabel("Context", null), createGridBagConstraints(1, row, GridBagConstraints.EAST));
        pan.add(createTextLabel(this.contextName, Color.WHITE),
                createGridBagConstraints(2, row++, GridBagConstraints.WEST));

        /* Serial ID */
        pan.add(createTextLabel("Serial ID", null), createGridBagConstraints(1, row, GridBagConstraints.EAST));
        // Prints the serial as unsigned hex: for example, -1 gives "0xffffffff" and 255 gives
        // "0xff".
        pan.add(createTextLabel("0x" + Integer.toHexString(this.token.getSerialId()), Color.WHITE),
                createGridBagConstraints(2, row++, GridBagConstraints.WEST));

        /* Application */
        pan.add(createTextLabel("Application", null), createGridBagConstraints(1, row, GridBagConstraints.EAST));
        pan.add(createTextLabel(this.token.getApplication(), Color.WHITE),
                createGridBagConstraints(2, row++, GridBagConstraints.WEST));

        /* Location */
        pan.add(createTextLabel("Location", null), createGridBagConstraints(1, row, GridBagConstraints.EAST));
        pan.add(createTextLabel(this.token.getLocation(), Color.WHITE),
                createGridBagConstraints(2, row++, GridBagConstraints.WEST));

        /* Extra */
        pan.add(createTextLabel("Extra", null), createGridBagConstraints(1, row, GridBagConstraints.EAST));
        // Always returns at least one line, so the Extra caption always has a value beside it.
        final List<String> extraLines = makeExtraLines(this.token.getExtra());
        for (final String line : extraLines) {
            pan.add(createTextLabel(line, Color.WHITE), createGridBagConstraints(2, row++, GridBagConstraints.WEST));
        }

        JLabel jl;
        jl = new JLabel("<html><i>This information is NOT updated.  Re-open this dialog if the information changes</i>"
                + "<html>");
        jl.setHorizontalAlignment(SwingConstants.CENTER);
        jl.setFont(jl.getFont().deriveFont(Font.ITALIC, 9f));
        // This label spans both columns on the final row.
        pan.add(jl,
                new GridBagConstraints(1, row, 2, 1, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                        createInsets(), 4, 6));

        // The dialog is modal, so the constructor returns only after the user closes it.
        JOptionPane.showMessageDialog(null, pan, "RBAC Token Details ", JOptionPane.PLAIN_MESSAGE);

    }

    /**
     * Populate a list of strings representing the "Extra" data in a token.
     * 
     * @param extra
     *            token's extra data
     * @return list of strings representing the token's extra data.
     */
    private List<String> makeExtraLines(final ExtraFields extra) {
        final List<String> retval = new ArrayList<String>();
        if (extra == null) {
            retval.add(NULL_STRING);
        } else {
            // Note that the renew-until branch adds no "; " separator.
            String r = "Token type:" + extra.getTokenType();
            if (extra.getRenewTill() == null) {
                r += "; no 'renew until' time";
            } else {
                r += "Renew until '" + extra.getRenewTill() + "'";
            }
            retval.add(r);
            final Role[] roles = extra.getRolesHint();
            // Null and empty hints are treated the same way.
            if (roles == null || roles.length == 0) {
                retval.add("<html> </i>No roles hint</i> </html>");
            } else {
                for (final Role role : roles) {
                    retval.add(role.toString());
                }
            }
        }

        return retval;
    }

    /**
     * Create a text label with an optional background color
     * 
     * @param title
     *            The label text
     * @param color
     *            The background color of the label, or null for no color
     * @return Returns the {@link JLabel}, the text label.
     */
    static Component createTextLabel(final Object title, final Color color) {
        final JLabel label;
        if (title != null) {
            // The check ignores case. HTML text is kept exactly as given, since adding spaces
            // before "<html" would stop Swing from rendering it as HTML.
            if ((title.toString().toUpperCase()).startsWith("<HTML")) {
                label = new JLabel(title.toString());
            } else {
                // The spaces on each side keep plain text off the edges of a coloured background.
                label = new JLabel(" " + title.toString() + " ");
            }
        } else {
            label = new JLabel(NULL_STRING);
        }

        // A colour marks a value cell: opaque, left-aligned, plain font. Without one the label is
        // a caption, aligned right to sit next to its value.
        if (color != null) {
            label.setOpaque(true);
            label.setBackground(color);
            label.setHorizontalAlignment(SwingConstants.LEFT);
            label.setFont(label.getFont().deriveFont(Font.PLAIN));
        } else {
            label.setAlignmentX(Component.RIGHT_ALIGNMENT);
            label.setHorizontalAlignment(SwingConstants.RIGHT);
        }

        return label;
    }

    /**
     * Create a date label with an optional color
     * 
     * @param date
     *            The date to print to a label
     * @param color
     *            The background color of the label, or null for no color
     * @return Returns the {@link Component}, the actual text label
     */
    private static Component createDateLabel(final Date date, final Color color) {
        return createDateLabel(date, color, color);
    }

    /**
     * Create a date label with an optional color
     * 
     * @param date
     *            The date to print to a label
     * @param pastDateColor
     *            The color when the date is in the past, or null for no color
     * @param futureDateColor
     *            The color when the date is in the future, or null for no color
     * @return Returns the {@link Component}, the actual text label
     */
    private static Component createDateLabel(final Date date, final Color pastDateColor, final Color futureDateColor) {
        // A negative delta means the date is already past; for example, an end time 60000 ms ago
        // gives -60000 and uses pastDateColor. A null date throws here.
        final long timeDelta = date.getTime() - System.currentTimeMillis();
        final String timeDeltaLabel = TimeUtils.formatTimeDelta(timeDelta);
        return timeDelta < 0 ? createTextLabel(timeDeltaLabel, pastDateColor) : createTextLabel(timeDeltaLabel,
                futureDateColor);
    }

    /**
     * Create a {@link Role}'s label
     * 
     * @param role
     *            The role label to print
     * @return Returns the {@link Component}, the actual text label
     */
    private static Component createRoleLabel(final Role role) {
        final Color c;
        c = Color.WHITE;

        Object toPrint = role;

        // Critical roles are rendered as bold red HTML with a "(Critical)" tag; other roles use
        // their toString().
        if (role.isCritical()) {
            toPrint = "<html> <font color='red'><b>" + role.toString() + "</b></font><i> (Critical)</i></html>";
        }

        return createTextLabel(toPrint, c);
    }

    static GridBagConstraints createGridBagConstraints(final int col, final int row, final int constraint) {
        // Each cell takes weight 1 on both axes, fills its cell, and gets 4 and 6 pixels of
        // internal padding.
        return new GridBagConstraints(col, row, 1, 1, 1, 1, constraint, GridBagConstraints.BOTH, createInsets(),
                4, 6);
    }

    static Insets createInsets() {
        return new Insets(2, 2, 2, 2);
    }
}
