package cern.accsoft.gui.beans;

import java.awt.Desktop;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Locale;

/**
 * Opens a URL in the system's web browser.
 */
public final class BrowserLauncher {

    private BrowserLauncher() {
    }

    /**
     * Opens the given URL in the default browser: through the desktop integration where the platform has it, else
     * through the platform's open command.
     * 
     * @throws IOException if the URL is malformed or no browser can be started
     */
    public static void openURL(String url) throws IOException {
        // A null URL is reported as an IOException, so callers handle one exception type for every
        // failure.
        if (url == null) {
            throw new IOException("No URL to open");
        }
        URI uri;
        try {
            uri = new URI(url.trim());
        } catch (URISyntaxException e) {
            throw new IOException("Malformed URL: " + url, e);
        }
        // The desktop integration is preferred; the command fallback below runs only when BROWSE
        // is unavailable.
        if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
            Desktop.getDesktop().browse(uri);
            return;
        }
        // Lowercased with Locale.ROOT so the prefix tests do not depend on the default locale; any
        // unrecognised name falls through to xdg-open.
        String os = System.getProperty("os.name", "").toLowerCase(Locale.ROOT);
        String[] cmd;
        if (os.startsWith("windows")) {
            cmd = new String[] { "rundll32", "url.dll,FileProtocolHandler", uri.toString() };
        } else if (os.startsWith("mac")) {
            cmd = new String[] { "open", uri.toString() };
        } else {
            cmd = new String[] { "xdg-open", uri.toString() };
        }
        // exec does not wait for the command, so only a failure to start it raises an IOException.
        Runtime.getRuntime().exec(cmd);
    }
}
