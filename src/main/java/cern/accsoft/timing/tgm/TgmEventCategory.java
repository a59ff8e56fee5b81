package cern.accsoft.timing.tgm;

/**
 * Definition of the block of categories of events
 * 
 * 
 */
public class TgmEventCategory {

	protected String label;

	/**
	 * Both fields are protected with no setters, so after construction only subclasses or this
	 * package can change them.
	 */
	protected int mask;

	/**
	 * Constructor with the argument of the label and the mask.
	 * 
	 * @param aLabel
	 *            Identifier of the category. Human readable.
	 * @param aMask
	 *            Mask of the category.
	 */
	public TgmEventCategory(String aLabel, int aMask) {
		// Neither argument is checked. A null label is returned unchanged by getName().
		label = aLabel;
		mask = aMask;
	}

	/**
	 * Category name.
	 * 
	 * 
	 */
	public String getName() {
		return label;
	}

	/**
	 * Category mask in the event.
	 * 
	 * 
	 */
	public int getMask() {
		return mask;
	}

}
