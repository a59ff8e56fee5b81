package cern.accsoft.gui.util.log;

import cern.accsoft.commons.core.log4j.Log4jControllerImpl;
import cern.accsoft.commons.core.log4j.Log4jGuiController;
import cern.accsoft.commons.core.log4j.gui.Log4jControllerPanel;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;

import javax.swing.JPanel;

/**
 * A JPanel which displays the default accctools log4j default controller which is called LoggerLevelSelector
 * 
 */
public class LoggerLevelSelector extends JPanel implements Log4jGuiController {
    /**
     * All panel behaviour is delegated to this controller; this class only wraps it in a sized
     * JPanel.
     */
    private Log4jGuiController log4jGuiController = new Log4jControllerPanel(new Log4jControllerImpl());

    /**
     * Default constructor
     */
    public LoggerLevelSelector() {
        super();
        this.setLayout(new BorderLayout());

        // The controller's container fills the whole panel.
        this.add(getGuiContainer(), BorderLayout.CENTER);
        setPreferredSize(new Dimension(900, 450));
    }

    /**
     * Creates the log4j logger level thing
     * 
     * @param parentFrame
     *            the frame of the parent
     */
    public static void showDialog(Frame parentFrame) {
        LoggerLevelSelectorDialog.showDialog(parentFrame);
    }

    /**
     * generic tset method
     * 
     * @param args
     *            the normal thing
     */
    public static void main(String[] args) {
        // Passing null opens the dialog with no parent, placed at a fixed screen position.
        showDialog(null);
    }

    @Override
    public Container getGuiContainer() {
        return this.log4jGuiController.getGuiContainer();
    }

    @Override
    public void refreshAll() {
        this.log4jGuiController.refreshAll();
    }
}
