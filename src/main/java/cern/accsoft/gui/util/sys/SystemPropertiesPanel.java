/*
 * Shows the JVM's system properties as HTML text in a scrollable label, with a Refresh button
 * below. The constructor builds the layout and then calls refresh once, so the label is filled
 * before first display. Each refresh re-reads System.getProperties, sorts the keys and colours
 * each line by key prefix. The static showDialog hands off to SysPropDialog, which keeps one modal
 * dialog holding this panel and refreshes it on each later call.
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
 * <p>
 * System properties Viewer.
 * </p>
 */
public class SystemPropertiesPanel extends JPanel {

    /** Generated serial version UID */
    private static final long serialVersionUID = 1565269169734000910L;

    /** The font used by the text area */
    private static final Font TEXT_FONT = new Font("Arial,Verdana", Font.PLAIN, 12);
    /** The System property viewer panel */
    private JLabel textArea;
    
    /**
     * Constructor.
     */
    public SystemPropertiesPanel() {
        // Create the main Layout
        this.setLayout(new BorderLayout());

        // Create the text area
        this.textArea = new JLabel();
        // An etched outline with 3 pixels of inner padding keeps the text off the border.
        this.textArea.setBorder(BorderFactory.createCompoundBorder(
            BorderFactory.createEtchedBorder(), BorderFactory.createEmptyBorder(3, 3, 3, 3)));
        // A JLabel is not opaque by default, so without this the white background would not be
        // painted.
        this.textArea.setOpaque(true);
        this.textArea.setFont(TEXT_FONT);
        this.textArea.setBackground(Color.WHITE);

        JScrollPane scrollPane = new JScrollPane(this.textArea);
        // Each scroll-bar arrow or wheel step moves 20 pixels.
        scrollPane.getVerticalScrollBar().setUnitIncrement(20);
        this.add(scrollPane, BorderLayout.CENTER);

        // Create the refresh button
        JButton refreshButton = new JButton("Refresh");
        refreshButton.setToolTipText("Refresh system properties");
        refreshButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent actionEvent) {
                refresh();
            }
        });
        this.add(refreshButton, BorderLayout.SOUTH);

        // Set the size of the view
        this.setPreferredSize(new Dimension(600, 400));

        // load the properties in the text area
        this.refresh();
    }

    /**
     * Clear and Load the Properties.
     */
    void refresh() {
        StringBuffer sb = new StringBuffer("<HTML><BODY>");
        Properties pr = System.getProperties();
        // Copying the keys into a TreeSet sorts them alphabetically, e.g. "file.separator" before
        // "java.home".
        TreeSet<Object> propKeys = new TreeSet<Object>(pr.keySet());
        for (Iterator<Object> it = propKeys.iterator(); it.hasNext();) {
            // Every key must be a String, or this cast throws ClassCastException.
            String key = (String) it.next();

            // The first matching prefix wins. "java" also matches "javax." keys, and keys with no
            // listed prefix, such as "os.name", fall through to black.
            if (key.startsWith("java")) {
                sb.append("<FONT COLOR='#1F9D69'>");
                sb.append(key);
                // The brackets show where a value starts and ends, so an empty value appears as
                // "key=[]".
                sb.append("=[");
                sb.append(pr.get(key));
                sb.append("]</FONT><BR>");
            } else if (key.startsWith("sun")) {
                sb.append("<FONT COLOR='#3C4ACE'>");
                sb.append(key);
                sb.append("=[");
                sb.append(pr.get(key));
                sb.append("]</FONT><BR>");
            } else if (key.startsWith("user")) {
                sb.append("<FONT COLOR='#C2AB5C'>");
                sb.append(key);
                sb.append("=[");
                sb.append(pr.get(key));
                sb.append("]</FONT><BR>");
            } else {
                sb.append("<FONT COLOR='#000000'>");
                sb.append(key);
                sb.append("=[");
                sb.append(pr.get(key));
                sb.append("]</FONT><BR>");
            }
        }
        // The leading "<HTML>" makes the JLabel render the markup, with each "<BR>" starting a new
        // line, and the old text is replaced rather than added to.
        this.textArea.setText(sb.toString());
    }
    
    /**
     * Show the System Properties Dialog.
     * @param parentFrame The parent Frame (main window)
     */
    public static void showDialog(final JFrame parentFrame) {
        SysPropDialog.showDialog(parentFrame);
    }
}
