/*
 * Shows the environment variables from OSEnvironment.get() as one HTML label in a scroll pane,
 * sorted by name, with a Refresh button that rebuilds the text. The constructor lays out the
 * components and then calls refresh, so the label is filled before it is first shown; showDialog
 * opens the panel through EnvPropDialog.
 */
package cern.accsoft.gui.util.sys;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.Properties;
import java.util.TreeSet;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Class information.
 * <p>
 * A class that shows the OS environment variables
 * <p>
 *
 */

public class EnvironmentVariablesPanel extends JPanel {

    private static final long serialVersionUID = -602847535064003006L;

    private static final Font TEXT_FONT = new Font("Arial,Verdana", Font.PLAIN, 12);

    /**
     * A JLabel holding HTML serves as a read-only, multi-line display.
     */
    private JLabel textArea;

    /**
     * Conastructor repsponsible fo creating all GUI
     */
    public EnvironmentVariablesPanel() {
        super();

        setLayout(new BorderLayout());
        textArea = new JLabel();
        textArea.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(),
                BorderFactory.createEmptyBorder(3, 3, 3, 3)));
        textArea.setOpaque(true);
        textArea.setFont(TEXT_FONT);
        textArea.setBackground(Color.WHITE);
        // form the scroll panel
        final JScrollPane scrollPane = new JScrollPane(textArea);
        scrollPane.getVerticalScrollBar().setUnitIncrement(20);
        add(scrollPane, BorderLayout.CENTER);
        // refresh button at the bottom
        final JButton refreshButton = new JButton("Refresh");
        refreshButton.setToolTipText("Refresh system properties");
        refreshButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent actionEvent) {
                refresh();
            }
        });
        add(refreshButton, BorderLayout.SOUTH);
        setPreferredSize(new Dimension(600, 500));
        refresh();
    }

    /**
     * Reloads the environment variables into the label
     */
    void refresh() {

        StringBuffer sb = new StringBuffer("<HTML><BODY>");

        Properties pr = OSEnvironment.get();

        // sort properties
        TreeSet<Object> propKeys = new TreeSet<Object>(pr.keySet());
        // The keys are copied into a TreeSet so they print in natural order; each key is then cast
        // to String.
        Iterator<Object> it = propKeys.iterator();

        while (it.hasNext()) {
            String key = (String) it.next();
            sb.append(key);
            // Each entry becomes one line, for example PATH=[value], with the value in blue and a
            // <BR> after it.
            sb.append("=[<FONT COLOR='#2986E0'>");
            sb.append(pr.get(key));
            sb.append("]</FONT><BR>");
        }
        // The whole text is replaced on each call, so a refresh also drops variables that no
        // longer exist.
        textArea.setText(sb.toString());
    }

    /**
     * Set this container visible on the current scrren
     * 
     * @param parentFrame
     *            The frame of the parent
     */
    public static void showDialog(JFrame parentFrame) {
        EnvPropDialog.showDialog(parentFrame);
    }
}
