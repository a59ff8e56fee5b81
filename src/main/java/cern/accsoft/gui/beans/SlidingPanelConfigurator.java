package cern.accsoft.gui.beans;

import cern.accsoft.commons.util.Assert;

import java.util.HashMap;
import java.util.Set;

/**
 * 
 * Configuration of SlidingButton and application.
 * 
 * 
 */
public class SlidingPanelConfigurator {

	/**
	 * A HashMap keeps no insertion order, and adding the same name again replaces the earlier
	 * array.
	 */
	private HashMap<String, SlidingButtonData[]> slidingPanelDataHMap = new HashMap<String, SlidingButtonData[]>();

	/**
	 * @param slidingPanelName the SlidingPanel name.
	 * @param isVisible true for visible, flase for not visible.
	 * @param slidingButtonData the slidingButtonData.
	 */
	public void addSlidingPanel(String slidingPanelName, boolean isVisible, SlidingButtonData... slidingButtonData) {

		Assert.notNull(slidingPanelName);
		Assert.notNull(slidingButtonData);

		// Invisible panels are not stored at all. contains then returns false, and the container
		// never builds them.
		if (isVisible) {
			slidingPanelDataHMap.put(slidingPanelName, slidingButtonData);
		}
	}

	/**
	 * @param slidingPanelName a sliding panel name to check
	 * 
	 * @return true if a given sliding panel name is contained in this
	 *         SlidingPanelConfigurator.
	 */
	public boolean contains(String slidingPanelName) {
		return slidingPanelDataHMap.containsKey(slidingPanelName);
	}

	/**
	 * @return a set of sliding panel names contained in this object.
	 */
	public Set<String> getSlidingPanelNames() {
		// The key set is a live view of the map, so later additions show up in it.
		return slidingPanelDataHMap.keySet();
	}

	/**
	 * @param slidingPanelName a sliding panel name.
	 * @return a array of SlidingButtonData.
	 */
	public SlidingButtonData[] getSlidingButtonData(String slidingPanelName) {
		// Returns null for an unknown name; otherwise the stored array itself.
		return slidingPanelDataHMap.get(slidingPanelName);
	}


}
