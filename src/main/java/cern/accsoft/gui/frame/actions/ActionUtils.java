package cern.accsoft.gui.frame.actions;

import cern.accsoft.gui.frame.spi.beans.SimpleBeanInvoker;

import java.awt.event.ActionEvent;
import java.beans.EventHandler;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.KeyStroke;

import org.jdesktop.swingx.action.ActionContainerFactory;
import org.jdesktop.swingx.action.ActionFactory;
import org.jdesktop.swingx.action.ActionManager;
import org.jdesktop.swingx.action.BoundAction;
import org.jdesktop.swingx.action.TargetableAction;

/**
 * A static collection of tools useful for actions.
 */

public class ActionUtils {
	/**
	 * Constant key value that is used for actions that should show their text always on the toolbar.
	 */
	public static final String SHOW_ACTION_TEXT_IN_TOOLBAR = "showActionText"; 
	
	/**
	 * Created on first use by getContainerFactory and then shared by every button and menu built
	 * here.
	 */
	private static ActionContainerFactory actionContainerFactory;

    private ActionUtils() {
	  	// disabling instantiation of this class.
    }
    
   
	/**
	 * defined a new TargetableAction based on the id and name given as parameters. It is registered at the action
	 * manager. Neither mnemonic nor icon is given. The name is taken as tooltip as well as
	 * short and long description (button, menu)
	 * 
	 * @param id
	 * @param name
	 * 
	 * @return the newly created instance (registered and decorated)
	 */
	public static TargetableAction defineTargetableAction(String id, String name) {
		return defineTargetableAction(id,name,null,null);
	}
	
	/**
	 * defined a new TargetableAction based on the id, name, mnemonic and icon given as parameters. It is registered at
	 * the action manager. The name is taken as tooltip as well as short and long description (button, menu)
	 * 
	 * @param id
	 * @param name
	 * @param mnemonic
	 * @param icon
	 * @return the newly created instance (registered and decorated)
	 */
	public static TargetableAction defineTargetableAction(String id, String name, String mnemonic, Icon icon) {
		return defineTargetableAction(id,name,mnemonic,icon,name);
	}
	
	
	/**
	 * defined a new TargetableAction based on the id, name, mnemonic, icon and a specified tooltip given as parameters. 
	 * It is registered at the action manager.
	 * 	  
	 * @param id
	 * @param name
	 * @param mnemonic
	 * @param icon
	 * @param tooltip 
	 * @return the newly created instance (registered and decorated)
	 */
	public static TargetableAction defineTargetableAction(String id, String name, String mnemonic, Icon icon, String tooltip) {
		return defineTargetableAction(id,name,mnemonic,icon,tooltip,false,null);
	}
	
	/**
	 * Full form behind the shorter overloads. A null tooltip falls back to the name, and the same
	 * text serves as short and long description while the same icon fills both icon slots. The
	 * action is registered with the ActionManager singleton so it can later be looked up by id.
	 */
	public static TargetableAction defineTargetableAction(String id, 
			String name, String mnemonic, Icon icon, String tooltip, boolean toggle, String group) {
		TargetableAction action = ActionFactory.createTargetableAction(id, name, mnemonic, toggle, group);
		
		String desc = (tooltip!=null) ? tooltip : name;
		ActionFactory.decorateAction(action, desc, desc, icon, icon, null);
		
		ActionManager.getInstance().addAction(action);
        
		return action;
	}
	
	/**
	 * defined a new BoundAction based on the id and name given as parameters. It is registered at the action
	 * manager. Neither mnemonic nor icon is given. The name is taken as tooltip as well as
	 * short and long description (button, menu)
	 * 
	 * @param id
	 * @param name
	 * 
	 * @return the newly created instance (registered and decorated)
	 */
	public static BoundAction defineBoundAction(String id, String name) {
		return defineBoundAction(id,name,null,null);
	}
	
	/**
	 * define a new BoundAction based on the id, name, mnemonic and icon given as parameters. It is registered at the
	 * action manager. The name is taken as tooltip as well as short and long description (button, menu)
	 * 
	 * @param id
	 * @param name
	 * @param mnemonic
	 * @param icon
	 * @return the newly created instance (registered and decorated)
	 */
	public static BoundAction defineBoundAction(String id, String name, String mnemonic, Icon icon) {
		return defineBoundAction(id,name,mnemonic,icon,name);
	}
	
	
	/**
	 * defined a new BoundAction based on the id, name, mnemonic, icon and a specified tooltip given as parameters. 
	 * It is registered at the action manager.
	 * 	  
	 * @param id
	 * @param name
	 * @param mnemonic
	 * @param icon
	 * @param tooltip 
	 * @return the newly created instance (registered and decorated)
	 */
	public static BoundAction defineBoundAction(String id, String name, String mnemonic, Icon icon, String tooltip) {
		return defineBoundAction(id, name, mnemonic, icon, tooltip, false, null);
	}
	
	/**
	 * Same as defineTargetableAction, but builds a BoundAction.
	 */
	public static BoundAction defineBoundAction(String id, 
			String name, String mnemonic, Icon icon, String tooltip, boolean toggle, String group) {
		BoundAction action = ActionFactory.createBoundAction(id, name, mnemonic, toggle, group);
		
		String desc = (tooltip!=null) ? tooltip : name;
		ActionFactory.decorateAction(action, desc, desc, icon, icon, null);
                
        ActionManager.getInstance().addAction(action);
                
		return action;
	}
	
	
	public static AbstractButton createButton(Object id) {
		ActionManager manager = ActionManager.getInstance();
		return getContainerFactory().createButton(manager.getAction(id));
	}
	
	/**
	 * Null entries become separators and other entries are looked up as action ids. Only the first
	 * character of mnemonic is used, so an empty or null mnemonic throws.
	 */
	public static JMenu createJMenu(String title, String mnemonic, Object[] entries) {
		ActionManager manager = ActionManager.getInstance();
		ActionContainerFactory factory = getContainerFactory();

		JMenu menu = new JMenu(title);
		menu.setMnemonic((mnemonic.charAt(0)));

		for (Object entry: entries) {
			if (entry!=null) {
				menu.add(factory.createMenuItem(manager.getAction(entry),menu));
			}
			else {
				menu.addSeparator();
			}
		}
		
		return menu;
	}
	
	/**
	 * Returns a proxy built by java.beans.EventHandler that calls handlerMethodName on handler.
	 */
	public static Action createHandlerAction(Object handler, String handlerMethodName) {
		return EventHandler.create(Action.class,handler,handlerMethodName);
	}
	
	
	/**
	 * takes an actionId of an action that should be bound to the given component. It is triggered if a specific
	 * key combination is pressed. As long as the actionId is a bound action and the key for the action specified,
	 * everything will work. The specified event handler method will be called on the given component itself.
	 * So the method must be implemented there.
	 * 
	 * Takes action from ActionManager to register action and keystroke  
	 * 
	 * @param comp
	 * @param actionId
	 * @param handlerMethodName
	 */
	public static void bindActionToComponent(JComponent comp, Object actionId, String handlerMethodName) {
		bindActionToComponent(comp,actionId,comp,handlerMethodName);
	}
	
	
	public static void bindActionToComponent(JComponent comp, Object actionId, Object target, String methodName) {
		bindActionToComponent(comp,actionId,target,methodName,null);
	}
	
	/**
	 * Binds an action invoking the given method with the given arguments on the target to the component.
	 * 
	 * @param comp
	 * @param actionId
	 * @param target
	 * @param methodName
	 * @param args
	 */
	public static void bindActionToComponent(JComponent comp, Object actionId, Object target, String methodName, Object[] args) {
		// The invoker is built once at bind time, so target, method name and arguments stay fixed
		// for the lifetime of the binding.
		SimpleBeanInvoker invoker = new SimpleBeanInvoker(target,methodName,args);
		Action execAction = new AbstractAction() {
			public void actionPerformed(ActionEvent evt) {
				// Failures are printed, together with their cause, instead of being thrown back
				// into Swing event dispatch.
				try {
					invoker.execute();
				} catch (Exception e) {
					e.printStackTrace();
					if (e.getCause() != null) {
						e.getCause().printStackTrace();
					}
				}
			}
		};
		// The entry is keyed by actionId, the same key used below to look up the accelerator.
		comp.getActionMap().put(actionId,execAction);
		
		registerKeyStroke(comp, actionId);
	}
	
	
	/**
	 * Registers a keystroke only when actionId names a targetable action whose accelerator is a
	 * KeyStroke or a string that KeyStroke.getKeyStroke can parse; otherwise nothing is
	 * registered.
	 */
	private static void registerKeyStroke(JComponent comp, Object actionId) {
		Action action = ActionManager.getInstance().getTargetableAction(actionId);
		Object accelerator = null;
		
		if (action != null) {
			accelerator = action.getValue(Action.ACCELERATOR_KEY);
		}
		
		KeyStroke keyStroke = null;
		
		if (accelerator instanceof KeyStroke) {
			keyStroke = (KeyStroke)accelerator;
		} else if (accelerator instanceof String) {
			keyStroke = KeyStroke.getKeyStroke((String)accelerator);
		}
		
		if (keyStroke != null) {
			// Fires while comp or any of its descendants has focus.
			comp.registerKeyboardAction(action,keyStroke, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		}
	}
		
	private static ActionContainerFactory getContainerFactory() {
		if (actionContainerFactory == null) {
			actionContainerFactory = new ActionContainerFactory(ActionManager.getInstance());
		}
		
		return actionContainerFactory;
	}
}
