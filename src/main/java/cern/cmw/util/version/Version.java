package cern.cmw.util.version;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * A major.minor.tiny software version.
 */
public final class Version {

    private final int major;
    private final int minor;
    private final int tiny;

    /**
     * The implementation version in the manifest of the jar that holds the class; when the class is
     * not loaded from a versioned jar, the version in the version.properties resource beside this
     * class.
     */
    public Version(Class<?> clazz) {
        this(implementationVersion(clazz));
    }

    /**
     * Parses "major.minor.tiny"; missing parts count as 0, and a part stops at its first non-digit,
     * so "2.9.1-SNAPSHOT" gives 2.9.1.
     */
    public Version(String text) {
        // Trimmed, then split on literal dots; parts after the third are ignored, and "" or "3"
        // give 0.0.0 and 3.0.0.
        final String[] parts = text.trim().split("\\.");
        major = parts.length > 0 ? number(parts[0]) : 0;
        minor = parts.length > 1 ? number(parts[1]) : 0;
        tiny = parts.length > 2 ? number(parts[2]) : 0;
    }

    private static String implementationVersion(Class<?> clazz) {
        final Package pkg = clazz.getPackage();
        final String version = pkg == null ? null : pkg.getImplementationVersion();
        return version == null ? builtVersion() : version;
    }

    private static String builtVersion() {
        final Properties properties = new Properties();
        // The resource is looked up beside Version itself, whatever class was passed in.
        try (InputStream in = Version.class.getResourceAsStream("version.properties")) {
            if (in != null) {
                properties.load(in);
            }
        } catch (IOException e) {
            // no version to read: 0.0.0
        }
        // A missing resource, a read failure or a missing "version" key all give 0.0.0.
        return properties.getProperty("version", "0.0.0");
    }

    private static int number(String part) {
        int end = 0;
        while (end < part.length() && Character.isDigit(part.charAt(end))) {
            end++;
        }
        // A part starting with a non-digit counts as 0; a digit run beyond int range throws
        // NumberFormatException.
        return end == 0 ? 0 : Integer.parseInt(part.substring(0, end));
    }

    public int getMajor() {
        return major;
    }

    public int getMinor() {
        return minor;
    }

    public int getTiny() {
        return tiny;
    }

    @Override
    public String toString() {
        return major + "." + minor + "." + tiny;
    }
}
