package cern.accsoft.gui.frame.spi.comp;

import cern.accsoft.gui.frame.spi.images.IconSourceExt;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.Icon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * A message label is a special JLabel with an icon. It can display three
 * different categories of messages: Information, Warning and Error. The
 * information background has an informative (green) background. The warning
 * background is yellow and the error a red background.
 * <p>
 * In addition to the actual message the time stamp of the message is prepended
 * to the text.
 * <p>
 * The label can also be 'faded', which resets the background and switches to
 * an italic font.
 * 
 */
public class MessageLabel extends JLabel {
    private static final long serialVersionUID = 4502335675859924673L;

    /**
     * the format in which time stamps are included in the text of the label
     */
    private final static DateFormat FORMATTER = new SimpleDateFormat("HH:mm:ss");

    private final Color INFO_BG_COLOR = Color.green;
    private final Color WARN_BG_COLOR = Color.yellow;
    private final Color ERROR_BG_COLOR = Color.red;
    private final Color DEFAULT_BG_COLOR;

    /**
     * the normal font of this message label
     */
    private final Font NORMAL_FONT = new Font("Arial", Font.PLAIN, 12);

    /**
     * the font when this message label is faded
     */
    private final Font FADE_FONT = new Font("Arial", Font.ITALIC, 11);

    private Icon errorIcon;
    private Icon warningIcon;

    /**
     * whether this message label is faded or not
     */
    private boolean faded = false;

    public MessageLabel() {
        // The background is read before setOpaque so the look-and-feel colour can be restored on
        // fade or on a null message.
        super();
        DEFAULT_BG_COLOR = getBackground();
        setOpaque(true);
        setFont(NORMAL_FONT);

        errorIcon = IconSourceExt.getIconByName("icon.error");
        warningIcon = IconSourceExt.getIconByName("icon.warning");
    }

    /**
     * sets the message of the info on this label
     * 
     * @param info
     *            the message to display as info
     */
    public void setInfo(final Object info) {
        // Info messages get no icon, only the green background.
        setMessage(info, null, INFO_BG_COLOR);
    }

    /**
     * sets the message of the warning on this label
     * 
     * @param warning
     *            the message to display as the warning
     */
    public void setWarning(final Object warning) {
        setMessage(warning, warningIcon, WARN_BG_COLOR);
    }

    /**
     * Sets the message of the error on this label.
     * 
     * @param error
     *            the message to set as the error
     */
    public void setError(final Object error) {
        setMessage(error, errorIcon, ERROR_BG_COLOR);
    }

    /**
     * Sets the text of this message label, together with icon and background
     * color.
     * 
     * @param msg
     *            the message of this label
     * @param icon
     *            the icon of this label
     * @param bgColor
     *            the background color of this label
     */
    private void setMessage(final Object msg, final Icon icon, final Color bgColor) {
        // use the event dispatch thread
        if (!SwingUtilities.isEventDispatchThread()) {
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    setMessage(msg, icon, bgColor);
                }
            });
        } else {
            unfade();

            // A null message clears the label back to its default look instead of showing the text
            // "null".
            if (msg != null) {
                setBackground(bgColor);
                // The text is prefixed with the local wall-clock time, for example "14:03:27 -
                // Problem...".
                setText(FORMATTER.format(new Long(System.currentTimeMillis())) + " - " + msg.toString());
                setIcon(icon);
                setToolTipText(msg.toString());
            } else {
                setBackground(DEFAULT_BG_COLOR);
                setText("");
                setIcon(null);
                setToolTipText(null);
            }
        }
    }

    /**
     * 'unfades' this label. This means the normal font is restored.
     */
    private void unfade() {
        // This runs only on the event dispatch thread, because setMessage calls it from there.
        if (faded) {
            faded = false;
            setFont(NORMAL_FONT);
        }
    }

    /**
     * Fades this label. This means to put in a 'fade' style. if this message is
     * already fading nothing is done.
     */
    public synchronized void fade() {
        // The faded flag is checked before the call is re-posted, so several fades requested off
        // the event thread can all be queued; the repeat check on that thread makes the extra ones
        // do nothing.
        if (!faded) {
            if (!SwingUtilities.isEventDispatchThread()) {
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        fade();
                    }
                });
            } else {
                faded = true;
                setBackground(DEFAULT_BG_COLOR);
                setFont(FADE_FONT);
            }
        }
    }

    public static void main(String[] args) {
        JFrame f = new JFrame();
        JPanel pnl = new JPanel();
        pnl.setPreferredSize(new Dimension(200, 300));
        f.getContentPane().add(pnl);
        final MessageLabel lbl = new MessageLabel();
        pnl.add(lbl);

        lbl.setError("Problem...");

        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                lbl.fade();
            }
        };

        Timer timer = new java.util.Timer();
        timer.schedule(task, 2000);

        f.pack();
        f.setVisible(true);
    }

}
