package cern.accsoft.timing.tgm;

import java.io.Serializable;

/**
 * Set of basic cycle definitions which may be used over a period of time.
 */
public interface TgmBcdSet extends Serializable {

	/**
	 * Get the id of the bcd set.
	 */
	public int getId();

	/**
	 * Get the name of the bcd set. 
	 */
	public String getName();

	/**
	 * Get the list of the names of all available basic cycles contained in the set.
	 */
	public String[] getBcdNames();

	/**
	 * Get the basic cycle object with the specified name.
	 */
	public TgmBcd getBcd(String name);

	/**
	 * Get the basic cycle object by its unique id.
	 */
	public TgmBcd getBcd(int id);

	/**
	 * Get the basic cycle object associated to the specified event.
	 */
	public TgmBcd getBcd(TgmEvent event);
	

}
