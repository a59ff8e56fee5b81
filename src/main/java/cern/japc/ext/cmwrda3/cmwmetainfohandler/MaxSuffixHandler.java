/*
 * Copies a field tagged "_max" or "_MAX", read as a double, into the maximum of the main field's
 * value; for "current_MAX" the main field is "current". Nothing happens when the map holds no main
 * field.
 */
package cern.japc.ext.cmwrda3.cmwmetainfohandler;

import cern.cmw.data.Data;
import cern.japc.SimpleDescriptor;
import cern.japc.SimpleParameterValue;
import cern.japc.spi.value.simple.AbstractSimpleValue;

import java.util.Map;

class MaxSuffixHandler implements SingleCmwDataMetaInfoHandler {

    @Override
    public boolean canHandle(String tag) {
        return tag.endsWith("_max") || tag.endsWith("_MAX");
    }

    @Override
    public void handle(String tag, Map<String, SimpleParameterValue> values, Data dataEntry, SimpleDescriptor descriptor) {
        AbstractSimpleValue mainValue = SingleCmwDataMetaInfoHandlers.findMainFieldValue(tag, values, "_max");
        if (mainValue != null) {
            mainValue.setMaxValue(SingleCmwDataMetaInfoHandlers.extractDoubleFromDataEntry(dataEntry, tag));
        }
    }
}
