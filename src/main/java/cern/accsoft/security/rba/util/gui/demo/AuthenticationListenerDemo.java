/*
 * Opens the main ExternalFrame showing a ticking TimeLabel, integrates RBAC into it with an
 * initial login by location, and registers an instance of this class as the authentication
 * listener. Each login, logout and token-expiry callback then prints the program title and the
 * current time to standard output.
 */
package cern.accsoft.security.rba.util.gui.demo;

import cern.accsoft.gui.frame.ExternalFrame;
import cern.accsoft.gui.frame.FrameManager;
import cern.accsoft.security.rba.util.gui.AuthenticationListener;
import cern.accsoft.security.rba.util.gui.RBAIntegrator;
import cern.accsoft.security.rba.util.gui.RBAIntegratorContext;
import cern.accsoft.security.rba.util.gui.RBAIntegratorContextBuilder;

import java.util.Date;

import javax.swing.JLabel;

/**
 * Demonstration of the {@link AuthenticationListener} interface.
 */
public class AuthenticationListenerDemo implements AuthenticationListener {

  private static final String PROGRAM_TITLE = "Authentication Listener Test";
  private static JLabel TIME_LABEL;

  /**
   * Runs when the class is loaded, before main, so the log4j property is already set when the
   * label, frame and integrator are created.
   */
  static
  {
    System.setProperty("log4j.configuration", "cern/accsoft/security/rba/util/gui/log4j-tests.properties");
    
    TIME_LABEL = new TimeLabel(PROGRAM_TITLE);
  }

  /**
   * Run the test.
   * 
   * @param args
   *          ignored.
   */
  public static void main(String[] args) {

    ExternalFrame externalFrame = FrameManager.getInstance().getMainFrame();
    externalFrame.setTitle(PROGRAM_TITLE);
    externalFrame.setRootComponent(TIME_LABEL);
    externalFrame.setSize(900, 150);
    externalFrame.setConsoleVisible(true);
    externalFrame.setConsoleHeight(400);
    externalFrame.setVisible(true);

    RBAIntegratorContextBuilder builder = RBAIntegratorContextBuilder.newInstance();
    builder.setExternalFrame(externalFrame);
    builder.setApplicationName(PROGRAM_TITLE);
    builder.setInitialLogin(RBAIntegratorContext.InitialLogin.LOCATION);

    RBAIntegrator rba = RBAIntegrator.integrateRBAC(builder.buildContext());
    rba.setAuthenticationListener(new AuthenticationListenerDemo());
  }

  @Override
  public void loginPerformed() {
    // The padding after "at" makes all three prefixes 18 characters long, so the timestamps line
    // up in the console.
    System.out.println(PROGRAM_TITLE + ": loginPerformed() at  " + new Date());
  }

  @Override
  public void logoutPerformed() {
    System.out.println(PROGRAM_TITLE + ": logoutPerformed() at " + new Date());
  }

  @Override
  public void tokenExpired() {
    System.out.println(PROGRAM_TITLE + ": tokenExpired() at    " + new Date());
  }
}
