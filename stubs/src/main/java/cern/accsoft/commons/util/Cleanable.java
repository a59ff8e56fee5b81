// A small working replacement for a library the project uses but does not hold (cern.accsoft.commons.util).
package cern.accsoft.commons.util;

/** Something that releases its resources and listeners when asked. */
public interface Cleanable {

    void cleanup();
}
