/*
 * Holds a named beam group with its display name, description and accelerator name. The
 * constructor sets all four fields and the class has only getters, so nothing changes them after
 * construction.
 */
package cern.accsoft.cals.extr.domain.core.accstats;

import java.io.Serializable;

public class BeamGroup implements Serializable {
    private static final long serialVersionUID = -7714247492633016652L;
    private String name;
    private String displayName;
    private String description;
    private String acceleratorName;

    public BeamGroup(String name, String displayName, String description, String acceleratorName) {
        this.name = name;
        this.displayName = displayName;
        this.description = description;
        this.acceleratorName = acceleratorName;
    }

    public String getAcceleratorName() {
        return acceleratorName;
    }

    public String getDescription() {
        return description;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getName() {
        return name;
    }
}
