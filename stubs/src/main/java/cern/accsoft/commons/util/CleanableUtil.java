// A small working replacement for a library the project uses but does not hold (cern.accsoft.commons.util).
package cern.accsoft.commons.util;

import java.awt.Component;
import java.awt.Container;

/** Cleans every Cleanable component of a Swing/AWT container tree. */
public final class CleanableUtil {

    private CleanableUtil() {
    }

    public static void cleanupContainer(Container container) {
        if (container == null) {
            return;
        }
        for (Component c : container.getComponents()) {
            if (c instanceof Container) {
                cleanupContainer((Container) c);
            }
            if (c instanceof Cleanable) {
                ((Cleanable) c).cleanup();
            }
        }
    }
}
