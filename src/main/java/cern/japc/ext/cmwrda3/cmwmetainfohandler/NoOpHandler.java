/*
 * Fallback used when no suffix handler accepts a tag: it changes nothing, so meta-info fields with
 * unknown suffixes are silently skipped.
 */
package cern.japc.ext.cmwrda3.cmwmetainfohandler;

import cern.cmw.data.Data;
import cern.japc.SimpleDescriptor;
import cern.japc.SimpleParameterValue;

import java.util.Map;

class NoOpHandler implements SingleCmwDataMetaInfoHandler {

    @Override
    public boolean canHandle(String tag) {
        return false;
    }

    @Override
    public void handle(String tag,
            Map<String, SimpleParameterValue> values,
            Data dataEntry,
            SimpleDescriptor descriptor) {
    }
}
