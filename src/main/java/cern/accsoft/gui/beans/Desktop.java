package cern.accsoft.gui.beans;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.util.Arrays;

public class Desktop {

    private static final Desktop DESKTOP;

    /**
     * Flag for whether or not we're running on UNIX
     */
    private static final boolean IsUnix;

    static {
	// The OS name must equal one of these entries exactly after lowercasing; a longer name such as
	// "sunos 5" does not count as Unix.
	String OS = System.getProperty("os.name").toLowerCase();
	String[] UNIX_NAMES = { "linux", "unix", "freebsd", "aix", "sunos" };

	// store the result of whether or not the OS is a UNIX or not
	IsUnix = Arrays.asList(UNIX_NAMES).contains(OS);

	DESKTOP = new Desktop();
    }

    private Desktop() { /* Private, nothing to do here */
    }

    public static Desktop getDesktop() {
	return DESKTOP;
    }

    public static boolean isDesktopSupported() {
	return true;
    }

    public boolean isSupported(Action action) {
	return java.awt.Desktop.getDesktop().isSupported(
		Action.toJavaAwtDesktopAction(action));
    }

    public boolean isSupported(java.awt.Desktop.Action action) {
	// BROWSE is always reported as supported because browse() can fall back to external commands
	// on Unix even when AWT cannot browse.
	if (action.equals(java.awt.Desktop.Action.BROWSE)) {
	    return true;
	}
	return java.awt.Desktop.getDesktop().isSupported(action);
    }

    /**
     * Launches the user's default browser to display a specified URI.
     * 
     * @param uri
     *            the specified URI.
     * @throws IOException
     */
    public void browse(URI uri) throws IOException {
	// On Unix hosts the AWT browse path is bypassed entirely, so the result of isSupported(BROWSE)
	// has no bearing there; the boolean result of openUnixBrowser is dropped, so a failed launch
	// raises no IOException.
	if (IsUnix) {
	    openUnixBrowser(uri);
	} else {
	    java.awt.Desktop.getDesktop().browse(uri);
	}
    }

    /**
     * Launches the default editor for the specified File.
     * 
     * @param file
     *            the File to be edited.
     * @throws IOException
     */
    public void edit(File file) throws IOException {
	java.awt.Desktop.getDesktop().edit(file);
    }

    /**
     * Launches the mail composing window of the default mail client.
     * 
     * @throws IOException
     */
    public void mail() throws IOException {
	java.awt.Desktop.getDesktop().mail();
    }

    /**
     * Launches the mail client to create a message from the specified URI which should start with "mailto:".
     * 
     * @param mailtoURI
     *            the URI for the message to be sent, <code>mailto:</code> in
     *            particular.
     * @throws IOException
     */
    public void mail(URI mailtoURI) throws IOException {
	java.awt.Desktop.getDesktop().mail(mailtoURI);
    }

    /**
     * Opens the specified file.
     * 
     * @param file
     *            the file to be opened.
     * @throws IOException
     */
    public void open(File file) throws IOException {
	java.awt.Desktop.getDesktop().open(file);
    }

    /**
     * Prints the specified file using the application associated with that file
     * (if any).
     * 
     * @param file
     *            the file to be printed.
     * @throws IOException
     */
    public void print(File file) throws IOException {
	java.awt.Desktop.getDesktop().print(file);
    }

    /**
     * Try to open a web URL in the system's default Unix browser.
     * 
     * @param uri
     *            the URI to open
     * @return <code>true</code> if a browser was launched
     */
    private static boolean openUnixBrowser(URI uri) {
	// A browser command set through this system property wins, and true is returned whether or not
	// that command actually started.
	if (System.getProperty("cern.accsoft.gui.beans.linux.browser") != null) {
	    execute(System.getProperty("cern.accsoft.gui.beans.linux.browser"),
		    uri);
	    return true;
	}
	// Launchers are tried in this fixed order and the first one whose process is still alive stops
	// the search.
	if (execute("xdg-open", uri)) {
	    return true;
	}
	if (execute("gnome-open", uri)) {
	    return true;
	}
	if (execute("kde-open", uri)) {
	    return true;
	}
	if (execute("firefox", uri)) {
	    return true;
	}
	return false;
    }

    /**
     * Try to execute the given command with the URI as argument.
     * 
     * @param uri
     *            the uri to open
     * @return <code>true</code> if the started process is still running
     */
    private static boolean execute(final String command, URI uri) {
	// The URI is passed as its own argument rather than joined into a command string, so spaces in
	// it are not split by exec.
	String[] params = new String[] { command, uri.toASCIIString() };

	log("Executing: " + Arrays.toString(params));

	try {
	    Process p = Runtime.getRuntime().exec(params);

	    if (p == null) {
		return false;
	    } else {
		try {
		    // exitValue throws while the process is still running; only that case counts as a
		    // successful launch, so even a launcher that exits at once with 0 is treated as a
		    // failure.
		    int exit = p.exitValue();
		    if (exit == 0) {
			log("Process ended immediately.");
			return false;
		    } else {
			log("Process crashed.");
			return false;
		    }
		} catch (IllegalThreadStateException e) {
		    return true;
		}
	    }
	} catch (IOException e) {
	    log("Error running command. " + e.toString());
	    return false;
	}
    }

    private static void log(String msg) {
	// Output appears only when this property parses as "true"; an unset property yields false.
	if (Boolean.valueOf(System.getProperty("sun.awt.noisyerrorhandler"))) {
	    System.out.println("[cern.accsoft.gui.beans.Desktop]: " + msg);
	}
    }

    public enum Action {
	BROWSE, EDIT, MAIL, OPEN, PRINT;

	private static java.awt.Desktop.Action toJavaAwtDesktopAction(
		Action action) {
	    switch (action) {
	    case BROWSE:
		return java.awt.Desktop.Action.BROWSE;
	    case EDIT:
		return java.awt.Desktop.Action.EDIT;
	    case MAIL:
		return java.awt.Desktop.Action.MAIL;
	    case OPEN:
		return java.awt.Desktop.Action.OPEN;
	    case PRINT:
		return java.awt.Desktop.Action.PRINT;
	    // Unreachable for the current constants, and a null result would reach the AWT isSupported
	    // call.
	    default:
		return null;
	    }
	}
    }
}
