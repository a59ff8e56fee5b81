package cern.lsa.app.selection;

import cern.lsa.domain.settings.LHCUser;

import java.util.EventListener;

/**
 * Receives every currently selected LHC user, not only the one that changed.
 */
public interface LHCUserSelectionListener extends EventListener {
    /**
     * LHC user selection change event.
     * @param lhcUser the currently selected LHC users
     */
    void selectedLHCUsersChanged(LHCUser[] lhcUser);
}
