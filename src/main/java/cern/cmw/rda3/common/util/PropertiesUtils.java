/*
 * Loads a Properties object from a location that may be a URL or a plain file path.
 */
package cern.cmw.rda3.common.util;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Properties;

public class PropertiesUtils {

    public static Properties loadPropertiesFromFile(String configFile) {
        Properties properties = new Properties();
        BufferedInputStream bin = null;
        try {
            InputStream in = null;
            try {
                // A string with a protocol, such as "file:/etc/app.properties", opens as a URL;
                // "/etc/app.properties" has no protocol, so the URL constructor throws
                // MalformedURLException and the catch below opens it as a file.
                URL url = new URL(configFile);
                in = url.openStream();
            }
            catch (MalformedURLException e) {
                // not a URL, treat it as a file path
                in = new FileInputStream(configFile);
            }
            bin = new BufferedInputStream(in);
            properties.load(bin);
            return properties;
        }
        catch (IOException ex) {
            // A missing file or a failed read becomes an unchecked RuntimeException whose message
            // includes the IOException text, so callers need no throws clause.
            throw new RuntimeException("Cannot load configuration file: " + ex);
        }
        finally {
            // Closing the buffered stream also closes the underlying stream; errors on close are
            // ignored, so a successful load is still returned.
            if (bin != null) {
                try {
                    bin.close();
                } catch (IOException ignore) {
                }
            }
        }
    }
}
