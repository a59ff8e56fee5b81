/*
 * Shows the beam processes of the selected supercycle or stand-alone cycle, optionally narrowed to
 * those of the selected particle transfers. Both selection callbacks update state and then call
 * filter, which rebuilds the list from allContexts and sorts it with BeamProcessComparator.
 */
package cern.lsa.app.selection.spi.context.model;

import cern.accsoft.commons.domain.particletransfers.ParticleTransfer;
import cern.lsa.app.selection.spi.context.util.BeamProcessComparator;
import cern.lsa.domain.settings.BeamProcess;
import cern.lsa.domain.settings.StandAloneContext;
import cern.lsa.domain.settings.StandAloneCycle;
import cern.lsa.domain.settings.SuperCycle;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * <p>
 * Class representing the UI model for beam processes
 */
public class BeamProcessModel extends AbstractSubContextModel<BeamProcess> {

    private static final long serialVersionUID = 6932953483606744841L;

    protected Set<ParticleTransfer> currentParticleTransfers;

    public BeamProcessModel() {
        // Runs after the superclass constructor, so it replaces the start-time comparator set
        // there.
        this.itemComparator = new BeamProcessComparator();
    }

    @Override
    public void selectedStandAloneContextChanged(StandAloneContext context) {
        // Any other kind of context, or null, leaves the list empty.
        allContexts.clear();
        if (context instanceof SuperCycle) {
            allContexts.addAll(((SuperCycle) context).getBeamProcesses());
        } else if (context instanceof StandAloneCycle) {
            allContexts.addAll(((StandAloneCycle) context).getBeamProcesses());
        }
        filter();
    }

    public void selectedParticleTransfersChanged(Set<ParticleTransfer> selectedParticleTransfers) {

        if (currentParticleTransfers == null) {
            currentParticleTransfers = new HashSet<>();
        }
        currentParticleTransfers.clear();
        // Copies the elements, so later changes to the caller's set do not affect filtering.
        currentParticleTransfers.addAll(selectedParticleTransfers);

        filter();
    }

    @Override
    public void filter() {
        itemsList.clear();

        // No transfer selected means no restriction; e.g. selecting only transfer A over processes
        // on A, B and A keeps the two on A.
        if (currentParticleTransfers == null || currentParticleTransfers.isEmpty()) {
            itemsList.addAll(allContexts);
        } else {
            Iterator<BeamProcess> it = allContexts.iterator();
            BeamProcess bp;

            while (it.hasNext()) {
                bp = it.next();

                if (currentParticleTransfers.contains(bp.getParticleTransfer())) {
                    itemsList.add(bp);
                }
            }
        }

        Collections.sort(itemsList, itemComparator);
        fireContentsChanged(this, 0, Math.max(0, getSize() - 1));
    }
}
