/*
 * Listener that receives the selected categories, each given as a hypercycle paired with a string.
 */
package cern.lsa.app.selection;

import cern.accsoft.commons.util.value.Pair;
import cern.lsa.domain.settings.HyperCycle;

import java.util.EventListener;

public interface CategorySelectionListener extends EventListener {
    void selectedCategoriesChanged(Pair<HyperCycle, String>[] selection);
}
