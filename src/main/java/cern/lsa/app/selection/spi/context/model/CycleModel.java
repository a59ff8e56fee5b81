/*
 * Shows the cycles of a selected supercycle with no further filtering; any other selection,
 * including null, empties the list.
 */
package cern.lsa.app.selection.spi.context.model;

import cern.lsa.domain.settings.Cycle;
import cern.lsa.domain.settings.StandAloneContext;
import cern.lsa.domain.settings.SuperCycle;

import java.util.Collections;

/**
 * <p>
 * Class representing the UI model for the cycles of a supercycle
 */
public class CycleModel extends AbstractSubContextModel<Cycle> {

    private static final long serialVersionUID = 6249193283220311864L;

    @Override
    public void selectedStandAloneContextChanged(StandAloneContext context) {
        allContexts.clear();
        if (context instanceof SuperCycle) {
            allContexts.addAll(((SuperCycle) context).getCycles());
        }
        filter();
    }

    @Override
    public void filter() {
        itemsList.clear();
        // Every entry of allContexts is shown, ordered only by the start-time comparator from the
        // base class.
        itemsList.addAll(allContexts);

        Collections.sort(itemsList, itemComparator);
        fireContentsChanged(this, 0, Math.max(0, getSize() - 1));
    }
}
