// A small working replacement for a library the project uses but does not hold (cern.accsoft.commons.util).
package cern.accsoft.commons.util.userctx;

import java.io.Serializable;
import java.util.Map;

/** Gives the attributes that travel with a remote invocation. */
public interface InvocationContextProvider {

    Map<String, Serializable> getAttributeMap();
}
