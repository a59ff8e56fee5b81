/*
 * Checks how the resident context table model shows a stand-alone cycle: one row, a read-only
 * first column, and a user column that can be edited only when the cycle is multiplexed, with the
 * edit written through to the cycle itself.
 */
package cern.lsa.app.resident.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cern.lsa.domain.settings.spi.StandAloneCycleImpl;

import org.junit.jupiter.api.Test;

class ResidentContextTableModelTest {

    @Test
    void userOfAMultiplexedResidentCycleIsEditedInPlace() {
        StandAloneCycleImpl cycle = new StandAloneCycleImpl("CYC");
        // Multiplexing is what unlocks the user column; the second test leaves it unset and
        // expects the column locked.
        cycle.setMultiplexed(true);
        cycle.setUser("USER1");
        ResidentContextTableModel model = new ResidentContextTableModel();

        model.setResidentStandAloneContext(cycle);
        assertEquals(1, model.getRowCount());
        assertFalse(model.isCellEditable(0, 0));
        assertTrue(model.isCellEditable(0, 1));

        model.setValueAt("USER2", 0, 1);
        assertEquals("USER2", model.getValueAt(0, 1));
        // The edit reaches the cycle object, not only the value the model shows.
        assertEquals("USER2", cycle.getUser());
    }

    @Test
    void nonMultiplexedContextsKeepTheirUser() {
        StandAloneCycleImpl cycle = new StandAloneCycleImpl("CYC");
        ResidentContextTableModel model = new ResidentContextTableModel();

        model.setResidentStandAloneContext(cycle);

        // The cycle is never set multiplexed here, so its user cell in column 1 stays read-only.
        assertFalse(model.isCellEditable(0, 1));
    }
}
