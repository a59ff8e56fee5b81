/*
 * Holds a list of loss-map entries and finds the one matching a beam, configuration type and beam
 * mode category by scanning the list in order. The list passed in is kept by reference.
 * getAllEntries wraps it in a read-only view, so callers cannot change the list through that view,
 * but changes made to the original list still show through. The nested entry class holds one
 * entry's key fields and validity bounds in final fields.
 */
package cern.lsa.domain.cern.devices.spi;

import cern.accsoft.commons.domain.beams.LhcBeam;
import cern.accsoft.commons.util.Assert;
import cern.lsa.domain.cern.devices.LhcBeamLossMap;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

public class LhcBeamLossMapImpl implements LhcBeamLossMap, Serializable {

    private static final long serialVersionUID = 1L;

    private final List<LhcBeamLossMapEntry> entries;

    public LhcBeamLossMapImpl(List<LhcBeamLossMapEntry> entries) {
        // Rejects a null list at construction, so getEntry and getAllEntries can use it without a
        // null check.
        Assert.argNotNull(entries, "list beam loss map entries");
        this.entries = entries;
    }

    @Override
    public List<LhcBeamLossMapEntry> getAllEntries() {
        return Collections.unmodifiableList(entries);
    }

    @Override
    public LhcBeamLossMapEntry getEntry(LhcBeam beam, String configType, String beamModeCategory) {
        Assert.argNotNull(beam, "beam");
        Assert.argNotNull(configType, "configuration type");
        Assert.argNotNull(beamModeCategory, "beam mode category");

        for (LhcBeamLossMapEntry entry : entries) {
            // Beams are compared by identity and strings with equals. An entry whose configType or
            // beamModeCategory is null throws NullPointerException here when reached. The first
            // match in list order is returned, so with duplicate keys the later entries are never
            // found.
            if (entry.getBeam() == beam && entry.getConfigType().equals(configType)
                    && entry.getBeamModeCategory().equals(beamModeCategory)) {
                return entry;
            }

        }
        // Reached when nothing matches, including when the list is empty.
        return null;
    }

    public static class LhcBeamLossMapEntryImpl implements LhcBeamLossMapEntry {

        private static final long serialVersionUID = 1L;

        final LhcBeam beam;
        final String configType;
        final String beamModeCategory;
        /**
         * validFrom and validTo are stored as given. Nothing here checks their order, and getEntry
         * ignores them when matching.
         */
        final long validFrom;
        final long validTo;

        public LhcBeamLossMapEntryImpl(LhcBeam beam, String configType, String beamModeCategory, long validFrom,
                long validTo) {
            super();
            this.beam = beam;
            this.configType = configType;
            this.beamModeCategory = beamModeCategory;
            this.validFrom = validFrom;
            this.validTo = validTo;
        }

        @Override
        public LhcBeam getBeam() {
            return beam;
        }

        @Override
        public String getBeamModeCategory() {
            return beamModeCategory;
        }

        @Override
        public String getConfigType() {
            return configType;
        }

        @Override
        public long getValidFrom() {
            return validFrom;
        }

        @Override
        public long getValidTo() {
            return validTo;
        }
    }

}
