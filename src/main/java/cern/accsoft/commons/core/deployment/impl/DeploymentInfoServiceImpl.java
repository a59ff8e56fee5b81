/*
 * Finds each META-INF/MANIFEST.MF visible to this class's class loader, reads a component name and
 * version from each, and caches the result as an unmodifiable map keyed case-insensitively by
 * name. The public getters trigger a lazy, synchronized first load through
 * initComponentInfoIfNecessary, which passes the manifest URLs to parseManifests; that calls
 * getComponentInfo per URL, which takes the jar file name from extractLibraryName and falls back
 * to extractComponentName when the manifest gives no title. The filter must be set before the
 * first getter call, because it is read only during that load.
 */
package cern.accsoft.commons.core.deployment.impl;

import cern.accsoft.commons.core.deployment.ComponentInfo;
import cern.accsoft.commons.core.deployment.ComponentInfoFilter;
import cern.accsoft.commons.core.deployment.DeploymentInfoService;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.net.URL;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <p>Implementation of {@link DeploymentInfoService}.</p>
 *  
 */
public class DeploymentInfoServiceImpl implements DeploymentInfoService {

    private static final String MANIFEST_MF = "META-INF/MANIFEST.MF";
    private static final String JAR_PREFIX = "jar:file:";
    /**
     * JAR_SUFFIX is "!/META-INF/MANIFEST.MF", the part of a jar URL that follows the jar's own
     * path, so its position marks where the jar file name ends.
     */
    private static final String JAR_SUFFIX = "!/" + MANIFEST_MF;
    private static final String JAR_EXTENTION = ".jar";
    /*
     * The line prefixes used in the Jar manifest to divide different components:
     */
    private static final String SPECIFICATION_TITLE = "Specification-Title: ";
    private static final String IMPLEMENTATION_TITLE = "Implementation-Title: ";
    private static final String SPECIFICATION_VERSION = "Specification-Version: ";
    private static final String IMPLEMENTATION_VERSION = "Implementation-Version: ";
    /**
     * A line starting with this prefix belongs to the per-entry signature sections, so reading
     * stops there and attributes after it are never read.
     */
    private static final String DIGITAL_SIGNATURE_PREFIX = "SHA1-Digest: ";

    private static final Logger LOG = LoggerFactory.getLogger(DeploymentInfoServiceImpl.class);
    /*
     * Indicates the unknown property:
     */
    private static final String UNKNOWN = "unknown";
    /*
     * Holds no data info
     */
    private static final Map<String, ComponentInfo> NO_INFO = Collections.unmodifiableMap(new HashMap<String, ComponentInfo>(0));

    /**
     * Null means either not yet loaded or the last load failed with an IOException; in both cases
     * the next getter call tries the load again. Once set it is never replaced.
     */
    private Map<String, ComponentInfo> componentInfo = null;

    /**
     * Null accepts every component. It is read only during the first successful load, so calling
     * setFilter afterwards does not change the cached map.
     */
    private ComponentInfoFilter filter = null;

    public synchronized void setFilter(ComponentInfoFilter filter) {
        this.filter = filter;
    }

    @Override
    public Map<String, ComponentInfo> getComponentInfo() {
        /*
         * Calling the 'init' method, if the information was not yet loaded:
         */
        initComponentInfoIfNecessary();
        // Method should not return 'null':
        return componentInfo == null ? NO_INFO : componentInfo;
    }

    @Override
    public ComponentInfo getComponentInfo(final String componentName) {
        /*
         * Calling the 'init' method, if the information was not yet loaded:
         */
        initComponentInfoIfNecessary();
        // Returns null both when nothing could be loaded and when the name is absent; the lookup
        // ignores case because of IgnoreCaseComparator, so "Core" finds an entry stored as "core".
        return componentInfo == null ? null : componentInfo.get(componentName);
    }

    @Override
    public String getComponentInfoAsText() {
        // Produces one line per component in case-insensitive name order, each the entry's
        // toString, e.g. "core[core-1.2.jar]: 1.2"; an empty string when nothing was loaded.
        final Map<String, ComponentInfo> ciMap = getComponentInfo();
        final StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, ComponentInfo> entry : ciMap.entrySet()) {
            sb.append(entry.getValue());
            sb.append("\n");
        }
        return sb.toString();
    }

    /**
     * <p>
     * Load the information about libraries and their versions into memory, unless it was already loaded.
     * </p>
     * <p>IO failures are logged and not propagated.
     * </p>
     *
     */
    private synchronized void initComponentInfoIfNecessary() {
        if (componentInfo == null) {
            try {
                // getResources yields one URL per classpath root holding a manifest, both jars and
                // plain directories.
                Enumeration<URL> manifests = DeploymentInfoServiceImpl.class.getClassLoader().getResources(MANIFEST_MF);
                componentInfo = parseManifests(manifests, filter);
            } catch (IOException ioe) {
                // componentInfo is left null so that a later call retries the load.
                LOG.error("Failed to obtain component versions", ioe);
            }
        }
    }

    static Map<String, ComponentInfo> parseManifests(Enumeration<URL> manifests, ComponentInfoFilter filter) {
        // With case-insensitive keys, names differing only in case share one entry, and a later
        // manifest with the same name replaces the earlier one's info.
        Map<String, ComponentInfo> componentInfoMap = new TreeMap<String, ComponentInfo>(new IgnoreCaseComparator());
        while (manifests.hasMoreElements()) {
            URL url = manifests.nextElement();
            ComponentInfo info = getComponentInfo(url);
            // A null info comes from a manifest with no title whose URL is not inside a jar.
            if (info != null && (filter == null || filter.isAccepted(info))) {
                componentInfoMap.put(info.getName(), info);
            }
        }
        return Collections.unmodifiableMap(componentInfoMap);
    }

    static ComponentInfo getComponentInfo(URL manifestUrl) {
        String libraryName = extractLibraryName(manifestUrl);
        String name = null;
        String version = null;
        try {
            BufferedReader br = new BufferedReader(new InputStreamReader(manifestUrl.openStream()));
            String line;
            while ((line = br.readLine()) != null) {
                // stop reading at the digital signature section:
                if (line.startsWith(DIGITAL_SIGNATURE_PREFIX)) {
                    break;
                }
                // Specification values win over implementation values in either order: e.g.
                // "Implementation-Title: a" then "Specification-Title: b" gives b, since the
                // specification line always assigns while the implementation line only fills a
                // still-null value.
                if (line.startsWith(SPECIFICATION_TITLE)) {
                    name = line.substring(SPECIFICATION_TITLE.length());
                }
                if (name == null && line.startsWith(IMPLEMENTATION_TITLE)) {
                    name = line.substring(IMPLEMENTATION_TITLE.length());
                }
                if (line.startsWith(SPECIFICATION_VERSION)) {
                    version = line.substring(SPECIFICATION_VERSION.length());
                }
                if (version == null && line.startsWith(IMPLEMENTATION_VERSION)) {
                    version = line.substring(IMPLEMENTATION_VERSION.length());
                }
            }
            br.close();
        } catch (IOException ioe) {
            // A version read before the failure is kept; otherwise the marker text is reported as
            // the version.
            if (version == null) {
                version = "Failed to extract information";
            }
            LOG.error("Failed to extract information from " + manifestUrl, ioe);
        }
        // Without a title, the jar name minus ".jar" becomes the name, e.g. "foo-1.0.jar" gives
        // "foo-1.0".
        if (name == null) {
            if (UNKNOWN.equals(libraryName)) {
                // reject entries with unknown names and versions:
                return null;
            }
            // use library name if no value specified:
            name = extractComponentName(libraryName);
        }
        // Trimming drops surrounding whitespace left after the prefix; a missing version becomes
        // "unknown".
        return new ComponentInfoImpl(name.trim(), version == null ? UNKNOWN : version.trim(), libraryName);
    }

    static String extractLibraryName(URL manifestUrl) {
        String manifestUrlTxt = manifestUrl.toString();
        // strip the jar URL prefix, if any:
        if (manifestUrlTxt.startsWith(JAR_PREFIX)) {
            manifestUrlTxt = manifestUrlTxt.substring(JAR_PREFIX.length());
        }
        // Example: "jar:file:/opt/lib/foo-1.0.jar!/META-INF/MANIFEST.MF" loses its prefix, the
        // suffix is found after "foo-1.0.jar", and that name is returned; a directory URL such as
        // "file:/classes/META-INF/MANIFEST.MF" has no "!/" suffix and yields "unknown".
        int jarSuffixIndex = manifestUrlTxt.indexOf(JAR_SUFFIX);
        if (jarSuffixIndex == -1) {
            return UNKNOWN;
        }
        int jarNameIndex = manifestUrlTxt.lastIndexOf("/", jarSuffixIndex);
        // If no slash precedes the suffix, lastIndexOf gives -1 and the substring starts at 0,
        // returning the whole path before the suffix.
        return manifestUrlTxt.substring(jarNameIndex + 1, jarSuffixIndex);
    }

    static String extractComponentName(String libraryName) {
        if (libraryName.endsWith(JAR_EXTENTION)) {
            return libraryName.substring(0, libraryName.length() - JAR_EXTENTION.length());
        }
        return libraryName;
    }

    /**
     * A TreeMap serializes its comparator, so the comparator must be Serializable for the backing
     * map to serialize.
     */
    private static class IgnoreCaseComparator implements Comparator<String>, Serializable {
        private static final long serialVersionUID = 1L;

        @Override
        public int compare(final String o1, final String o2) {
            return o1.compareToIgnoreCase(o2);
        }
    }
}
