// A small working replacement for a library the project uses but does not hold (cern.accsoft.commons.util).
package cern.accsoft.commons.util;

/** Something with a name. */
public interface Named {

    String getName();
}
