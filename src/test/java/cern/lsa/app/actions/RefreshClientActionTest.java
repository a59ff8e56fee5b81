/*
 * Checks that the default refresh action carries a small icon, calls a registered Refreshable on
 * each action, and stops calling it once it is removed.
 */
package cern.lsa.app.actions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import cern.lsa.app.selection.Refreshable;

import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.Action;

import org.junit.jupiter.api.Test;

class RefreshClientActionTest {

    @Test
    void refreshReachesOnlyRegisteredRefreshables() {
        RefreshClientAction action = RefreshClientAction.getDefaultInstance();
        assertNotNull(action.getValue(Action.SMALL_ICON));
        AtomicInteger refreshes = new AtomicInteger();
        // A method reference to incrementAndGet serves as the Refreshable, so the counter records
        // every refresh call.
        Refreshable refreshable = refreshes::incrementAndGet;

        action.addRefreshable(refreshable);
        // The event passed is null, so actionPerformed must cope without one for this test to
        // pass.
        action.actionPerformed(null);
        action.removeRefreshable(refreshable);
        action.actionPerformed(null);

        // Only the first actionPerformed, made while the Refreshable was registered, reached the
        // counter.
        assertEquals(1, refreshes.get());
    }
}
