package cern.accsoft.gui.frame.spi.actions;

import java.awt.Component;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.FocusManager;
import javax.swing.JComponent;

import org.jdesktop.swingx.action.ActionManager;
import org.jdesktop.swingx.action.BoundAction;
import org.jdesktop.swingx.action.TargetManager;
import org.jdesktop.swingx.action.Targetable;
import org.jdesktop.swingx.action.TargetableAction;

/**
 * This is an extension of the SwingX ActionManager which enables/disables the targetable actions when the
 * permanent focus owner changes and loads missing actions from the global actions definition.
 * 
 */
public class ActionManagerExt extends ActionManager implements PropertyChangeListener {
	
	public ActionManagerExt() {
		super();
		
		FocusManager focusManager = FocusManager.getCurrentManager();
		// Every change of the permanent focus owner re-evaluates the enabled state of all
		// targetable actions through propertyChange.
		focusManager.addPropertyChangeListener("permanentFocusOwner", this);
	}
	
	/**
	 * Override to enable the bound action once a callback is registered.
	 */
	public void registerCallback(Object id, Object handler, String methodname) {
		super.registerCallback(id, handler, methodname);
		// Only bound actions are enabled here; registering a callback for an unknown id leaves
		// nothing to enable.
		if (getBoundAction(id) != null) {
			setEnabled(id, true);
		}
	}
	
	/**
	 * Override in order to update toolbar and menu items when action was added to action
	 * manager.
	 */
	public Action addAction(Object id, Action action) {
		super.addAction(id, action);
		
		if (action instanceof BoundAction) {
			BoundAction ba = (BoundAction) action;
			ActionListener[] aListeners = ba.getActionListeners();
			// A bound action without listeners has no handler yet, so it starts disabled until
			// registerCallback adds one.
			if (aListeners == null || aListeners.length == 0) {
				setEnabled(id, false);
			}
		} else if (action instanceof TargetableAction) {
			// Only the new id is re-evaluated, against the current focus owner and targets, so the
			// action starts with the right state.
			updateTargetableActions(new Object[] { id });
		}
		
		return action;
	}
	
	/**
	 * Override in order to try to load the action definition from an xml file..
	 */
	public Action getAction(Object id) {
		Action action = super.getAction(id);
		
		// Ids unknown to the manager fall back to the global definitions; a loaded action is
		// registered so later lookups skip the loader.
		if (action == null) {
			// A null id throws here, because toString is called before any lookup.
			action = GlobalActionsLoader.getInstance().loadAction(id.toString());
			if (action != null) {
				addAction(action);
			}
		}
		
		return action;
	}
	
	/**
	 * @see PropertyChangeListener#propertyChange(PropertyChangeEvent)
	 */
	public void propertyChange(PropertyChangeEvent evt) {
		updateTargetableActions();
	}
	
	/**
	 * Enables/disables all targetable actions after that current component has changed.
	 */
	public void updateTargetableActions() {
		// Takes every registered targetable id, so the cost grows with the number of actions on
		// each focus change.
		updateTargetableActions(getTargetableActionsIDs());
	}
	
	/**
	 * Enables/disables all targetable actions after that current component has changed. Takes into
	 * account the action map of the current component.
	 */
	protected void updateTargetableActions(Object[] targetableActionsIDs) {
		TargetManager manager = TargetManager.getInstance();
		Targetable target = manager.getTarget();
		Targetable[] targetsList = manager.getTargets();
		// This map is always empty, so the application-actions check in hasTarget never enables
		// anything.
		ActionMap applicationActions = new ActionMap();
		// A null focus owner gives an empty component map, leaving only the target manager to
		// enable actions.
		Component comp = FocusManager.getCurrentManager().getPermanentFocusOwner();
		Map<Object, Object> componentActions = getActionsSupportedByComponent(comp);
		for (int i = 0; i < targetableActionsIDs.length; i++) {
			if (hasTarget(targetableActionsIDs[i], target, targetsList, applicationActions, componentActions)) {
				setEnabled(targetableActionsIDs[i], true);
			} else {
				setEnabled(targetableActionsIDs[i], false);
			}
		}
	}
	
	/**
	 * @param comp
	 *            the component
	 * @return a map with the names of the actions supported by this component.
	 */
	protected Map<Object, Object> getActionsSupportedByComponent(Component comp) {
		Object[] ids;
		ActionMap map;
		Map<Object, Object> actionsIDs = new HashMap<Object, Object>();
		// Walks from the focused component up to the root, so an action key bound on any ancestor
		// counts as supported.
		while (comp != null) {
			if (comp instanceof JComponent) {
				map = ((JComponent) comp).getActionMap();
				ids = map.keys();
				if (ids != null) {
					for (int i = 0; i < ids.length; i++) {
						// Keys only matter for containsKey, so each key is stored as its own value
						// and duplicates collapse.
						actionsIDs.put(ids[i], ids[i]);
					}
				}
			}
			comp = comp.getParent();
		}
		return actionsIDs;
	}
	
	
	/**
	 * Returns an array with the IDs of the Targetable actions
	 * 
	 * @return an array with the IDs of the Targetable actions
	 */
	protected Object[] getTargetableActionsIDs() {
		Object id;
		List<Object> targetableActions = new ArrayList<Object>();
		Set<?> actionIDs = getActionIDs();
		if (actionIDs != null) {
			Iterator<?> iter = actionIDs.iterator();
			while (iter.hasNext()) {
				id = iter.next();
				if (isTargetableAction(id)) {
					targetableActions.add(id);
				}
			}
		}
		return targetableActions.toArray();
	}
	
	/**
	 * @param actionId
	 * @param currentTarget
	 * @param targetsList
	 * @param applicationActions
	 * @param currentComponentActions
	 * @return true if the actions must be enabled.
	 */
	private boolean hasTarget(Object actionId, Targetable currentTarget, Targetable[] targetsList,
			ActionMap applicationActions, Map<Object, Object> currentComponentActions) {
		// Checks run from cheapest and most specific, the focused component's hierarchy, to the
		// registered targets; the first match enables.
		if (currentComponentActions.containsKey(actionId)) {
			return true;
		}
		if (currentTarget != null) {
			if (currentTarget.hasCommand(actionId)) {
				return true;
			}
		}
		for (int i = 0; i < targetsList.length; i++) {
			if (targetsList[i].hasCommand(actionId)) {
				return true;
			}
		}
		if (applicationActions.get(actionId) != null) {
			return true;
		}
		return false;
	}
	
}
