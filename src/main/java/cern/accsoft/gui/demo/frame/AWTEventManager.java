/*
 * Tracks user inactivity. A global AWT listener stamps lastEventTime on every key event and on
 * each mouse press or release. A java.util.Timer checks every timerPeriod milliseconds whether the
 * time since that stamp has reached idleTimeNotification. If it has, each registered
 * UserIdleListener is called on the timer's thread with the idle time, and this repeats at every
 * tick for as long as the user stays idle.
 */
package cern.accsoft.gui.demo.frame;

import java.awt.AWTEvent;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.EventListener;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Manages the events from the {@link Toolkit#addAWTEventListener(java.awt.event.AWTEventListener, long)}.
 */
public final class AWTEventManager {

    private Timer timer;

    private long lastEventTime;
    private long timerPeriod;
    private long idleTimeNotification;

    private Set<UserIdleListener> listeners;

    public AWTEventManager(long idleTimeNotification) {
        // The default check period is 60000 ms, one minute.
        this(60000L, idleTimeNotification);
    }

    public AWTEventManager(long timerPeriod, long idleTimeNotification) {
        this.timerPeriod = timerPeriod;
        this.idleTimeNotification = idleTimeNotification;
        this.listeners = new LinkedHashSet<UserIdleListener>();
        // Each instance starts its own Timer, whose first check comes one full period after
        // construction.
        this.timer = new Timer();
        this.timer.schedule(new TimerTask() {
            @Override
            public void run() {
                checkUserActivity();
            }
        }, this.timerPeriod, this.timerPeriod);

        // MOUSE_EVENT_MASK also delivers clicks, enters and exits, but the listener below counts
        // only presses and releases.
        Toolkit.getDefaultToolkit().addAWTEventListener(new UserActionListener(), AWTEvent.MOUSE_EVENT_MASK
                | AWTEvent.KEY_EVENT_MASK);
    }

    public void addUserIdleListener(UserIdleListener l) {
        listeners.add(l);
    }

    public void removeUserIdleListener(UserIdleListener l) {
        listeners.remove(l);
    }

    private void checkUserActivity() {
        long idleTime = System.currentTimeMillis() - lastEventTime;

        // Idleness is noticed only at ticks. For example, with a 60000 ms period and a 300000 ms
        // threshold, the first call comes up to a minute after five idle minutes, and later ticks
        // report growing idle times.
        if (idleTime >= idleTimeNotification) {
            fireUserIdle(idleTime);
        }
    }

    private void fireUserIdle(long idleTime) {
        // Iterating over a snapshot lets a listener add or remove listeners inside userIdle
        // without a ConcurrentModificationException. The LinkedHashSet keeps registration order
        // and ignores duplicates.
        UserIdleListener[] listeners = this.listeners.toArray(new UserIdleListener[this.listeners.size()]);

        for (UserIdleListener userIdleListener : listeners) {
            userIdleListener.userIdle(idleTime);
        }
    }

    private class UserActionListener implements AWTEventListener {

        @Override
        public void eventDispatched(AWTEvent event) {

            if (event instanceof MouseEvent) {
                MouseEvent mouseEvent = (MouseEvent) event;
                if ((mouseEvent.getID() == MouseEvent.MOUSE_PRESSED) || (mouseEvent.getID() == MouseEvent.MOUSE_RELEASED)) {
                    userActionPerformed();
                }
            } else if (event instanceof KeyEvent) {
                userActionPerformed();
            }
        }

        private void userActionPerformed() {
            lastEventTime = System.currentTimeMillis();
        }
    }

    public static interface UserIdleListener extends EventListener {
        void userIdle(long idleTime);
    }
}
