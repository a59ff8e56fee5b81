/*
 * Listener told of the newly selected context family when that selection changes.
 */
package cern.lsa.app.selection;

import cern.lsa.domain.settings.ContextFamily;

import java.util.EventListener;

public interface ContextFamilySelectionListener extends EventListener {
    void selectedContextFamilyChanged(ContextFamily contextFamily);
}
