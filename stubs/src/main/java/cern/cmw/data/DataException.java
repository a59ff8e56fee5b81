// A small working replacement for a library the project uses but does not hold (cern.cmw.data).
package cern.cmw.data;

/** A missing entry, or an entry read as another type than it holds. */
public class DataException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public DataException(String message) {
        super(message);
    }
}
