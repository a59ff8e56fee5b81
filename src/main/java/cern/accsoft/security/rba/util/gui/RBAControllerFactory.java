package cern.accsoft.security.rba.util.gui;

import cern.accsoft.security.rba.util.gui.RBAIntegratorContext.InitialLogin;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * This class provides methods to create and initialize RBAController objects.
 */
public class RBAControllerFactory {

  /**
   * Creates a RBAController object that controls the RBAController MVC pattern
   *
   * @param context RBAIntegratorContext with the information of the integrator to be created.
   * @return controller that controls the behaviours of the RBAController integration
   */
  public RBAController createController(RBAIntegratorContext context) {
    // Prepare the console
    if (context.getExternalFrame() != null) {
      // The logger is set before the controller is created, so messages from its constructor use
      // it.
      RBALog.setLogger(context.getExternalFrame().getConsoleLogger());
    } else {
      RBALog.setLogger(context.getLogger());
    }

    RBAController controller = new RBAController(context);
    initializeComponents(context, controller);

    // Optionally perform a login based on the given policy.
    performInitialLogin(context.getInitialLogin(), controller);
    return controller;
  }

  /**
   * Creates new model, view and controller objects and associate them using the MVC pattern.
   */
  private void initializeComponents(RBAIntegratorContext context, final RBAController controller) {
    // Initialize the view object for the GUI
    RBAIntegratorGUI theGUI;
    // The external frame takes precedence over the parent frame when the GUI is built.
    if (context.getExternalFrame() != null) {
      theGUI = new RBAIntegratorGUI(context.getExternalFrame());
    } else {
      theGUI = new RBAIntegratorGUI(context.getParentFrame());
    }

    // Remove application token when GUI shuts down
    if (context.getParentFrame() != null) {
      // Only windowClosing is handled, so a frame disposed without being closed keeps its
      // application token.
      context.getParentFrame().addWindowListener(new WindowAdapter() {
        @Override
        public void windowClosing(WindowEvent ev) {
          controller.removeApplicationToken();
        }
      });
    }

    // Set menu actions listener and set the menu itself
    RBAMenuActions actions = new RBAMenuActions(controller);
    theGUI.setActionHandler(actions);
    theGUI.setMenuAction(new RBAIntegratorMenu(actions));
    theGUI.setShowUserLabel(context.isShowUserLabel());

    // Registering this GUI provides the template that the getCtrl* methods clone, so it must
    // happen before any of them are called.
    controller.addIntegratorGui(theGUI);
  }

  private void performInitialLogin(InitialLogin initialLogin, RBAController controller) {
    // A null initialLogin throws NullPointerException. Any other value performs no login.
    switch (initialLogin) {
      case DEFAULT:
        // A DEFAULT login never shows the role picker, whatever the context says.
        controller.performLogin(false);
        break;
      case EXPLICIT:
        controller.loginExplicit();
        break;
      case LOCATION:
        controller.loginByLocation();
        break;
      default:
        break;
    }
  }
}
