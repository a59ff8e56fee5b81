/*
 * Copies a field tagged "_min" or "_MIN", read as a double, into the minimum of the main field's
 * value; for "current_min" the main field is "current". Nothing happens when the map holds no main
 * field.
 */
package cern.japc.ext.cmwrda3.cmwmetainfohandler;

import cern.cmw.data.Data;
import cern.japc.SimpleDescriptor;
import cern.japc.SimpleParameterValue;
import cern.japc.spi.value.simple.AbstractSimpleValue;

import java.util.Map;

class MinSuffixHandler implements SingleCmwDataMetaInfoHandler {

    @Override
    public boolean canHandle(String tag) {
        return tag.endsWith("_min") || tag.endsWith("_MIN");
    }

    @Override
    public void handle(String tag, Map<String, SimpleParameterValue> values, Data dataEntry, SimpleDescriptor descriptor) {
        AbstractSimpleValue mainValue = SingleCmwDataMetaInfoHandlers.findMainFieldValue(tag, values, "_min");
        if (mainValue != null) {
            mainValue.setMinValue(SingleCmwDataMetaInfoHandlers.extractDoubleFromDataEntry(dataEntry, tag));
        }
    }
}
