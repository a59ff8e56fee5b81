/*
 * Delivers raw chunks of timing text; initialize (re)opens the source.
 */
package cern.japc.ext.ctim;

import java.io.IOException;

public interface CtimRawDataSource {
    public String getRawTimingData(int maxWaitMillis) throws IOException;

    public void initialize() throws Exception;
}
