/*
 * Shows error, info and warning messages in a label and fades each one fadeDelay seconds after it
 * was posted, using a java.util.Timer. Every new message cancels the pending fade and schedules a
 * fresh one, so only the latest message's timer fires.
 */
package cern.accsoft.gui.frame.spi;

import cern.accsoft.gui.frame.FrameStatusLine;
import cern.accsoft.gui.frame.spi.comp.MessageLabel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.border.BevelBorder;

public class StatusLineImpl extends JPanel implements FrameStatusLine {

	private static final long serialVersionUID = -8035244130891238424L;
	
	private MessageLabel label;
	
	private int fadeDelay = 30;

    private Timer fadeTimer;
    
    private FadeTask currentTask;
	
	public StatusLineImpl() {
		initComponents();
		fadeTimer = new Timer();
	}
	
	@Override
	public void error(Object msg) {
		label.setError(msg);
		restartFade();
	}
	
	@Override
	public void info(Object msg) {
		label.setInfo(msg);
		restartFade();
	}

	@Override
	public void warn(Object msg) {
		label.setWarning(msg);
		restartFade();
	}
	
	@Override
    public JComponent getComponent() {
        return this;
    }

	@Override
    public int getFadeDelay() {
		return fadeDelay;
	}

	@Override
    public void setFadeDelay(int delay) {
		this.fadeDelay = delay;
	}
	
    // ------------------------------------------------------------------------
    // ---------------------------------------------------- Private Methods
    // ------------------------------------------------------------------------

    private final void initComponents() {
		setLayout(new BorderLayout());
		label = new MessageLabel();
		label.setPreferredSize(new Dimension(200, 20));

		setBorder(new BevelBorder(BevelBorder.LOWERED));
		add(label, BorderLayout.CENTER);
	}

	/**
	 * Synchronized so concurrent messages cannot leave two fade tasks scheduled or lose track of
	 * the current one.
	 */
	private synchronized void restartFade() {
		// cancel current runnable
		if (currentTask != null) {
			currentTask.cancel();
			currentTask = null;
		}

		// schedule a new one
		if (fadeDelay > 0) {
			currentTask = new FadeTask();
			fadeTimer.schedule(currentTask, fadeDelay * 1000);
		}
    }
    
    private class FadeTask extends TimerTask {
        public void run() {
            // Runs on the Timer's own background thread, not the Swing event thread.
            label.fade();
        }
    }
}
