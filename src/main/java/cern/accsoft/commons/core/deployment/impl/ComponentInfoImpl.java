/*
 * Immutable value object holding a component's name, version and library (jar) file name, as built
 * from one manifest; every field is final and set only by the constructor.
 */
package cern.accsoft.commons.core.deployment.impl;

import cern.accsoft.commons.core.deployment.ComponentInfo;

/**
 * <p> Basic implementation of {@link ComponentInfo}.
 * </p>
 *
 */
public class ComponentInfoImpl implements ComponentInfo {

    private static final long serialVersionUID = 1L;

    private final String name;
    private final String version;
    private final String libraryName;

    public ComponentInfoImpl(String name, String version, String libraryName) {
        this.name = name;
        this.version = version;
        this.libraryName = libraryName;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getVersion() {
        return version;
    }

    @Override
    public String getLibraryName() {
        return libraryName;
    }

    @Override
    public String toString() {
        // Renders as "name[library]: version", e.g. "core[core-1.2.jar]: 1.2"; null parts print as
        // "null".
        return name + "[" + libraryName + "]: " + version;
    }

}
