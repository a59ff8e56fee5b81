package cern.accsoft.gui.beans;

import java.awt.Component;
import java.awt.Container;
import java.awt.FocusTraversalPolicy;

/**
 * This class implements a {@link FocusTraversalPolicy} that provide the desired navigation function between
 * WSButtons.
 * 
 */
final class WSButtonFocusTraversalPolicy extends FocusTraversalPolicy {

	/**
	 * Value used for invalid index.
	 */
	private static final int INVALID_INDEX = -1;
	/**
	 * It references the WSBContainer containing buttons with incrementing arrows.
	 */
	private WSBContainer wsbContainerUp;
	/**
	 * It references the WSBContainer containing buttons with decrementing arrows.
	 */
	private WSBContainer wsbContainerDown;
	
	/**
	 * Default constructor.
	 */
	public WSButtonFocusTraversalPolicy() {
	}

	/**
	 * Set up the components required.
	 * 
	 * @param wsbContainerUpArg
	 *            the container with incrementing arrows.
	 * @param wsbContainerDownArg
	 *            the container with decrementing arrows.
	 */
	public void setComponents(WSBContainer wsbContainerUpArg, WSBContainer wsbContainerDownArg) {
		wsbContainerUp = wsbContainerUpArg;
		wsbContainerDown = wsbContainerDownArg;
	}

	/**
	 * Return the default component to focus.
	 * 
	 * @param focusCycleRoot
	 *            The container from which this request originates.
	 * @return The first component
	 */
	@Override
	public Component getDefaultComponent(Container focusCycleRoot) {
		return (getFirstComponent(focusCycleRoot));
	}

	/**
	 * Return the first component to focus.
	 * 
	 * @param focusCycleRoot
	 *            The container from which this request originates.
	 * @return The first component
	 */
	@Override
	public Component getFirstComponent(Container focusCycleRoot) {
		int index1 = getFirstComponentIndex(wsbContainerUp);
		int index2 = getFirstComponentIndex(wsbContainerDown);

		// When both containers have a visible button, the lower index wins and a tie goes to the
		// up container.
		if (index1 != INVALID_INDEX && (index2 == INVALID_INDEX || index1 < index2)) {
			return (wsbContainerUp.getWSButtonArray()[index1]);
		}
		else if (index2 != INVALID_INDEX) {
			return (wsbContainerDown.getWSButtonArray()[index2]);
		}
		return null;
	}

	/**
	 * Return the last component to focus.
	 * 
	 * @param focusCycleRoot
	 *            The container from which this request originates.
	 * @return The last component
	 */
	@Override
	public Component getLastComponent(Container focusCycleRoot) {
		int index1 = getLastComponentIndex(wsbContainerUp);
		int index2 = getLastComponentIndex(wsbContainerDown);

		// A tie goes to the down container, and an up index is also chosen when the down container
		// has none, since INVALID_INDEX is -1.
		if (index1 != INVALID_INDEX && index1 > index2) {
			return (wsbContainerUp.getWSButtonArray()[index1]);
		}
		else if (index2 != INVALID_INDEX) {
			return (wsbContainerDown.getWSButtonArray()[index2]);
		}
		return null;
	}

	/**
	 * Return the component that should receive the focus after aComponent.
	 * 
	 * @param focusCycleRoot
	 *            The container from which this request originates.
	 * @param aComponent
	 *            The component that is currently focused.
	 * @return The next component
	 */
	@Override
	public Component getComponentAfter(Container focusCycleRoot, Component aComponent) {
		WSBContainer currentContainer = wsbContainerUp;
		int currentIndex = getComponentIndex(currentContainer, aComponent);

		if (currentIndex == INVALID_INDEX) {
			currentContainer = wsbContainerDown;
			currentIndex = getComponentIndex(currentContainer, aComponent);
		}

		if (currentIndex != INVALID_INDEX) {
			int index = currentIndex + 1;
			// Moving past the last index wraps to 0, so traversal cycles within the digit
			// positions.
			if (index >= currentContainer.getWSButtonCount()) {
				index = 0;
			}

			if (currentContainer.isVisibleButton(index)) {
				return (currentContainer.getWSButtonArray()[index]);
			}
			else if (getOtherWSBContainer(currentContainer).isVisibleButton(index)) {
				return (getOtherWSBContainer(currentContainer).getWSButtonArray()[index]);
			}
		}
		return null;
	}

	/**
	 * Return the component that should receive the focus before aComponent.
	 * 
	 * @param focusCycleRoot
	 *            - The container from which this request originates.
	 * @param aComponent
	 *            - The component that is currently focused.
	 * @return The previous component
	 */
	@Override
	public Component getComponentBefore(Container focusCycleRoot, Component aComponent) {
		WSBContainer currentContainer = wsbContainerUp;
		int currentIndex = getComponentIndex(currentContainer, aComponent);

		if (currentIndex == INVALID_INDEX) {
			currentContainer = wsbContainerDown;
			currentIndex = getComponentIndex(currentContainer, aComponent);
		}

		if (currentIndex != INVALID_INDEX) {
			int index = currentIndex - 1;
			// Moving before index 0 wraps to the last index.
			if (index < 0) {
				index = currentContainer.getWSButtonCount() - 1;
			}

			if (currentContainer.isVisibleButton(index)) {
				return (currentContainer.getWSButtonArray()[index]);
			}
			else if (getOtherWSBContainer(currentContainer).isVisibleButton(index)) {
				return (getOtherWSBContainer(currentContainer).getWSButtonArray()[index]);
			}
		}
		return null;
	}

	/**
	 * Retrieve the index of the first available button from a given wsbContainerArg.
	 * 
	 * @param wsbContainerArg
	 *            the container to consider.
	 * @return the first available button.
	 */
	private int getFirstComponentIndex(WSBContainer wsbContainerArg) {
		if (wsbContainerArg != null) {
			WSButton[] wsbArray = wsbContainerArg.getWSButtonArray();
			for (int i = 0; i < wsbArray.length; i++) {
				if (wsbArray[i].isVisible()) {
					return (i);
				}
			}
		}
		return (INVALID_INDEX);
	}

	/**
	 * Retrieve the index of the last available button from a given wsbContainerArg.
	 * 
	 * @param wsbContainerArg
	 *            the container to consider.
	 * @return the last available button.
	 */
	private int getLastComponentIndex(WSBContainer wsbContainerArg) {
		if (wsbContainerArg != null) {
			WSButton[] wsbArray = wsbContainerArg.getWSButtonArray();
			for (int i = wsbArray.length - 1; i >= 0; i--) {
				if (wsbArray[i].isVisible()) {
					return (i);
				}
			}
		}
		return (INVALID_INDEX);
	}

	/**
	 * Retrieve the wsbContainer that is not currentContainerArg.
	 * 
	 * @param currentContainerArg
	 *            the currentWSBContainer.
	 * @return the other wsbContainer.
	 */
	private WSBContainer getOtherWSBContainer(WSBContainer currentContainerArg) {
		// Any argument other than the up container, including null, maps to the up container.
		if (currentContainerArg == wsbContainerUp) {
			return (wsbContainerDown);
		}
		return (wsbContainerUp);
	}

	/**
	 * Retrieve the index of the comp buttons from the array of buttons.
	 * 
	 * @param wsbContainerArg
	 *            {@link WSBContainer } to consider.
	 * @param comp
	 *            {@link Component} to be retrieved.
	 * @return the intex of comp buttons.
	 */
	private int getComponentIndex(WSBContainer wsbContainerArg, Component comp) {
		if (wsbContainerArg != null) {
			WSButton[] wsbArray = wsbContainerArg.getWSButtonArray();
			// Scans from the end; the result is the same as a forward scan because each button
			// appears once.
			for (int i = wsbArray.length - 1; i != -1; i--) {
				if (wsbArray[i].equals(comp)) {
					return (i);
				}
			}
		}
		return (INVALID_INDEX);
	}
}
