// A small working replacement for a library the project uses but does not hold (cern.accsoft.commons.util).
package cern.accsoft.commons.util;

/** What the manifest of one jar on the class path says about it. */
public class JarInfo {
    /** The jar file name, without its folder. */
    public String jarName;
    /** The jar file name as shown to users. */
    public String cbngJarName;
    public String vendor;
    public String version;
    /** Build time or specification version. */
    public String version2;
    public String jarPath;
    public String classLoaderName;
}
