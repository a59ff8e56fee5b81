/*
 * Copies a field tagged "_x_min" or "_X_MIN", read as a double, into the x-axis minimum of the
 * main field's value. The dispatcher tries this handler before the plain minimum one, which would
 * also accept such tags.
 */
package cern.japc.ext.cmwrda3.cmwmetainfohandler;

import cern.cmw.data.Data;
import cern.japc.SimpleDescriptor;
import cern.japc.SimpleParameterValue;
import cern.japc.spi.value.simple.AbstractSimpleValue;

import java.util.Map;

class XMinSuffixHandler implements SingleCmwDataMetaInfoHandler {
    @Override
    public boolean canHandle(String tag) {
        return tag.endsWith("_x_min") || tag.endsWith("_X_MIN");
    }

    @Override
    public void handle(String tag, Map<String, SimpleParameterValue> values, Data dataEntry, SimpleDescriptor descriptor) {
        AbstractSimpleValue mainValue = SingleCmwDataMetaInfoHandlers.findMainFieldValue(tag, values, "_x_min");
        if (mainValue != null) {
            mainValue.setXMinValue(SingleCmwDataMetaInfoHandlers.extractDoubleFromDataEntry(dataEntry, tag));
        }
    }
}
