package cern.lsa.app.selection.spi;

import cern.lsa.domain.settings.BeamProcess;

import java.util.EventListener;

/**
 * The interface for listeners that would like to be informed about changes of the currently selected beam process.
 * 
 */
public interface BeamProcessSelectionListener extends EventListener {

    /**
     * invoked when the selected array of beam processes has changed.
     * 
     * @param selectedBeamProcesses
     *            the new array of beamprocesses. Could be an empty array, but not null.
     */
    void selectedBeamProcessesChanged(BeamProcess[] selectedBeamProcesses);

}
