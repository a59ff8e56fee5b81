package cern.accsoft.security.rba.util.gui.demo;

import cern.accsoft.gui.frame.ExternalFrame;
import cern.accsoft.gui.frame.FrameManager;
import cern.accsoft.security.rba.util.gui.RBAIntegrator;
import cern.accsoft.security.rba.util.gui.RBAIntegratorContext;
import cern.accsoft.security.rba.util.gui.RBAIntegratorContextBuilder;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JToolBar;
import javax.swing.WindowConstants;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Contains demonstration of the app integration with the {@link RBAIntegrator}.
 */
public class RBAIntegratorDemo {

  /**
   * Stays null until main assigns it; entry points that pass it to setLogger before main has run
   * pass null.
   */
  private static Logger LOGGER = null;

  private static final String PROGRAM_TITLE = "RBA Integrator Demo";
  /**
   * One label instance is shared by all entry points; a Swing component has a single parent, so
   * adding it to a second container removes it from the first.
   */
  private static JLabel TIME_LABEL = new TimeLabel(PROGRAM_TITLE);

  /**
   * Alias of PROGRAM_TITLE, so every frame in this class shares one title.
   */
  private static final String FULL_PROGRAM_TITLE = PROGRAM_TITLE;

  /**
   * Test application for the {@link RBAIntegrator}
   * 
   * @param args
   *          : not used
   */
  public static void main(String[] args) {
    // These properties are set before the logger is obtained on the next lines, so the logging
    // setup reads them at first use.
    System.setProperty("rbac.setup", "TEST");
    System.setProperty("log4j.debug", "true");
    System.setProperty("log4j.configuration", "cern/accsoft/security/rba/util/gui/log4j-tests.properties");

    LOGGER = LoggerFactory.getLogger(RBAIntegratorDemo.class);

    System.out.println("Starting.....");
    
    // Only this entry point runs; the other static methods are alternative integrations.
    integrateExternalFrameFullLoginDialog();
  }

  /**
   * Test embedding a JFrame, supplying a logger.
   */
  static public void integrateJFrame() {
    JFrame frame = new JFrame();

    frame.setTitle(FULL_PROGRAM_TITLE);

    frame.add(TIME_LABEL, BorderLayout.CENTER);

    // Closing this frame ends the whole JVM.
    frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

    // Create and register the RBAIntegrator for the application
    RBAIntegratorContextBuilder builder = RBAIntegratorContextBuilder.newInstance();
    builder.setParentFrame(frame);
    builder.setApplicationName("RBAC Tester JFrame");
    builder.setLogger(LOGGER);
    RBAIntegrator rba = RBAIntegrator.integrateRBAC(builder.buildContext());

    // The toolbar is only available after integrateRBAC has built the integrator.
    JToolBar tb = rba.getCtrlToolBar();

    // Add the RBA stuff to the frame and show it
    frame.add(tb, BorderLayout.NORTH);
    frame.setSize(900, 150);
    frame.setVisible(true);
  }

  /**
   * Test embedding into an ExternalFrame with the default login dialog.
   */
  static public void integrateExternalFrameReducedLoginDialog() {
    ExternalFrame externalFrame = FrameManager.getInstance().getMainFrame();
    externalFrame.setTitle(FULL_PROGRAM_TITLE);
    externalFrame.setRootComponent(TIME_LABEL);
    externalFrame.setSize(900, 150);
    externalFrame.setConsoleVisible(true);
    externalFrame.setConsoleHeight(400);
    externalFrame.setVisible(true);

    RBAIntegratorContextBuilder builder = RBAIntegratorContextBuilder.newInstance();
    builder.setExternalFrame(externalFrame);
    builder.setApplicationName("RBAC Tester ExternalFrame");

    RBAIntegrator.integrateRBAC(builder.buildContext());
  }

  /**
   * Test embedding into an ExternalFrame, this time with the full login
   * dialog and an initial login by location.
   */
  static public void integrateExternalFrameFullLoginDialog() {
    ExternalFrame externalFrame = FrameManager.getInstance().getMainFrame();
    externalFrame.setTitle(FULL_PROGRAM_TITLE);
    externalFrame.setRootComponent(TIME_LABEL);
    externalFrame.setSize(900, 150);
    externalFrame.setConsoleVisible(true);
    externalFrame.setConsoleHeight(400);
    externalFrame.setVisible(true);

    RBAIntegratorContextBuilder builder = RBAIntegratorContextBuilder.newInstance();
    builder.setExternalFrame(externalFrame);
    builder.setApplicationName("RBAC Tester ExternalFrame");
    // The role picker is turned off while the full login dialog and the user label are turned on.
    builder.setShowRolePicker(false);

    builder.setFullLoginDialog(true);
    builder.setShowUserLabel(true);
    builder.setInitialLogin(RBAIntegratorContext.InitialLogin.LOCATION);

    RBAIntegrator.integrateRBAC(builder.buildContext());
  }

  /**
   * Test embedding into an unassociated ExternalFrame, placing the RBA
   * controls "manually".
   */
  static public void integrateIndependentExternalFrame() {

    // Create the RBA integrator before the GUI
    RBAIntegratorContextBuilder builder = RBAIntegratorContextBuilder.newInstance();
    builder.setApplicationName(FULL_PROGRAM_TITLE);
    builder.setLogger(LOGGER);

    RBAIntegrator rba = RBAIntegrator.integrateRBAC(builder.buildContext());

    // Now create the GUI
    ExternalFrame externalFrame = FrameManager.getInstance().getMainFrame();
    externalFrame.setTitle(FULL_PROGRAM_TITLE);
    externalFrame.setSize(900, 150);
    externalFrame.setConsoleVisible(true);
    externalFrame.setConsoleHeight(400);

    Box b = Box.createVerticalBox();
    b.add(rba.getCtrlContainer());
    b.add(TIME_LABEL);
    externalFrame.setRootComponent(b);
    externalFrame.setVisible(true);
  }

  /**
   * Show the RBA controls on a menu.
   */
  static public void integrateOnMenu() {
    // Create the RBA integrator before the GUI
    RBAIntegratorContextBuilder builder = RBAIntegratorContextBuilder.newInstance();
    builder.setApplicationName(FULL_PROGRAM_TITLE);
    builder.setLogger(LOGGER);

    RBAIntegrator rba = RBAIntegrator.integrateRBAC(builder.buildContext());

    // Now create the GUI
    ExternalFrame externalFrame = FrameManager.getInstance().getMainFrame();
    externalFrame.setTitle(FULL_PROGRAM_TITLE);
    externalFrame.setSize(900, 150);
    externalFrame.setConsoleVisible(true);
    externalFrame.setConsoleHeight(400);

    // Heavyweight popups let the Actions menu draw over the frame's other components instead of
    // being clipped beneath them.
    JPopupMenu.setDefaultLightWeightPopupEnabled(false);

    JMenuBar menuBar = new JMenuBar();
    JMenu menu = new JMenu("Actions");
    menuBar.add(menu);
    JMenuItem rbaMenuItem = rba.getCtrlMenuItem();
    menu.add(rbaMenuItem);
    externalFrame.setJMenuBar(menuBar);
    externalFrame.setRootComponent(TIME_LABEL);
    externalFrame.setVisible(true);
  }

  /**
   * Opens a main frame and several additional {@link JFrame}s, each showing
   * the controls of the same {@link RBAIntegrator}. A button on the main frame
   * toggles the visibility of all child frames.
   */
  static public void integrateMultipleFrames() {
    final int numFrames = 5;
    int x = 100;
    int y = 50;

    ExternalFrame externalFrame = FrameManager.getInstance().getMainFrame();
    externalFrame.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
    externalFrame.setTitle(PROGRAM_TITLE);
    externalFrame.setRootComponent(TIME_LABEL);
    externalFrame.setSize(900, 150);
    externalFrame.setConsoleVisible(true);
    externalFrame.setConsoleHeight(400);
    externalFrame.setLocation(x, y);

    Box btnBox = Box.createVerticalBox();
    final List<JFrame> allFrames = new ArrayList<JFrame>();
    final JButton showBtn = new JButton("Show/hide all children");
    // The button stays disabled until every child frame is in allFrames, so a click cannot toggle
    // a partly built list.
    showBtn.setEnabled(false); // Will enable later after frames creation
    showBtn.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        // Each frame flips its own state, so frames hidden by other means end up opposite to the
        // rest.
        for (JFrame frame : allFrames) {
          if (frame != null) {
            frame.setVisible(!frame.isVisible());
          }
        }
      }
    });
    btnBox.add(showBtn);
    btnBox.add(new JLabel(" Multiple RBAIntegrator GUI instances "));
    btnBox.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2),
            BorderFactory.createLineBorder(Color.pink)));
    externalFrame.setRootComponent(btnBox);
    externalFrame.setVisible(true);
    // Child frames start 20 pixels to the right of the main frame; with its width of 900 and x of
    // 100 that is x = 1020.
    x += externalFrame.getSize().width + 20;

    RBAIntegratorContextBuilder builder = RBAIntegratorContextBuilder.newInstance();
    builder.setExternalFrame(externalFrame);
    builder.setApplicationName("RBAC Tester ExternaleFrame many GUIs");
    builder.setShowUserLabel(false);
    RBAIntegrator rba = RBAIntegrator.integrateRBAC(builder.buildContext());

    for (int i = 0; i < numFrames; i++) {
      JFrame newFrame = new JFrame();
      newFrame.setTitle("Extra Frame no. " + (i + 1));
      btnBox = Box.createVerticalBox();

      btnBox.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2),
              BorderFactory.createLineBorder(Color.blue)));

      // The same integrator hands out a control container for each child frame, so all five show
      // one login state.
      btnBox.add(rba.getCtrlContainer());

      btnBox.add(new JLabel(" Child no. " + (i + 1) + " "));

      newFrame.setContentPane(btnBox);
      newFrame.pack();
      newFrame.setLocation(new Point(x, y));
      newFrame.setVisible(true);
      allFrames.add(newFrame);

      // Children are stacked downward, each 5 pixels below the previous frame's packed height.
      y += newFrame.getSize().height + 5;
    }

    showBtn.setEnabled(true);
  }
  
  /**
   * Use the {@link RBAIntegrator} without any GUI controls.
   * 
   * The status of the user (logged username and roles) is obtained using
   * getter methods.
   */
  static public void integrateNoGui() {
    RBAIntegratorContextBuilder builder = RBAIntegratorContextBuilder.newInstance();
    builder.setApplicationName("Test No GUI");
    builder.setShowRolePicker(true);
    RBAIntegrator integrator = RBAIntegrator.integrateRBAC(builder.buildContext());
    System.out.println("Logged user: " + integrator.getLoggedUsername());
    System.out.println("User roles: " + Arrays.toString(integrator.getUserRoles()));

    // The user is logged out first, so the login that follows always starts from a logged-out
    // state.
    integrator.performLogout();
    integrator.performLogin();

    // When done with the UI, we can retrieve the logged user & roles
    System.out.println("Logged user: " + integrator.getLoggedUsername());
    System.out.println("User roles: " + Arrays.toString(integrator.getUserRoles()));
    // Exits explicitly because the integrator may keep non-daemon threads alive.
    System.exit(0);
  }
}
