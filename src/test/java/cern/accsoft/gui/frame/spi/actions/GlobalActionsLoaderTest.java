/*
 * Checks that the GlobalActionsLoader singleton builds Swing actions from their XML definitions by
 * id, with name and mnemonic set. The action class depends on the definition, and an unknown id
 * gives null.
 */
package cern.accsoft.gui.frame.spi.actions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;

import javax.swing.Action;

import org.jdesktop.swingx.action.BoundAction;
import org.jdesktop.swingx.action.TargetableAction;
import org.junit.jupiter.api.Test;

/** The actions of the shipped GlobalActions.xml, as the loader's main and the frames ask for them by id. */
class GlobalActionsLoaderTest {

    @Test
    void actionsAreBuiltFromTheirDefinitions() {
        GlobalActionsLoader loader = GlobalActionsLoader.getInstance();

        Action deleteEmployee = assertInstanceOf(TargetableAction.class, loader.loadAction("delete-emp"));
        assertEquals("Delete employee", deleteEmployee.getValue(Action.NAME));
        // The mnemonic is stored as the int code of 'D', which is 68.
        assertEquals((int) 'D', deleteEmployee.getValue(Action.MNEMONIC_KEY));
        // "run" gives a BoundAction rather than a TargetableAction.
        assertInstanceOf(BoundAction.class, loader.loadAction("run"));
        assertNull(loader.loadAction("no-such-action"));
    }
}
