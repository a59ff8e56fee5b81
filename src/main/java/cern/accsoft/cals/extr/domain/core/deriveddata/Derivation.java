/*
 * Describes one version of a derivation: the class name that implements it, its validity window,
 * creation time, version number and description. All fields are final and set in the constructor.
 * isValidFor tests a timestamp against the window, and DerivationSet sorts on getVersion and
 * filters on createdOn.
 */
package cern.accsoft.cals.extr.domain.core.deriveddata;

import java.io.Serializable;
import java.sql.Timestamp;

public class Derivation implements Serializable{

    private static final long serialVersionUID = 2375380349226014148L;

    private final String className;

    private final Timestamp validFrom;

    private final Timestamp retiredIn;

    private final Timestamp createdOn;

    private final int version;

    private final String description;

    public Derivation(String className, Timestamp validFrom, Timestamp retiredIn, Timestamp createdOn, int version, String description) {
        this.className = className;
        this.validFrom = validFrom;
        this.retiredIn = retiredIn;
        this.createdOn = createdOn;
        this.version = version;
        this.description = description;
    }

    public String getClassName() {
        return className;
    }

    public Timestamp validFrom() {
        return validFrom;
    }

    public Timestamp retiredIn() {
        return retiredIn;
    }

    /**
     * Boxes the int version to Integer, which lets DerivationSet build its comparator with
     * Comparator.comparing.
     */
    public Integer getVersion() {
        return version;
    }

    // check to see when the derivation should be applied
    public boolean isValidFor(Timestamp dateApplied) {
        // Both bounds are inclusive: with validFrom at 10:00 and retiredIn at 12:00, both 10:00
        // and 12:00 are valid. A null retiredIn leaves the window open-ended, so only the start is
        // checked.
        if (retiredIn == null)
            return !dateApplied.before(validFrom());
        else
            return !dateApplied.before(validFrom()) && !dateApplied.after(retiredIn());
    }

    public Timestamp createdOn() {
        return createdOn;
    }

    public String getDescription() {
        return description;
    }
}
