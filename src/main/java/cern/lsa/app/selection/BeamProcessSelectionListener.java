package cern.lsa.app.selection;

import cern.lsa.domain.settings.StandAloneBeamProcess;

import java.util.EventListener;

/**
 * Listener notified with the currently selected stand-alone beam processes.
 */
public interface BeamProcessSelectionListener extends EventListener {

    /**
     * This method is fired when beamprocess selection changes.
     *
     * @param selection
     *            the selected beamprocesses
     */
    void selectedBeamProcessesChanged(StandAloneBeamProcess[] selection);
}
