/*
 * Holds a panel with a Go button and a label. A click pulls numMessages messages from the
 * LogMessageGenerator and sends each to the MessageManager method that matches its level. It then
 * posts a final HTML "Done" line and writes the wall-clock milliseconds into the label. All of
 * this runs inside the click handler, so the measured time covers every MessageManager call made
 * there.
 */
package cern.accsoft.gui.demo.consoleperformance;

import cern.accsoft.gui.frame.MessageManager;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.apache.log4j.Level;

class ConsolePerformanceMainWindow extends JPanel {

    private static final long serialVersionUID = 1L;

    private static final String ELAPSED_TITLE = "Time elapsed: ";

    private final JLabel timeElapsedLabel;

    private final LogMessageGenerator msgGenerator;

    private final int numMessages;

    @SuppressWarnings("javadoc")
    public ConsolePerformanceMainWindow(LogMessageGenerator msgGenerator, int numMessages) {
        this.msgGenerator = msgGenerator;
        this.numMessages = numMessages;

        setLayout(new FlowLayout());

        this.timeElapsedLabel = createTimeElapsedLabel();

        add(createGoButton());
        add(this.timeElapsedLabel);
    }

    private JLabel createTimeElapsedLabel() {
        return new JLabel(ELAPSED_TITLE + "not initialized");
    }

    private JButton createGoButton() {
        JButton button = new JButton("Go!");

        button.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // The label then changes again to the elapsed time in the same handler.
                timeElapsedLabel.setText(ELAPSED_TITLE + "running");

                // The value is wall-clock milliseconds: for example, start 1000 and end 3500 gives
                // a label of "Time elapsed: 2500 ms".
                long start = System.currentTimeMillis();

                hitConsoleWithMessages();

                long end = System.currentTimeMillis();

                timeElapsedLabel.setText(ELAPSED_TITLE + (end - start) + " ms");
            }
        });

        return button;
    }

    /**
     * With zero or a negative count the loop sends nothing, but the Done line is still posted.
     */
    protected void hitConsoleWithMessages() {
        for (int i = 0; i < this.numMessages; i++) {
            produceOneRandomMessage();
        }

        // The Done line goes out at info level after the loop, and its text carries HTML markup.
        MessageManager.info("<hr><b>Done</b>!", this);
    }

    /**
     * Levels are matched by identity against the log4j Level constants. Any level other than
     * DEBUG, INFO, WARN or ERROR throws IllegalStateException, which escapes the click handler
     * before the label is updated. The debug, warn and error calls pass null as their second
     * argument.
     */
    private void produceOneRandomMessage() {
        LogMessageGenerator.LogMessage msg = this.msgGenerator.produceNextMessage();

        if (msg.getLevel() == Level.DEBUG) {
            MessageManager.debug(msg.getMessage(), null, this);
        } else if (msg.getLevel() == Level.INFO) {
            MessageManager.info(msg.getMessage(), this);
        } else if (msg.getLevel() == Level.WARN) {
            MessageManager.warn(msg.getMessage(), null, this);
        } else if (msg.getLevel() == Level.ERROR) {
            MessageManager.error(msg.getMessage(), null, this);
        } else {
            throw new IllegalStateException();
        }
    }
}
