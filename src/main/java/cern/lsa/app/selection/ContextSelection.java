/*
 * Holds one snapshot of a context selector's state: the family, the standalone context, the
 * selected sub-contexts, the selection type, the particle transfers and the drivable contexts. It
 * keeps these in final fields that store the references it was given, without copying them. Its
 * aggregate queries derive length, count, start time and the selected beam processes, branching on
 * the standalone context's family: a beam process answers for itself, while the other families are
 * summed or resolved through their sub-contexts. equals and hashCode cover all six fields,
 * comparing arrays by content.
 */
package cern.lsa.app.selection;

import cern.accsoft.commons.domain.particletransfers.ParticleTransfer;
import cern.accsoft.commons.util.Named;
import cern.accsoft.commons.util.Nameds;
import cern.lsa.domain.settings.BeamProcess;
import cern.lsa.domain.settings.ContextFamily;
import cern.lsa.domain.settings.Contexts;
import cern.lsa.domain.settings.DrivableContext;
import cern.lsa.domain.settings.StandAloneContext;
import cern.lsa.domain.settings.SubContext;
import cern.lsa.domain.settings.SuperCycle;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * This class offers a selection of contexts, which extends the API of simply having subcontexts packaged in an array. It
 * offers methods on top to get the lengths etc. of the whole selection. For some cases it supports a multiselection
 * mode.
 * 
 */
public class ContextSelection {
    private final ContextFamily contextFamily;
    private final StandAloneContext standAloneContext;
    private final SubContext[] subContexts;
    private final ContextSelector.SubContextSelectionType subContextSelectionType;
    private final Set<ParticleTransfer> particleTransfers;
    private final List<DrivableContext> drivableContexts;

    public ContextSelection(ContextFamily contextFamily, StandAloneContext standAloneContext,
            SubContext[] subContexts, ContextSelector.SubContextSelectionType subContextSelectionType,
            Set<ParticleTransfer> particleTransfers, List<DrivableContext> drivableContexts) {
        this.contextFamily = contextFamily;
        this.standAloneContext = standAloneContext;
        this.subContexts = subContexts;
        this.subContextSelectionType = subContextSelectionType;
        this.particleTransfers = particleTransfers;
        this.drivableContexts = drivableContexts;
    }

    /**
     * Returns null when the array is null or empty, so callers must handle the no-selection case.
     */
    public final SubContext getFirstSubContext() {
        if (this.subContexts == null || this.subContexts.length == 0) {
            return null;
        }
        return this.subContexts[0];
    }

    /**
     * Returns the subcontexts as an array.<br/>
     * Attention - do not change the content of this array
     * 
     * @return the array of subcontexts
     */
    public final SubContext[] getSubContexts() {
        return subContexts;
    }

    /**
     * Arrays.asList gives a fixed-size view backed by the stored array: add and remove throw, and
     * set writes through into this selection.
     */
    public final List<SubContext> getSubContextsAsList() {
        if (this.subContexts != null) {
            return Arrays.asList(subContexts);
        } else {
            return Collections.emptyList();
        }
    }

    /**
     * Names come back in array order; a null array yields an empty list instead of null.
     */
    public final List<String> getSubContextNames() {
        if (this.subContexts != null) {
            return Nameds.getNames((Named[]) this.subContexts);
        } else {
            return Collections.emptyList();
        }
    }

    /**
     * The display name is the list's toString, e.g. sub-contexts A and B give "[A, B]", and no
     * selection gives "[]".
     */
    public final String getSelectionDisplayName() {
        return getSubContextNames().toString();
    }

    public final StandAloneContext getStandAloneContext() {
        return standAloneContext;
    }

    public final boolean isCycleSelection() {
        return getSubContextSelectionType() == ContextSelector.SubContextSelectionType.CYCLE_SELECTION;
    }

    /**
     * A beam process reports its own length and ignores the sub-contexts; otherwise the
     * sub-context lengths are summed, e.g. cycles of 1200 and 2400 give 3600.
     */
    public final int getSelectionLength() {
        if (this.standAloneContext == null) {
            return 0;
        }
        if (this.standAloneContext.getContextFamily() == ContextFamily.BEAMPROCESS) {
            return this.standAloneContext.getLength();
        }
        if (this.subContexts == null || this.subContexts.length == 0) {
            return 0;
        }

        int length = 0;

        for (int i = 0; i < subContexts.length; i++) {
            length += subContexts[i].getLength();
        }
        return length;
    }

    /**
     * Takes the start time of the first sub-context in array order, not the minimum over all of
     * them, and returns 0 when nothing is selected.
     */
    public final int getSelectionStartTime() {
        if (this.subContexts == null || this.subContexts.length == 0) {
            return 0;
        }
        return this.subContexts[0].getStartTime();
    }

    /**
     * A beam-process context always counts as one selection; for other families the count is the
     * number of sub-contexts.
     */
    public final int getSelectionCount() {
        if (this.standAloneContext == null) {
            return 0;
        }
        if (this.standAloneContext.getContextFamily() == ContextFamily.BEAMPROCESS) {
            return 1;
        }
        return this.subContexts != null ? this.subContexts.length : 0;
    }

    public Set<ParticleTransfer> getParticleTransfers() {
        return particleTransfers;
    }

    public ContextSelector.SubContextSelectionType getSubContextSelectionType() {
        return subContextSelectionType;
    }

    public ContextFamily getContextFamily() {
        return contextFamily;
    }

    public List<DrivableContext> getDrivableContexts() {
        return drivableContexts;
    }

    /**
     * Returns an empty array, never null, when no standalone context is set.
     */
    public BeamProcess[] getSelectedBeamProcesses() {
        BeamProcess[] beamProcesses = new BeamProcess[0];

        if (this.standAloneContext == null) {
            return beamProcesses;
        }
        if (this.standAloneContext.getContextFamily() == ContextFamily.BEAMPROCESS) {
            beamProcesses = this.standAloneContext.getBeamProcesses().toArray(new BeamProcess[0]);
        } else if (this.standAloneContext.getContextFamily() == ContextFamily.CYCLE) {
            // A cast of the array itself, so this branch needs the stored array's runtime type to
            // be BeamProcess[] or a subtype array, not just a SubContext[] holding beam processes.
            beamProcesses = (BeamProcess[]) this.subContexts;
        } else {
            // Any family other than beam process or cycle is treated as a supercycle.
            SuperCycle superCycle = (SuperCycle) this.standAloneContext;

            if (isCycleSelection()) {
                // When cycles are selected, the beam processes that intersect the named cycles are
                // collected and then narrowed to the selected particle transfers.
                Collection<BeamProcess> instersectedBPs = superCycle.getIntersections()
                        .getIntersectedBeamProcesses(getSubContextNames());
                beamProcesses = Contexts.filterBeamProcessesByParticleTransfers(instersectedBPs, getParticleTransfers())
                        .toArray(new BeamProcess[0]);

            } else {
                // context Selection type is beamprocess selection == subcontexts are beamprocesses
                beamProcesses = (BeamProcess[]) this.subContexts;
            }
        }
        return beamProcesses;

    }

    @Override
    public int hashCode() {
        // Combines each field with the usual multiply-by-31 scheme; null fields contribute 0, and
        // the array is hashed by content, matching equals.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((contextFamily == null) ? 0 : contextFamily.hashCode());
        result = prime * result + ((drivableContexts == null) ? 0 : drivableContexts.hashCode());
        result = prime * result + ((particleTransfers == null) ? 0 : particleTransfers.hashCode());
        result = prime * result + ((standAloneContext == null) ? 0 : standAloneContext.hashCode());
        result = prime * result + ((subContextSelectionType == null) ? 0 : subContextSelectionType.hashCode());
        result = prime * result + Arrays.hashCode(subContexts);
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        ContextSelection other = (ContextSelection) obj;
        // The family and, further down, the selection-type enum are compared by reference, while
        // the collections and the standalone context use equals.
        if (contextFamily != other.contextFamily) {
            return false;
        }
        if (drivableContexts == null) {
            if (other.drivableContexts != null) {
                return false;
            }
        } else if (!drivableContexts.equals(other.drivableContexts)) {
            return false;
        }
        if (particleTransfers == null) {
            if (other.particleTransfers != null) {
                return false;
            }
        } else if (!particleTransfers.equals(other.particleTransfers)) {
            return false;
        }
        if (standAloneContext == null) {
            if (other.standAloneContext != null) {
                return false;
            }
        } else if (!standAloneContext.equals(other.standAloneContext)) {
            return false;
        }
        if (subContextSelectionType != other.subContextSelectionType) {
            return false;
        }
        // The arrays match only if they have the same length and equal elements in the same order.
        if (!Arrays.equals(subContexts, other.subContexts)) {
            return false;
        }
        return true;
    }

}
