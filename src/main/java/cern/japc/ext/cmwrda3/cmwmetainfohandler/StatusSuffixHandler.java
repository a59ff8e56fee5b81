/*
 * Reads a field tagged "_status" or "_STATUS" as an integer and sets it, wrapped in a
 * SimpleValueStatus, as the status of the main field's value; for "pos_status" the main field is
 * "pos". A float or double entry becomes status 0, and a missing main field is ignored.
 */
package cern.japc.ext.cmwrda3.cmwmetainfohandler;

import cern.cmw.data.Data;
import cern.japc.SimpleDescriptor;
import cern.japc.SimpleParameterValue;
import cern.japc.SimpleValueStatus;
import cern.japc.spi.value.simple.AbstractSimpleValue;

import java.util.Map;

class StatusSuffixHandler implements SingleCmwDataMetaInfoHandler {

    @Override
    public boolean canHandle(String tag) {
        return tag.endsWith("_status") || tag.endsWith("_STATUS");
    }

    @Override
    public void handle(String tag, Map<String, SimpleParameterValue> values, Data dataEntry, SimpleDescriptor descriptor) {
        AbstractSimpleValue mainValue = SingleCmwDataMetaInfoHandlers.findMainFieldValue(tag, values, "_status");
        if (mainValue != null) {
            mainValue.setValueStatus(new SimpleValueStatus(SingleCmwDataMetaInfoHandlers.extractLongFromDataEntry(dataEntry, tag)));
        }
    }
}
