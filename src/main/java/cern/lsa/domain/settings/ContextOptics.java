package cern.lsa.domain.settings;

import cern.accsoft.commons.domain.particletransfers.ParticleTransfer;
import cern.accsoft.commons.util.Assert;
import cern.lsa.domain.optics.OpticsTable;
import cern.lsa.domain.settings.type.BeamProcessTypeCategory;

import java.util.Collection;
import java.util.List;

/**
 * The ctx optics is to define active beam process optic according to ctx parameters(pattern supercycle or cycle) and
 * time If ctx is a cycle or supercycle, then time must be given
 */
public class ContextOptics {

    /**
     * Context whose beam processes are searched; it is a cycle or supercycle unless an actual beam
     * process.
     */
    private final StandAloneContext ctx;
    /**
     * Tables are matched to beam processes by type name; the first match wins.
     */
    private final Collection<OpticsTable> opticsTables;

    public ContextOptics(StandAloneContext ctx, Collection<OpticsTable> opticsTables) {
        Assert.notNull(ctx, "StandAloneContext cannot be null");
        Assert.notNull(opticsTables, "Optic tables array cannot be null");

        this.ctx = ctx;
        this.opticsTables = opticsTables;
    }

    public StandAloneContext getContext() {
        return ctx;
    }

    public String getContextName() {
        return ctx.getName();
    }

    /**
     * Returns the first table whose beam process type name equals the process's type name, or null
     * when none does.
     */
    public OpticsTable getBeamProcessOpticsTable(BeamProcess beamProcess) {
        for (OpticsTable opticsTable : opticsTables) {
            if (opticsTable.getBeamProcessTypeName().equals(beamProcess.getTypeName())) {
                return opticsTable;
            }
        }
        return null;
    }

    /**
     * @param particleTransfer The particleTransfer to filter the active beam process
     * @param time Ignored if the ctx is an actual beam process
     * @return the active optic name, null if not found
     */
    public String getActiveOpticName(ParticleTransfer particleTransfer, int time) {
        OpticsTable opticsTable = null;
        BeamProcess beamProcess = null;

        // if ctx is a beam process
        if ((ctx instanceof BeamProcess) && ((StandAloneBeamProcess) ctx).isActual()) {
            beamProcess = (BeamProcess) ctx;
            opticsTable = getBeamProcessOpticsTable(beamProcess);
            // Item zero of the table gives the optic name here; a missing table gives null.
            return opticsTable == null ? null : opticsTable.getOpticsTableItemByIndex(0).getOpticName();
        }

        // ctx is a cycle or supercycle
        List<BeamProcess> beamProcesses = Contexts.filterBeamProcesses(ctx, particleTransfer,
                BeamProcessTypeCategory.FUNCTION_BEAM_IN, BeamProcessTypeCategory.FUNCTION_BEAM_OUT);
        // has to find the beam process which matches the time
        for (int i = 0; i < beamProcesses.size(); i++) {
            // once the first match is found, then stop
            if (maches(beamProcesses, i, time)) {
                beamProcess = beamProcesses.get(i);
                opticsTable = getBeamProcessOpticsTable(beamProcess);
                break;
            }
        }
        // Null when no beam process matched the time or the matching one has no table.
        if ((opticsTable == null) || (beamProcess == null)) {
            return null;
        }
        StandAloneContext standAloneContext = Contexts.getStandAloneContext(beamProcess);
        int standAloneContextLength = standAloneContext.getLength();

        // The time is made relative to the process start and wrapped into its context length; for
        // example time 100, start 300, length 1000 gives (100 - 300 + 1000) % 1000 = 800. Adding
        // the length first keeps the dividend non-negative whenever time is no more than length
        // before the start.
        return opticsTable.getOpticsTableItemByTime((time - beamProcess.getStartTime() + standAloneContextLength) % standAloneContextLength)
                .getOpticName();
    }

    /**
     * 
     * @param beamProcesses
     * @param index
     * @param time
     * @return true if and only if:
     *         <li>beam procsss does not represent the beam-out</li>
     *         <li>contains the point in time, last beam out point in time included</li>
     */
    private static boolean maches(List<BeamProcess> beamProcesses, int index, int time) {
        // Beam-out processes never match. A time on the last point of a process matches only when
        // that process is the last in the list or the next one is beam-out, so the following
        // process wins a shared boundary point.
        BeamProcess beamprocess = beamProcesses.get(index);
        if (beamprocess.getCategory().isBeamOut()) {
            return false;
        }
        if (Contexts.contains(beamprocess, time)) {
            // last beam out point can be ignored, will only return it if last
            // beamprocess
            if (!Contexts.isLastPoint(beamprocess, time)) {
                return true;
            } else {
                if (beamProcesses.size() == (index + 1)) {
                    return true;
                } else if ((beamProcesses.size() > (index + 1)) && beamProcesses.get(index + 1).getCategory().isBeamOut()) {
                    return true;
                } else {
                    return false;
                }
            }
        }
        return false;
    }

}
