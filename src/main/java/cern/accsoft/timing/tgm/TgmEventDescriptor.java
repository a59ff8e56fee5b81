package cern.accsoft.timing.tgm;

import java.io.Serializable;
import java.util.Vector;

/**
 * It associates a name and a comment to an event id.
 * 
 */
public class TgmEventDescriptor implements Cloneable, Serializable {

	private static final long serialVersionUID = 5451724822989811426L;

	/**
	 * Telegram ready is set in a plural event to tell to the caller that the
	 * timing receives its telegram at one of its input.
	 */
	public static final transient int CATEGORY_TELEGRAM_READY = 0x0001;

	/**
	 * end of cycle event
	 */
	public static final transient int CATEGORY_END_CYCLE = 0x0002;

	/**
	 * acquisition ready plural event
	 */
	public static final transient int CATEGORY_ACQ_READY = 0x0004;

	/**
	 * start cycle plural event
	 */
	public static final transient int CATEGORY_START_CYCLE = 0x0008;

	/**
	 * new hardware setting plural event
	 */
	public static final transient int CATEGORY_NEW_HARDWARE_SETTING = 0x0010;

	/**
	 * new level plural event
	 */
	public static final transient int CATEGORY_NEW_LEVEL = 0x0020;

	/**
	 * new super-cycle content plural event
	 */
	public static final transient int CATEGORY_NEW_SUPERCYCLE = 0x0040;

	/**
	 * new generic data transfer
	 */
	public static final transient int CATEGORY_NEW_GDT = 0x0080;

	/** Id of the event */
	private int eventId;

	/** Short name of the event */
	private String name;

	/** Descriptive comment for the event name */
	private String comment;

	/** Different categorise for the event */
	private int category;

	/** The listeners of this event */
	private java.util.Vector<TgmEventListener> listeners = new java.util.Vector<TgmEventListener>();

	/**
	 * Making of the structure by giving value for the member attributes
	 * <p>
	 * 
	 * @param name
	 *            The mnemonic name of the event. Must not be null or empty;
	 *            it is stored in upper case.
	 * @param comment
	 *            The complete description of the event function. Must not be
	 *            null.
	 * @param eventId
	 *            Number used to identify the event
	 * @param category
	 *            Category bits of the event (CATEGORY_* constants)
	 */
	protected TgmEventDescriptor(String name, String comment, int eventId,
			int category) throws TgmIllegalParameterException {
		// Validation happens before any field is set. The index passed to the exception marks the
		// failing argument: 1 for name, 2 for comment.
		if (name == null)
			throw new TgmIllegalParameterException(this,
					1, "Null pointer");
		if (name.length() == 0)
			throw new TgmIllegalParameterException(this,
					1,
					"Bad event name");
		// The name is stored upper-cased, so getName() never returns the caller's casing. For
		// example, "start" becomes "START".
		this.name = name.toUpperCase();
		// Only null is rejected for the comment; an empty comment is accepted. eventId and
		// category are stored without any check.
		if (comment == null)
			throw new TgmIllegalParameterException(this,
					2,
					"Null pointer");
		this.comment = comment;
		this.eventId = eventId;
		this.category = category;
	}

	/**
	 * Return the event id
	 * 
	 * @return The event id
	 */
	public int getId() {
		return eventId;
	}

	/**
	 * Return the name of the event
	 * 
	 * @return The name of the event
	 */
	public String getName() {
		return name;
	}

	/**
	 * Return the comment of the event
	 * 
	 * @return The comment of the event
	 */
	public String getComment() {
		return comment;
	}

	/**
	 * Return the composite category of the Event
	 * 
	 * @return The composite category of the Event
	 */
	public int getCategory() {
		return category;
	}

	/**
	 * Return the array of listeners
	 * 
	 * @return the vector of the listener of the event
	 */
	protected TgmEventListener[] getListeners() {
		// The result is a copy. Changing the array does not alter the registered listeners, and
		// listeners added later do not appear in it.
		int size = listeners.size();
		TgmEventListener[] arr = new TgmEventListener[size];
		for (int i = 0; i < size; i++) {
			arr[i] = listeners.elementAt(i);
		}
		return arr;
	}

	/**
	 * Test if the Event belongs to one or more of the category of the argument
	 * 
	 * @param cat
	 *            Category to test with the event category
	 * @return <code>true</code> if the event belongs to one or more of the
	 *         categories of the argument, <code>false</code> otherwise
	 */
	public boolean inCategory(int cat) {
		// The result is true if any bit is shared. For example, category 0x0009 tested with 0x0008
		// gives true, and testing with 0 always gives false.
		return ((category & cat) != 0);
	}

	/**
	 * Return the name of the event with a description style
	 */
	@Override
	public String toString() {
		return getName() + " \" " + getComment() + "\" Id=" + getId()
				+ " Cat=" + getCategory();
	}

	/**
	 * Add a listener if it is not already registered.
	 * 
	 * @param listener
	 *            Listener associated to the event
	 */
	protected void addListener(TgmEventListener listener) {
		// Register the listener
		if (listeners.indexOf(listener) == -1) {
			// indexOf compares with equals(), so registering an equal listener twice keeps a
			// single entry.
			listeners.addElement(listener);
		}
	}

	/**
	 * Remove a listener.
	 * 
	 * @param listener
	 *            Listener associated to the event
	 */
	protected void removeListener(TgmEventListener listener) {
		// Because duplicates are never added, this removes the listener completely. Removing a
		// listener that is not registered does nothing.
		listeners.removeElement(listener);
	}

}
