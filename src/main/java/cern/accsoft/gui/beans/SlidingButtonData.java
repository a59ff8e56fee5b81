package cern.accsoft.gui.beans;

import cern.accsoft.commons.util.Assert;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

/**
 * 
 * SlidingButton and application configuration.
 * 
 */
public class SlidingButtonData {

	/** Label of the button is different with the panel title (title + .. + label).
	 */
	String label;

	/**
	 * Label is required; it is the button key in SlidingButtonPanel and the second part of the
	 * title.
	 */
	String tooltip;

	/** Class name of the application panel */
	String appClass;

	ImageIcon icon;

	/**
	 * Null until the first load, then the cached instance reused by every later load.
	 */
	JPanel appPanel;

	boolean isVisible;

	/**
	 * if you don't like the loadInTask aspect (in case you don't need waitCursor, progress bar ...) set this flag to
	 * false
	 */
	boolean loadInTask = true;

	/**
	 * @param label
	 *            Label of the button
	 * @param tooltip
	 *            the tooltip
	 * @param appClass
	 *            the application class
	 * @param icon
	 *            the icon
	 * @param isVisible
	 *            Initial state of the SlidingButton
	 * @param loadInTask
	 *            set to true to create the application in a Task
	 */
	public SlidingButtonData(final String label, String tooltip, String appClass, final ImageIcon icon,
	    boolean isVisible, boolean loadInTask) {
		// Only label and appClass are required. tooltip and icon may be null; a null icon leaves
		// the button without an image.
		Assert.notNull(label);
		Assert.notNull(appClass);
		this.label = label;
		this.tooltip = tooltip;
		this.appClass = appClass;
		this.icon = icon;
		this.isVisible = isVisible;
		this.loadInTask = loadInTask;
	}

	public void setAppPanel(JPanel appPanel) {
		this.appPanel = appPanel;
	}

}
