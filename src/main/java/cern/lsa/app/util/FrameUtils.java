/*
 * Fills an application frame's toolbar with selector buttons for actions already registered in the
 * shared ActionManager. An accelerator button is added when its action exists, and the three
 * context-family buttons are added only when all of them exist. Refresh-cache actions from
 * SelectionManager are installed first. The toolbar is then set back on the frame.
 */
package cern.lsa.app.util;

import cern.accsoft.gui.frame.AppFrame;
import cern.lsa.app.selection.spi.SelectionManager;
import cern.lsa.domain.settings.ContextFamily;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JToolBar;

import org.jdesktop.swingx.action.ActionContainerFactory;
import org.jdesktop.swingx.action.ActionManager;

/**
 * Utility methods for frame setup.
 * 
 */
public class FrameUtils {

  /**
   * Adds accelerator and context family selectors to the application's frame
   * tool bar, if the corresponding actions have been registered to the
   * ActionManager.
   * 
   * @param frame
   *          the AppFrame
   */
  public static void setupFrame(final AppFrame frame) {

    ActionManager actionManager = ActionManager.getInstance();

    ActionContainerFactory factory = new ActionContainerFactory(actionManager);

    // Registration of an action is what decides visibility; no action means no button.
    boolean isAcceleratorActionVisible = actionManager.getAction("select.accelerator") != null;
    // The three family buttons are all or nothing, so a partial registration shows none of them.
    boolean isRootContextSelectorVisible = //
        actionManager.getAction("select.contextFamily" + ContextFamily.SUPERCYCLE) != null //
            && actionManager.getAction("select.contextFamily" + ContextFamily.CYCLE) != null //
            && actionManager.getAction("select.contextFamily" + ContextFamily.BEAMPROCESS) != null;

    JToolBar toolbar = frame.getToolBar();

    // A frame without a toolbar gets a new empty one, which is attached at the end.
    if (toolbar == null) {
      toolbar = new JToolBar();
    }

    // Refresh Cache Button(s):
    SelectionManager.getInstance().initRefreshCacheActions(toolbar);

    // The accelerator button goes in at position 0, so it comes before whatever is already there.
    if (isAcceleratorActionVisible) {
      toolbar.add(createButton(actionManager.getAction("select.accelerator"), true), 0);
    }

    // Positions 2 to 4 need the toolbar to already hold at least two components at this point,
    // because Container.add rejects an index beyond the current count.
    if (isRootContextSelectorVisible) {
      toolbar.add(factory.createButton(actionManager.getAction("select.contextFamily" + ContextFamily.SUPERCYCLE)), 2);
      toolbar.add(factory.createButton(actionManager.getAction("select.contextFamily" + ContextFamily.CYCLE)), 3);
      toolbar.add(factory.createButton(actionManager.getAction("select.contextFamily" + ContextFamily.BEAMPROCESS)), 4);
    }
    // Setting the toolbar again is what attaches a newly created one to the frame.
    frame.setToolBar(toolbar);
  }

  /**
   * Buttons are made non-focusable, so clicking them leaves keyboard focus where it was. With
   * showText false, only the action's icon would show.
   */
  private static AbstractButton createButton(Action action, boolean showText) {
    JButton btn = new JButton(action);
    btn.setFocusable(false);
    if (!showText) {
      btn.setText("");
    }

    return btn;
  }

}
