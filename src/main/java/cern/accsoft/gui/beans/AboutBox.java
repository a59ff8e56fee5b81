/*
 * Builds a modal About dialog with three parts: an optional picture on the left, an HTML text
 * label in the centre, and a button panel below. The panel holds JARs, SYS and ENV buttons that
 * open viewers for the parent frame, plus an Ok button that hides the dialog. The constructor
 * picks the picture from the current hour, and setIcon resizes both labels and repacks. setText
 * stores the caller's strings, and repaintText rebuilds the whole HTML from them, from the jar
 * info looked up by product name, and from the JVM start time and uptime. updateTime refreshes
 * those two times, and redraws the text, whenever the window gains or loses focus.
 */
package cern.accsoft.gui.beans;

import cern.accsoft.commons.util.ClassLoaderJarInfo;
import cern.accsoft.commons.util.JarInfo;
import cern.accsoft.gui.beans.panel.BrushedMetalPanel;
import cern.accsoft.gui.frame.util.FrameUtilities;
import cern.accsoft.gui.util.sys.ClassLoaderJarInfoViewer;
import cern.accsoft.gui.util.sys.EnvironmentVariablesPanel;
import cern.accsoft.gui.util.sys.SystemPropertiesPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;
import java.lang.management.ManagementFactory;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Simple about box class to be used in an application
 * 
 */
public class AboutBox extends JDialog {

    private static final long serialVersionUID = -4128323674577652339L;

    /** Font used for the buttons */
    private static final Font BUTTON_FONT = new Font("Arial,Verdana", Font.PLAIN, 12);

    /** Font used for the text on the about box */
    private static final Font TEXT_FONT = new Font("Arial,Verdana", Font.PLAIN, 11);

    /**
     * Placeholder shown for a missing name, vendor or build value; the four text fields start with
     * it, and setText may replace them with null, which repaintText handles field by field.
     */
    private static final String UNKNOWN = "???";

    /** Image */
    private JLabel imageLabel = new JLabel();

    /** Text */
    private JLabel textLabel = new JLabel();

    /** Toolbar */
    private JPanel northToolBar;

    /**
     * JVM uptime in ms as of the last focus change; it stays 0 until then, which repaintText
     * renders as "0 ms ".
     */
    private long upTime = 0;

    /**
     * JVM start time in epoch ms, also set only by updateTime; while it is still 0 the Start time
     * row shows the epoch date.
     */
    private long startTime = 0;

    private String applicationName = UNKNOWN;

    private String productName = UNKNOWN;

    private String authorCopyRight = UNKNOWN;

    private String comments = UNKNOWN;

    /**
     * Used to construct the builtin 'About Box' of the application.
     * 
     * @param parentFrame A parent frame to be painted behind the dialog, unless it is null.
     */
    public AboutBox(final JFrame parentFrame) {
        // Passing true makes the dialog modal, so setVisible(true) blocks the caller until the Ok
        // button hides it; main relies on that before exiting.
        super(parentFrame, "About...", true);
        setResizable(false);
        // Both focus gain and focus loss refresh start time and uptime, so the figures are current
        // whenever the user returns to the box.
        addWindowFocusListener(new WindowFocusListener() {
            public void windowLostFocus(WindowEvent e) {
                updateTime();
            }

            public void windowGainedFocus(WindowEvent e) {
                updateTime();
            }
        });
        getContentPane().setLayout(new BorderLayout());
        JPanel centerPanel = new JPanel(new BorderLayout());
        imageLabel.setIconTextGap(0);
        imageLabel.setVisible(false);
        Calendar cal = new GregorianCalendar();
        // Calendar.HOUR is the 12-hour-clock hour, 0 to 11, so only twelve picture names can come
        // out of this.
        int hourOfDay = cal.get(Calendar.HOUR);
        // Pads the hour to two digits, e.g. hour 7 gives "resources/about07.jpg"; getResource
        // resolves the path relative to this class's package.
        String imagePath = "resources/about" + ((hourOfDay < 10) ? ("0" + hourOfDay) : hourOfDay)
                + ".jpg";
        // If loading the hourly picture throws, the generic about.jpg is tried next; if that
        // throws too, the box is laid out with no picture.
        try {
            setIcon(new ImageIcon(getClass().getResource(imagePath)));
        } catch (Exception ex) {
            // ignore as the default image will be used
            try {
                setIcon(new ImageIcon(getClass().getResource("resources/about.jpg")));
            } catch (Exception ex2) {
                // ignore as no image will be used
                setIcon(null);
            }
        }
        centerPanel.add(imageLabel, BorderLayout.WEST);
        textLabel.setVerticalTextPosition(JLabel.TOP);
        textLabel.setFont(TEXT_FONT);
        textLabel.setOpaque(true);
        textLabel.setBackground(Color.WHITE);
        textLabel.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
        centerPanel.add(textLabel, BorderLayout.CENTER);
        getContentPane().add(centerPanel, BorderLayout.CENTER);
        BrushedMetalPanel buttonPanel = new BrushedMetalPanel(new BorderLayout());
        buttonPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(),
                BorderFactory.createEmptyBorder(6, 6, 6, 6)));
        // northToolBar must exist before any addButton call, because addButton appends through
        // getToolBar; the three buttons below depend on this order.
        northToolBar = new JPanel();
        northToolBar.setOpaque(false);
        northToolBar.setLayout(new BoxLayout(northToolBar, BoxLayout.X_AXIS));
        addButton("JARs", new ActionListener() {
            public void actionPerformed(ActionEvent actionEvent) {
                // Each viewer is opened with the parent frame, which may be null when the box was
                // built without one.
                ClassLoaderJarInfoViewer.showDialog(parentFrame);
            }
        });
        northToolBar.add(Box.createHorizontalStrut(2));
        addButton("SYS", new ActionListener() {
            public void actionPerformed(ActionEvent actionEvent) {
                SystemPropertiesPanel.showDialog(parentFrame);
            }
        });
        northToolBar.add(Box.createHorizontalStrut(2));
        addButton("ENV", new ActionListener() {
            public void actionPerformed(ActionEvent actionEvent) {
                EnvironmentVariablesPanel.showDialog(parentFrame);
            }
        });
        northToolBar.add(Box.createHorizontalStrut(4));
        buttonPanel.add(northToolBar, BorderLayout.NORTH);
        // The strut keeps 10 pixels between the upper toolbar and the Ok row.
        buttonPanel.add(Box.createVerticalStrut(10), BorderLayout.CENTER);
        JPanel southToolBar = new JPanel(new BorderLayout());
        southToolBar.setOpaque(false);
        JButton okButton = new JButton("Ok");
        okButton.setMargin(new Insets(0, 10, 0, 10));
        okButton.setFont(BUTTON_FONT);
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent actionEvent) {
                // Only hides the dialog without disposing it, so the same instance can be shown
                // again and keeps its text and icon.
                setVisible(false);
            }
        });
        southToolBar.add(okButton, BorderLayout.EAST);
        buttonPanel.add(southToolBar, BorderLayout.SOUTH);
        getContentPane().add(buttonPanel, BorderLayout.SOUTH);
        // Packs after all panels are added, so the dialog has its final size before it is placed.
        pack();
        if (parentFrame != null) {
            // Places the dialog 10 pixels right of and below the parent's top-left corner; without
            // a parent, FrameUtilities centres it instead.
            setLocation((int) parentFrame.getLocation().getX() + 10,
                    (int) parentFrame.getLocation().getY() + 10);
        } else {
            FrameUtilities.centerWindow(this);
        }
    }

    /**
     * Add a button to the standard AboutBox
     * 
     * @param label
     * @param actionListener
     */
    public JButton addButton(final String label, final ActionListener actionListener) {
        // Buttons get the same narrow margin and font as Ok and are appended after any existing
        // buttons and struts, so buttons added by callers appear to the right of ENV.
        JButton button = new JButton(label);
        button.setMargin(new Insets(0, 10, 0, 10));
        button.setFont(BUTTON_FONT);
        button.addActionListener(actionListener);
        // getToolBar is final, so a subclass cannot redirect this call while the constructor is
        // still adding the default buttons.
        getToolBar().add(button);
        return button;
    }

    /**
     * Get the text label of the About Box
     * 
     * @return the label displaying the HTML text of this AboutBox
     */
    public JLabel getTextLabel() {
        return textLabel;
    }

    /**
     * Set the text of the About Box
     * 
     * @param applicationName The title of this application or null to use the default
     * @param productName The product name
     * @param authorCopyRight The author copyright
     * @param comments Additionnal text to be displayed.
     */
    public void setText(final String applicationName, final String productName, final String authorCopyRight,
            final String comments) {
        this.applicationName = applicationName;
        this.productName = productName;
        this.authorCopyRight = authorCopyRight;
        this.comments = comments;
        // The strings are inserted as raw HTML, so they may carry markup such as <br>, as main
        // does, and the caller must escape literal characters like <.
        repaintText();
    }

    /**
     * Set the text of the About Box
     * 
     */
    private void repaintText() {
        // --- Application name
        StringBuffer sb = new StringBuffer("<HTML><BODY><FONT SIZE=5><B>");
        sb.append((applicationName != null) ? applicationName : UNKNOWN);
        sb.append("<BR>");
        // Looks up jar info by product name; its vendor, version and version2 fields fill the
        // Vendor, Build and Build date rows, and each row falls back to "???" when the info or
        // that field is null.
        JarInfo jarInfo = ClassLoaderJarInfo.getJarInfo(productName, this);
        sb.append("</FONT></B>");
        // --- Product description table
        sb.append("<TABLE cellSpacing=0 cellPadding=0 border=0>");
        sb.append("<TR><TD><b>Product: </b></TD><TD>&nbsp;");
        sb.append((productName != null) ? productName : UNKNOWN);
        sb.append("</TD></TR>");
        sb.append("<TR><TD><b>Vendor: </b></TD><TD>&nbsp;");
        sb.append((jarInfo != null && jarInfo.vendor != null) ? jarInfo.vendor : UNKNOWN);
        sb.append("</TD></TR>");
        sb.append("<TR><TD><b>Build: </b></TD><TD>&nbsp;");
        sb.append((jarInfo != null && jarInfo.version != null) ? jarInfo.version : UNKNOWN);
        sb.append("</TD></TR>");
        sb.append("<TR><TD><b>Build date: </b></TD><TD>&nbsp;");
        sb.append((jarInfo != null && jarInfo.version2 != null) ? jarInfo.version2 : UNKNOWN);
        sb.append("</TD></TR>");
        sb.append("<TR><TD><b>Start time: </b></TD><TD>&nbsp;");
        // While startTime is still 0, this prints the epoch start, until the first focus change
        // calls updateTime.
        sb.append(new Date(startTime));
        sb.append("</TD></TR>");
        sb.append("<TR><TD><b>Uptime: </b></TD><TD>&nbsp;");
        sb.append(getHumanReadableTime(upTime));
        sb.append("</TD></TR>");
        sb.append("</TABLE>");
        // --- Comments
        sb.append("<BR>");
        if (authorCopyRight != null) {
            sb.append(authorCopyRight);
            sb.append("<BR>");
        }
        if (comments != null) {
            sb.append(comments);
            sb.append("<BR>");
        }
        sb.append("</BODY></HTML>");
        // The whole text is rebuilt and replaced on every call, so no partial state has to be kept
        // in sync.
        textLabel.setText(sb.toString());
    }

    /**
     * Set the icon of the About Box
     * 
     * @param icon The given icon
     */
    public void setIcon(final ImageIcon icon) {
        // Hides the image label for a null icon so the text label alone fills the centre.
        imageLabel.setVisible(icon != null);
        imageLabel.setIcon(icon);
        if (imageLabel.getIcon() != null) {
            // Fixes the picture label to the exact icon size so the layout never stretches or
            // shrinks it.
            imageLabel.setPreferredSize(new Dimension(imageLabel.getIcon().getIconWidth(), imageLabel
                    .getIcon().getIconHeight()));
            imageLabel.setMaximumSize(imageLabel.getPreferredSize());
            imageLabel.setMinimumSize(imageLabel.getPreferredSize());
        }
        if (imageLabel.getIcon() != null) {
            // Gives the text area twice the picture's width at the same height, e.g. a 200x150
            // picture yields a 400x150 text area; with no picture it falls back to 350x180.
            textLabel.setPreferredSize(new Dimension(imageLabel.getIcon().getIconWidth() * 2, imageLabel
                    .getIcon().getIconHeight()));
        } else {
            textLabel.setPreferredSize(new Dimension(350, 180));
        }
        // Repacks so the dialog follows the new label sizes; calling this after construction also
        // resizes a box that is already showing.
        pack();
    }

    /**
     * Retrieve the toolbar at the bottom of the window
     * 
     * @return the toolbar
     */
    public final JPanel getToolBar() {
        return northToolBar;
    }

    /**
     * Update the time of the AboutBox
     * 
     */
    private void updateTime() {
        // Both times come from the runtime MXBean, so they describe the whole JVM, not the moment
        // this dialog was created.
        upTime = ManagementFactory.getRuntimeMXBean().getUptime();
        startTime = ManagementFactory.getRuntimeMXBean().getStartTime();
        repaintText();
    }

    /**
     * Get human readable form the time array in parameter
     * 
     * @param times input time array
     * @return human readable time string
     */
    private String getHumanReadableTimeParser(long[] times) {
        StringBuffer time = new StringBuffer();
        // Expects exactly five slots, holding ms, sec, min, hours and days at indexes 0 to 4.
        if (times.length != 5) {
            time.append("Sorry, invalid input time");
        } else if ((times[4] == 0) && (times[3] == 0) && (times[2] == 0) && (times[1] == 0)
                && (times[0] == 0)) {
            // All-zero input, as before the first updateTime, prints "0 ms " instead of an empty
            // string.
            time.append("0 ms ");
        } else {
            // Units equal to zero are skipped, so 3600000 ms gives just "1 hours ".
            if (times[4] != 0) {
                time.append(times[4]).append(" days ");
            }
            if (times[3] != 0) {
                if (times[3] < 0) {
                    time.append("0");
                }
                time.append(times[3]).append(" hours ");
            }
            if (times[2] != 0) {
                if (times[2] < 0) {
                    time.append("0");
                }
                time.append(times[2]).append(" min ");
            }
            if (times[1] != 0) {
                if (times[1] < 0) {
                    time.append("0");
                }
                time.append(times[1]).append(" sec ");
            }
            if (times[0] != 0) {
                time.append(times[0]).append(" ms ");
            }
        }
        return time.toString();
    }

    /**
     * Get human readable form for time in ms
     * 
     * @param timeInMs input time in ms
     * @return human readable time string
     */
    private String getHumanReadableTime(long timeInMs) {
        long time[] = new long[5];
        // Splits the ms count from the largest unit down, each step subtracting what the larger
        // units already took; e.g. 90061001 ms gives 1 day, 1 hour, 1 min, 1 sec and 1 ms, printed
        // as "1 days 1 hours 1 min 1 sec 1 ms ".
        time[4] = timeInMs / (24 * 60 * 60 * 1000);
        time[3] = (timeInMs - (time[4] * 24 * 60 * 60 * 1000)) / (60 * 60 * 1000);
        time[2] = (timeInMs - (time[4] * 24 * 60 * 60 * 1000) - (time[3] * 60 * 60 * 1000)) / (60 * 1000);
        time[1] = (timeInMs - (time[4] * 24 * 60 * 60 * 1000) - (time[3] * 60 * 60 * 1000) - (time[2] * 60 * 1000))
                / 1000;
        time[0] = (timeInMs - (time[4] * 24 * 60 * 60 * 1000) - (time[3] * 60 * 60 * 1000) - (time[2] * 60 * 1000) - (time[1] * 1000));
        return getHumanReadableTimeParser(time);
    }

    /**
     * Main for test
     */
    public static void main(String[] args) {
        // Simple 'About Box'
        AboutBox aboutBox = new AboutBox(null);
        aboutBox.setText("About Box", "accsoft-commons-core",
                "(C) Copyright Example Lab 2007,2008 <br> Jan Novak XX/YY/ZZ", null);
        // Blocks here because the dialog is modal; the exit runs once Ok hides it.
        aboutBox.setVisible(true);
        System.exit(0);
    }

}
