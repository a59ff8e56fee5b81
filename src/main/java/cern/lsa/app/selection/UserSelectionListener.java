package cern.lsa.app.selection;

import java.util.EventListener;

/**
 * Receives the currently selected user or users.
 */
public interface UserSelectionListener extends EventListener {
    /**
     * User selection change event.
     * @param users the currently selected user(s)
     */
    void selectedUserChanged(String[] users);
}
