/*
 * Supplies whole timing messages; initialize prepares the underlying source.
 */
package cern.japc.ext.ctim;

import java.io.IOException;

public interface CtimMessageDataSource {

    CtimMessage getCtimMessage(int maxWaitMillis) throws IOException;

    void initialize() throws Exception;

}
