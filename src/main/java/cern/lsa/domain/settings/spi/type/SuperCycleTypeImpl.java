package cern.lsa.domain.settings.spi.type;

import cern.accsoft.commons.domain.particletransfers.ParticleTransfer;
import cern.lsa.domain.settings.type.BeamProcessType;
import cern.lsa.domain.settings.type.CycleType;
import cern.lsa.domain.settings.type.SuperCycleType;
import cern.lsa.domain.settings.type.TypeScheduler;
import cern.lsa.domain.settings.type.TypeSchedulingItem;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The super cycle implementation of CycleType, composed by a list of scheduled CycleTypes.
 */
public class SuperCycleTypeImpl extends TypeSchedulerImpl implements SuperCycleType {

    private static final long serialVersionUID = 1L;

    public SuperCycleTypeImpl() {
        super();
    }

    /**
     * Creates a new SuperCycleTypeImpl instance.
     */
    public SuperCycleTypeImpl(long id, String name) {
        super(id, name);
    }

    /**
     * Copy constructor adding a copy of each scheduled cycle type, keeping their start times.
     *
     * @param src the super cycle type to clone
     */
    public SuperCycleTypeImpl(SuperCycleTypeImpl src) {
        // The parent copy constructor leaves out the scheduled types, so they are rebuilt here.
        // Each cycle type is deep-copied and keeps its start time, so the copy shares no scheduled
        // type with the source.
        super(src);
        List<TypeSchedulingItem> srcItems = src.getSchedulings();
        List<TypeSchedulingItem> items = new ArrayList<>(srcItems.size());
        for (TypeSchedulingItem srcItem : srcItems) {
            items.add(
                    new CycleTypeScheduling(srcItem.getStartTime(), new CycleTypeImpl((CycleTypeImpl) srcItem.getScheduledType()))
            );
        }
        // setSchedulings drops duplicates and re-sorts by start time, so the copy keeps the
        // source's order.
        setSchedulings(items);
    }

    /**
     * @return a Set of all ParticleTransfer from all CycleTypes in this CycleType.
     */
    @Override
    public Set<ParticleTransfer> getParticleTransfers() {
        // LinkedHashSet keeps transfers in the order their cycle types start and stores a transfer
        // shared by several cycle types only once.
        Set<ParticleTransfer> result = new LinkedHashSet<>();
        for (TypeSchedulingItem item : getSchedulings()) {
            Set<ParticleTransfer> particleTransfers = ((TypeScheduler) item.getScheduledType()).getParticleTransfers();
            result.addAll(particleTransfers);
        }
        return result;
    }

    /**
     * Looks for the first BeamProcessType corresponding to the given name from all CycleTypes in this CycleType.
     *
     * @param beamProcessTypeName the name of the searched BeamProcessType
     * @return the first BeamProcessType matching given name or <code>null</code> if no BeamProcessType matches
     */
    @Override
    public BeamProcessType getBeamProcessType(String beamProcessTypeName) {
        // Cycle types are searched in start-time order. If several hold a beam process type with
        // this name, the one from the earliest-starting cycle type is returned.
        for (TypeSchedulingItem item : getSchedulings()) {
            BeamProcessType beamProcessType = ((CycleType) item.getScheduledType()).getBeamProcessType(beamProcessTypeName);
            if (beamProcessType != null) {
                return beamProcessType;
            }
        }
        return null;
    }

}
