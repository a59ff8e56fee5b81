/*
 * Holds a session id and the data that goes with it, both fixed by the constructor and never
 * changed. The string form shows only the id, so the session data is left out of any text built
 * from this object.
 */
package cern.cmw.rda3.impl.common.data;

import cern.cmw.data.Data;
import cern.cmw.rda3.common.data.SessionContext;

/**
 * Session context: the session id and the data that goes with it.
 */
public class SessionContextImpl implements SessionContext {

    private final String id;
    private final Data data;

    public SessionContextImpl(final String id, final Data data) {
        this.id = id;
        this.data = data;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public Data getData() {
        return data;
    }

    @Override
    public String toString() {
        return "SessionContext[" + id + "]";
    }
}
