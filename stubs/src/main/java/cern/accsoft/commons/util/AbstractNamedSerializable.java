// A small working replacement for a library the project uses but does not hold (cern.accsoft.commons.util).
package cern.accsoft.commons.util;

import java.io.Serializable;

/** A serializable AbstractNamed. */
public abstract class AbstractNamedSerializable<T extends Named> extends AbstractNamed<T> implements Serializable {

    private static final long serialVersionUID = 1L;

    protected AbstractNamedSerializable() {
        super();
    }

    protected AbstractNamedSerializable(String name) {
        super(name);
    }
}
