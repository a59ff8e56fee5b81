/*
 * Shows a modal Swing dialog that lists the application and master tokens of an RBASubject in a
 * read-only table, one row per token, with buttons to show or delete the selected token. refresh
 * rebuilds the table rows and the tokens list together, so a row index is also an index into
 * tokens. The selection listener and the button handlers rely on that match. Showing the dialog
 * triggers refresh, hiding it empties the list, and a delete clears that kind of token from the
 * subject before rebuilding.
 */
package cern.accsoft.security.rba;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;

/**
 * A simple dialog that allows to control RBA tokens.
 */
public class RBAControlPanel extends JDialog implements ActionListener {

    private static final long serialVersionUID = 3666802806303896266L;

    private static final String TITLE = "RBA Control Panel";
    private static final String DATE_FMT = "yyyy-MM-dd HH:mm:ss";

    private static final String[] COLUMNS = {
            "Serial #", "Token Type", "Status", "Expiration", "Renew Till"
    };

    private final RBASubject subj;
    private final JButton buClose = new JButton("Close");
    private final JButton buDelete = new JButton("Delete");
    private final JButton buRenew = new JButton("Renew");
    private final JButton buShow = new JButton("Show");
    /**
     * No cell is ever editable, so the table is display-only.
     */
    private final DefaultTableModel model = new DefaultTableModel(COLUMNS, 0) {
        private static final long serialVersionUID = 2444665023043529555L;
        public boolean isCellEditable(int row, int col) { return false; }
    };
    private final JTable table = new JTable(model);
    /**
     * Holds the tokens in the same order as the table rows, so row i shows tokens.get(i).
     */
    private final List<RBAToken> tokens = new ArrayList<RBAToken>();
    private final JLabel header = new JLabel();

    /**
     * Constructs new dialog.
     * @param subj RBA subject to manage.
     */
    public RBAControlPanel(Dialog owner, RBASubject subj) {
        super(owner, TITLE, true);
        this.subj = subj;
        init();
    }

    /**
     * Constructs new dialog.
     * @param subj RBA subject to manage.
     */
    public RBAControlPanel(Frame owner, RBASubject subj) {
        super(owner, TITLE, true);
        this.subj = subj;
        init();
    }

    /**
     * Make the dialog visible/invisible.
     * <p>
     * If <code>visible</code> argument is <code>true</code>
     * the dialog is refreshed before making it visible.
     * The visibility/invisibility is delegated to the parent class.
     */
    public void setVisible(boolean visible) {
        // The refresh must come before the parent call, because for this modal dialog that call
        // blocks until the dialog is hidden again.
        if (visible) {
            refresh();
        } else {
            // Hiding drops the token references, but the table rows stay until the next refresh.
            tokens.clear();
        }
        super.setVisible(visible);
    }

    // Event handlers for the buttons
    public void actionPerformed(ActionEvent e) {
        Object src = e.getSource();
        if (src == buClose) {
            setVisible(false);
        } else if (src == buShow) {
            showSelectedToken();
        } else if (src == buDelete) {
            RBAToken token = getSelectedToken();
            if (token != null) {
                // An application-type token clears the subject's application token and any other
                // type clears its master token; the refresh afterwards shows the result.
                if (token.getType().isApplication()) {
                    subj.clearAppToken();
                } else {
                    subj.clearMasterToken();
                }
                refresh();
            }
        }
    }

    /**
     * Refreshes data in the dialog.
     * <p>
     * Makes a scan through RBA subject and reloads token information.
     * It is called by the dialog when it is made visible.
     */
    public void refresh() {
        model.setRowCount(0);
        tokens.clear();

        // Tokens come from the subject's getters for expired tokens; the Status column still shows
        // each token's own isValid result.
        RBAToken token  = subj.getExpiredAppToken();
        RBAToken master = subj.getExpiredMasterToken();

        // The application token is added first, so when both exist row 0 is the application token.
        if (null!=token) tokens.add(token);

        if (null!=master) tokens.add(master);

        DateFormat dateFormat = new SimpleDateFormat(DATE_FMT);

        for (RBAToken t : tokens) {
            ExtraFields extra = t.getExtra();
            Date renewTill = extra != null ? extra.getRenewTill() : null;
            // The serial is masked to its low 32 bits and shown as unsigned hex, so a serial of -1
            // shows as 0xffffffff. Renew Till is null when the token has no extra fields or no
            // renew date.
            model.addRow(new Object[] {
                    "0x" + Long.toHexString(t.getSerialId() & 0xFFFFFFFFL),
                    t.getType().name(),
                    (t.isValid() ? "Valid" : "Invalid"),
                    dateFormat.format(t.getEndTime()),
                    (renewTill == null ? null : dateFormat.format(renewTill))
            });
        }

        int n = tokens.size();
        // For example, one token gives "Found 1 RBA token:" and two give "Found 2 RBA tokens:".
        header.setText("Found " + n + " RBA token" + (n != 1 ? "s" : "") + ":");

        // With no rows, no selection event may fire, so the buttons are disabled directly.
        // Otherwise selecting row 0 lets the selection listener set the buttons for that token.
        table.clearSelection();

        if (tokens.isEmpty()) {
            buShow.setEnabled(false);
            buDelete.setEnabled(false);
            buRenew.setEnabled(false);
        } else {
            table.setRowSelectionInterval(0, 0);
        }
    }

    private void init() {
        // setup dialog features
        setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
        setResizable(true);

        // Enter triggers Close.
        getRootPane().setDefaultButton(buClose);

        // setup event listeners
        buClose.addActionListener(this);
        buDelete.addActionListener(this);
        buRenew.addActionListener(this);
        buShow.addActionListener(this);

        // setup table feature
        ListSelectionModel selmod = table.getSelectionModel();
        // With single selection, getSelectedRow names at most one token.
        selmod.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        selmod.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                // Skips the intermediate events sent while the selection is still changing.
                if (!e.getValueIsAdjusting()) {
                    int i = table.getSelectedRow();
                    // Without a matching token, for example after hiding cleared the list, all
                    // three buttons are disabled.
                    if (i >= 0 && i < tokens.size()) {
                        RBAToken t = tokens.get(i);
                        buShow.setEnabled(true);
                        buDelete.setEnabled(true);
                        ExtraFields extra = t.getExtra();
                        Date renew = extra != null ? extra.getRenewTill() : null;
                        // Renew is enabled only for a valid token whose renew-till time has not
                        // yet passed; a renew-till one second in the past disables it.
                        buRenew.setEnabled(t.isValid() && renew != null && renew.getTime() >= System.currentTimeMillis());
                    } else {
                        buShow.setEnabled(false);
                        buDelete.setEnabled(false);
                        buRenew.setEnabled(false);
                    }
                }
            }
        });
        table.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                // A double left click opens the same details as the Show button.
                if (e.getClickCount() > 1 && e.getButton() == MouseEvent.BUTTON1) {
                    showSelectedToken();
                }
            }
        });
        JScrollPane scroll = new JScrollPane(table);
        scroll.setPreferredSize(new Dimension(400, 100));

        // create layout
        getContentPane().setLayout(new GridBagLayout());
        getContentPane().add(header, new GridBagConstraints(0, 0, 2, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(12, 12, 3, 12), 0, 0));
        // The table spans grid rows 1 to 4 beside the button column and takes all extra space;
        // ipady adds 100 pixels of height.
        getContentPane().add(scroll, new GridBagConstraints(0, 1, 1, 4, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(3, 12, 12, 6), 0, 100));
        getContentPane().add(buShow, new GridBagConstraints(1, 1, 1, 1, 0, 0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(3, 6, 3, 12), 0, 0));
        getContentPane().add(buRenew, new GridBagConstraints(1, 2, 1, 1, 0, 0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(3, 6, 3, 12), 0, 0));
        getContentPane().add(buDelete, new GridBagConstraints(1, 3, 1, 1, 0, 0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(3, 6, 3, 12), 0, 0));
        // A weighty of 1 with a SOUTH anchor pushes Close to the bottom of the button column.
        getContentPane().add(buClose, new GridBagConstraints(1, 4, 1, 1, 0, 1, GridBagConstraints.SOUTH, GridBagConstraints.HORIZONTAL, new Insets(3, 6, 12, 12), 0, 0));

        // the work is done
        pack();

        // center the dialog
        Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
        // Centers the dialog on the whole screen rather than on the owner; this uses the size that
        // pack has just fixed.
        setLocation((d.width - getWidth()) / 2, (d.height - getHeight()) / 2);
    }

    private RBAToken getSelectedToken() {
        int i = table.getSelectedRow();
        // Returns null when nothing is selected or the row has no matching token.
        return i >= 0 && i < tokens.size() ? tokens.get(i) : null;
    }

    private void showSelectedToken() {
        // get token data
        RBAToken token = getSelectedToken();

        if (token != null) {
            // create details dialog
            StringBuilder details = new StringBuilder(token.toString());
            // Inserts a line break after every 64 characters; the step of 65 skips the newline
            // just inserted. For example, a 130-character string gets breaks at 64 and 129, giving
            // lines of 64, 64 and 2 characters.
            for (int i = 64; i < details.length(); i += 65) {
                details.insert(i, '\n');
            }

            // show the dialog
            JOptionPane.showMessageDialog(this, details, "RBA Token Details", JOptionPane.INFORMATION_MESSAGE);
        }
    }
}
