/*
 * Shows a title followed by the current date and time, set once in the constructor and then
 * refreshed every 500 ms by a timer thread.
 */
package cern.accsoft.security.rba.util.gui.demo;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

/**
 * JLabel showing the program title and the time.
 */
public class TimeLabel extends JLabel {

    private static final long serialVersionUID = 1L;
    private static final int TIMER_PERIOD = 500;
    
    private String programTitle = null;
    
    public TimeLabel(String title) {
        super("");
        
        this.programTitle = title;
        updateTimeLabel();
        startPeriodicTimeLabelUpdate();
    }
    
    void startPeriodicTimeLabelUpdate() {
        // Daemon timer, so it never keeps the JVM running once the windows close; each label
        // creates its own timer.
        Timer timer = new Timer("TimeLabel", true);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                updateTimeLabel();
            }
        }, TIMER_PERIOD, TIMER_PERIOD);
    }

    void updateTimeLabel() {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                setText(programTitle + " @ " + new Date());
            }
        };

        // Update the text on the Swing event dispatch thread
        if (SwingUtilities.isEventDispatchThread()) {
            task.run();
        } else {
            // Timer callbacks run off the event dispatch thread, so the text change is queued onto
            // it instead.
            SwingUtilities.invokeLater(task);
        }
    }
}
