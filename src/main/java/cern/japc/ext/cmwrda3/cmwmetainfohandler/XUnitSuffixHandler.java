/*
 * Sets the x-axis unit of the main field's value from a field tagged "_x_units" or "_X_UNITS",
 * using the same unit rules as the plain unit handler. It is listed before that handler, which
 * would also accept these tags.
 */
package cern.japc.ext.cmwrda3.cmwmetainfohandler;

import cern.cmw.data.Data;
import cern.japc.SimpleDescriptor;
import cern.japc.SimpleParameterValue;
import cern.japc.spi.value.simple.AbstractSimpleValue;

import java.util.Map;

class XUnitSuffixHandler implements SingleCmwDataMetaInfoHandler {

    @Override
    public boolean canHandle(String tag) {
        return tag.endsWith("_x_units") || tag.endsWith("_X_UNITS");
    }

    @Override
    public void handle(String tag, Map<String, SimpleParameterValue> values, Data dataEntry, SimpleDescriptor descriptor) {
        AbstractSimpleValue mainValue = SingleCmwDataMetaInfoHandlers.findMainFieldValue(tag, values, "_x_units");
        if (mainValue != null) {
            String unit = SingleCmwDataMetaInfoHandlers.extractUnitFromDataEntry(tag, values, descriptor);
            mainValue.setXUnit(unit);
        }
    }
}
