/*
 * Holds an optic's two strength file names next to the id and name passed to the base entity
 * class; the file fields are final and set only in the constructor.
 */
package cern.lsa.domain.optics.spi;

import cern.lsa.domain.commons.spi.AbstractIdentifiedNamedEntity;
import cern.lsa.domain.optics.Optic;

public class OpticImpl extends AbstractIdentifiedNamedEntity<Optic> implements Optic {
    private static final long serialVersionUID = 1L;

    private final String baseStrengthFile;
    private final String overrideStrengthFile;

    public OpticImpl(long id, String name, String baseStrengthFile, String overrideStrengthFile) {
        super(id, name);
        // The base file is stored as given, null included; only the override file is normalised.
        this.baseStrengthFile = baseStrengthFile;
        // No override files reads as an empty string, never null.
        this.overrideStrengthFile = overrideStrengthFile == null ? "" : overrideStrengthFile;
    }

    @Override
    public String getBaseStrengthFile() {
        return baseStrengthFile;
    }

    @Override
    public String getOverrideStrengthFile() {
        return overrideStrengthFile;
    }

    @Override
    public String toString() {
        // Leaves the strength files out of the text.
        return "Optic[id=" + getId() + ", name=" + getName() + "]";
    }
}
