package cern.accsoft.gui.beans;

/**
 * Callback used by TabbedPaneCloseButtonUI to confirm and close tabs.
 */
public interface TabbedPaneCloseable {

	/**
	 * Returns true if closing a tab needs confirmation, false otherwise.
	 * @return true if closing a tab needs confirmation, false otherwise
	 */
	public boolean isConfirmCloseNeeded();
	
	/**
	 * Perform the close action on the selected tab.
	 * 
	 * @param index the index of the selected tab 
	 * to be closed
	 */
	public void closeTab(int index);

}
