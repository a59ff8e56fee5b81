/*
 * Registers a listener on a fresh model, fires three changes and removes the listener before the
 * last one, expecting only the first two event types, in order.
 */
package cern.accsoft.timing.tgmbeans.displaybcd;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class DefaultTgmDisplayBcdModelTest {

    @Test
    void registeredListenersAreToldOfEachChangeUntilRemoved() {
        DefaultTgmDisplayBcdModel model = new DefaultTgmDisplayBcdModel();
        List<Integer> seen = new ArrayList<>();
        TgmDisplayBcdModelListener listener = e -> seen.add(e.getType());
        model.addTgmDisplayBcdModelListener(listener);

        // Even a null BCD fires BCD_CHANGED to the listeners.
        model.setBcd(null);
        model.fireMachineListChanged();
        model.removeTgmDisplayBcdModelListener(listener);
        model.fireDataChanged();

        assertEquals(List.of(TgmDisplayBcdModelEvent.BCD_CHANGED, TgmDisplayBcdModelEvent.MACHINE_LIST_CHANGED), seen);
    }
}
