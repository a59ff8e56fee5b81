/*
 * Copies a field tagged "_x_max" or "_X_MAX", read as a double, into the x-axis maximum of the
 * main field's value. The dispatcher tries this handler before the plain maximum one, which would
 * also accept such tags.
 */
package cern.japc.ext.cmwrda3.cmwmetainfohandler;

import cern.cmw.data.Data;
import cern.japc.SimpleDescriptor;
import cern.japc.SimpleParameterValue;
import cern.japc.spi.value.simple.AbstractSimpleValue;

import java.util.Map;

class XMaxSuffixHandler implements SingleCmwDataMetaInfoHandler {

    @Override
    public boolean canHandle(String tag) {
        return tag.endsWith("_x_max") || tag.endsWith("_X_MAX");
    }

    @Override
    public void handle(String tag, Map<String, SimpleParameterValue> values, Data dataEntry, SimpleDescriptor descriptor) {
        AbstractSimpleValue mainValue = SingleCmwDataMetaInfoHandlers.findMainFieldValue(tag, values, "_x_max");
        if (mainValue != null) {
            mainValue.setXMaxValue(SingleCmwDataMetaInfoHandlers.extractDoubleFromDataEntry(dataEntry, tag));
        }
    }
}
