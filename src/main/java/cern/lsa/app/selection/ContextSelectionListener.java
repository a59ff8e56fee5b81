/*
 * Listener that receives the packed ContextSelection whenever a context selector's selection
 * changes.
 */
package cern.lsa.app.selection;

import java.util.EventListener;

public interface ContextSelectionListener extends EventListener {

    void selectedContextChanged(ContextSelection selection);
}
