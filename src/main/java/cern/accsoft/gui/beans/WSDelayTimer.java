package cern.accsoft.gui.beans;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Timer;

/**
 * This class extends Swing {@link Timer} to allow a delay before firing the WSEvent.
 * 
 */
final class WSDelayTimer extends Timer {

	/**
	 * Serial version UID for serialization.
	 */
	private static final long serialVersionUID = 4590818555568154674L;

	/**
	 * Amount of time to wait before firing the WSEvent.
	 */
	static final int TIMER_RATE = 
		// null value is returned is property is not defined, consequently timer rate is 
		// set to 0 only if wheelswitch.nodelay property is explicitly set.
		System.getProperty("wheelswitch.nodelay") != null ? 0 : 800;
	
	/**
	 * It references the current text field that has the focus associated with this timer.
	 */
	WSTextField wsTextField;

	/**
	 * Constructor.
	 */
	public WSDelayTimer() {
		// The listener is registered directly, so it fires once per restart because repeats are
		// off.
		super(TIMER_RATE, null);
		setRepeats(false);
		addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
				// Fires for the field passed to the most recent restart; a timer started with no
				// field fails here.
				wsTextField.wheelSwitch.fireWSEvent(wsTextField.getValue(), WSEvent.INTERACTIVE_UPDATE);
			}
		});
	}

	/**
	 * Set repeat delay in millisecond.
	 * 
	 * @param delay
	 *            number of millisecond.
	 */
	public void setRepeatDelay(int delay) {
		// Negative delays clamp to 0 and both delays are kept equal, so the first and later
		// firings wait the same time.
		setDelay((delay < 0) ? 0 : delay);
		setInitialDelay((delay < 0) ? 0 : delay);
	}

	/**
	 * Restart the delay timer linked to the textfield which current has the focus.
	 * 
	 * @param wsTextFieldArg
	 *            the current focused textfield
	 */
	public void restart(WSTextField wsTextFieldArg) {
		wsTextField = wsTextFieldArg;
		restart();
	}
}
