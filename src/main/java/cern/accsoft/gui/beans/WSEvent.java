package cern.accsoft.gui.beans;

import java.util.EventObject;

/**
 * This class allows to represent WheelSwitch modification Event information. It extends the
 * {@link EventObject} class.
 * 
 */
public class WSEvent extends EventObject implements Cloneable {

	/**
	 * Serial version UID of this class.
	 */
	private static final long serialVersionUID = 8821798579765211947L;

	/**
	 * Modifier used to indicate that the value has been changed via a software modification.
	 */
	public static final int SOFTWARE_UPDATE = 0;

	/**
	 * Modifier used to indicate that the value has been changed via WheelSwitch interaction (internal).
	 */
	public static final int INTERACTIVE_UPDATE = 1;

	/**
	 * The current selected value.
	 */
	private double value;

	/**
	 * Modifier identifier.
	 */
	private int modifier;

	/**
	 * Constructor.
	 * 
	 * @param sourceArg
	 *            The WheelSwitch that act as source for this event
	 * @param newValue
	 *            The new value of the wheel switch
	 * @param newModifier
	 *            The modifier for this wheelswitch event
	 */
	public WSEvent(WheelSwitch sourceArg, double newValue, int newModifier) {
		super(sourceArg);
		value = newValue;
		modifier = newModifier;
	}

	/**
	 * Retrieve the current value selected.
	 * 
	 * @return the current value of the {@link WheelSwitch}.
	 */
	public double getValue() {
		return (value);
	}

	/**
	 * Retrieve the modifier.
	 * 
	 * @return the modifier id.
	 */
	public int getModifier() {
		return (modifier);
	}

	/**
	 * Since parent's clone() is protected it is
	 * redefined to make it public.
	 *
	 * @return The object that was cloned.
	 */
	@Override
	public Object clone() {
		Object object = null;
		try {
			// EventObject's clone is shallow, so the copy shares the same source WheelSwitch;
			// value and modifier are primitives and are copied.
			object = super.clone();
		} catch (CloneNotSupportedException ex) {
			// This class implements Cloneable, so this branch is not expected to run; if it did,
			// null would be returned.
			ex.printStackTrace();
		}
		return object;
	}
}
