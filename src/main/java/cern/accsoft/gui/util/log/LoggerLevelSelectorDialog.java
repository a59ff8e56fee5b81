package cern.accsoft.gui.util.log;

import cern.accsoft.gui.frame.util.FrameUtilities;

import java.awt.BorderLayout;
import java.awt.Frame;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.WindowConstants;

/**
 * A JFrame container for the LoggerLevelSelector
 * 
 */
class LoggerLevelSelectorDialog extends JFrame {
    private LoggerLevelSelector loggerLevelSelector;
    /**
     * One shared window for the whole application; later calls reuse it, so the first caller's
     * parent decides its position.
     */
    private static LoggerLevelSelectorDialog loggerLevelSelectorDialog;

    /**
     * Default constructor
     * 
     * @param parentFrame
     *            the parent frame to be childd of
     */
    public LoggerLevelSelectorDialog(Frame parentFrame) {
        super("-= Logger level selector =-");
        this.setLocationRelativeTo(parentFrame);
        // hide this frame instead of disposing it on close
        this.setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);

        // create logger level selector panel
        this.loggerLevelSelector = new LoggerLevelSelector();

        this.getContentPane().setLayout(new BorderLayout());
        this.getContentPane().add(this.loggerLevelSelector, BorderLayout.CENTER);
        pack();
        if (parentFrame != null) {
            // Placed 50 pixels below the parent's top left corner; with no parent a fixed position
            // is used instead.
            setLocation((int) parentFrame.getLocation().getX(), (int) parentFrame.getLocation().getY() + 50);
        } else {
            FrameUtilities.setLocation(this, 50, 100);
        }
    }

    private LoggerLevelSelector getLoggerLevelSelector() {
        return loggerLevelSelector;
    }

    /**
     * Creates a logger level selector dialog foro changing the log levels
     * @param parentFrame the frame of the parent
     */
    public static void showDialog(Frame parentFrame) {
        try {
            if (loggerLevelSelectorDialog == null) {
                loggerLevelSelectorDialog = new LoggerLevelSelectorDialog(parentFrame);
            }
            // The levels are reloaded on every show, because the reused window may be stale since
            // it was hidden.
            loggerLevelSelectorDialog.getLoggerLevelSelector().refreshAll();
            loggerLevelSelectorDialog.setVisible(true);
            loggerLevelSelectorDialog.pack();
        } catch (Exception ex) {
            // The dialog may still be null here if its construction failed, so the message then
            // has no owner window.
            JOptionPane.showMessageDialog(loggerLevelSelectorDialog,
                    "Problem when opening Logger Level SelectorDialog dialog: " + ex + "\n at "
                            + ex.getStackTrace()[0], "-= Logger Level Selector ERROR =-",
                    JOptionPane.ERROR_MESSAGE);
        }
    }
}
