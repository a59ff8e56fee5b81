// A small working replacement for a library the project uses but does not hold (cern.accsoft.commons.util).
package cern.accsoft.commons.util;

import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.jar.Attributes;
import java.util.jar.Manifest;

/** Reads the manifests of the jars that the class loader of a requester sees. */
public final class ClassLoaderJarInfo {

    private static final String MANIFEST = "META-INF/MANIFEST.MF";

    private ClassLoaderJarInfo() {
    }

    /** Jar path to its information, for every jar with a manifest. */
    public static HashMap<String, JarInfo> getLoadedJarInfo(Object requester) {
        HashMap<String, JarInfo> result = new HashMap<>();
        ClassLoader loader = loaderOf(requester);
        try {
            Enumeration<URL> urls = loader.getResources(MANIFEST);
            while (urls.hasMoreElements()) {
                JarInfo info = read(urls.nextElement(), loader);
                if (info != null) {
                    result.put(info.jarPath, info);
                }
            }
        } catch (java.io.IOException e) {
            // an unreadable class path gives what was read so far
        }
        return result;
    }

    /** The first jar whose file name starts with the given name, or null. */
    public static JarInfo getJarInfo(String jarName, Object requester) {
        if (jarName == null) {
            return null;
        }
        for (JarInfo info : getLoadedJarInfo(requester).values()) {
            if (info.jarName.startsWith(jarName)) {
                return info;
            }
        }
        return null;
    }

    private static ClassLoader loaderOf(Object requester) {
        ClassLoader cl = requester == null ? null : requester.getClass().getClassLoader();
        return cl == null ? ClassLoader.getSystemClassLoader() : cl;
    }

    private static JarInfo read(URL manifestUrl, ClassLoader loader) {
        String url = manifestUrl.toString();
        int bang = url.indexOf("!/");
        if (!url.startsWith("jar:") || bang < 0) {
            return null;
        }
        JarInfo info = new JarInfo();
        info.jarPath = url.substring(4, bang).replaceFirst("^file:", "");
        info.cbngJarName = info.jarPath.substring(info.jarPath.lastIndexOf('/') + 1);
        info.jarName = info.cbngJarName;
        info.classLoaderName = loader.getClass().getName();
        try (InputStream in = manifestUrl.openStream()) {
            Attributes a = new Manifest(in).getMainAttributes();
            info.vendor = a.getValue(Attributes.Name.IMPLEMENTATION_VENDOR);
            info.version = a.getValue(Attributes.Name.IMPLEMENTATION_VERSION);
            info.version2 = a.getValue("Build-Time") != null ? a.getValue("Build-Time")
                    : a.getValue(Attributes.Name.SPECIFICATION_VERSION);
        } catch (java.io.IOException e) {
            // the jar is listed without manifest details
        }
        return info;
    }
}
