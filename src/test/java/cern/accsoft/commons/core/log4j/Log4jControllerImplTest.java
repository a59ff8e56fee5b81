/*
 * Checks that undoing the controller's changes removes a level it set on a logger that had none,
 * so the logger inherits from its parent again.
 */
package cern.accsoft.commons.core.log4j;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.junit.jupiter.api.Test;

class Log4jControllerImplTest {

    @Test
    void undoGivesALoggerWithoutItsOwnLevelBackItsInheritedLevel() {
        // The parent level is set directly, not through the controller, so undo must leave it
        // alone.
        Logger.getLogger("undo.test").setLevel(Level.WARN);
        Log4jControllerImpl controller = new Log4jControllerImpl();

        controller.setLogLevel("undo.test.child", "DEBUG");
        assertEquals(Level.DEBUG, Logger.getLogger("undo.test.child").getEffectiveLevel());

        controller.undoAllChanges();
        // Undo clears the child's own level to null rather than setting it to some other level, so
        // its effective level becomes the parent's WARN.
        assertNull(Logger.getLogger("undo.test.child").getLevel());
        assertEquals(Level.WARN, Logger.getLogger("undo.test.child").getEffectiveLevel());
    }
}
