/*
 * Opens two windows in turn, one with the plain-text console and one with the HTML console. Each
 * window holds a panel that floods its console with random log messages and shows how long that
 * took. The console flag is set on the shared FrameManager just before each frame is built by
 * showFrame.
 */
package cern.accsoft.gui.demo.consoleperformance;

import cern.accsoft.gui.frame.ExternalFrame;
import cern.accsoft.gui.frame.FrameManager;

import java.awt.Dimension;

import javax.swing.JFrame;

public class ConsolePerformanceDemo {

    private static final int WINDOW_WIDTH = 884;
    private static final int WINDOW_HEIGHT = 50;

    private static final int CONSOLE_HEIGHT = 250;

    private static final int NUM_MESSAGES = 5000;

    public static void main(String[] args) {
        FrameManager fm = FrameManager.getInstance();

        // plain console test run
        fm.setUseHtmlInConsole(false);
        showFrame(fm, "Plain text console (the default one)");

        // new HTML console test run
        fm.setUseHtmlInConsole(true);
        showFrame(fm, "HTML console (the new one)");
    }

    private static void showFrame(FrameManager fm, String title) {
        // Each window gets its own generator and panel, so the two runs share no state beyond the
        // FrameManager.
        ConsolePerformanceMainWindow demoMainWindow = new ConsolePerformanceMainWindow(new RandomLogMessageGenerator(),
                NUM_MESSAGES);
        demoMainWindow.setPreferredSize(new Dimension(WINDOW_WIDTH, WINDOW_HEIGHT));
        demoMainWindow.setSize(demoMainWindow.getPreferredSize());
        // The minimum size is half the preferred size, 442 by 25 pixels.
        demoMainWindow.setMinimumSize(new Dimension(WINDOW_WIDTH / 2, WINDOW_HEIGHT / 2));

        ExternalFrame frame = fm.createExternalFrame();
        frame.setTitle(title);
        frame.setRootComponent(demoMainWindow);
        // With EXIT_ON_CLOSE semantics, closing either window ends the process, and so both runs.
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.setConsoleVisible(true);
        // The console is shown at 250 pixels high, far taller than the 50-pixel panel, so the
        // messages take most of the window.
        frame.setConsoleHeight(CONSOLE_HEIGHT);
        frame.setVisible(true);
    }

}
