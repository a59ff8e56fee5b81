// A small working replacement for a library the project uses but does not hold (cern.cmw.data).
package cern.cmw.data;

/** One named, typed entry of a Data container. */
public interface Entry {

    String getName();

    DataType getType();
}
