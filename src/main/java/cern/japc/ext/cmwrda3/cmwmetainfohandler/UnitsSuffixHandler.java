/*
 * Sets the unit of the main field's value from a field tagged "_units" or "_UNITS": STRING or ENUM
 * unit values give their text, other types an empty unit. The descriptor passed in belongs to the
 * unit field, not the main field.
 */
package cern.japc.ext.cmwrda3.cmwmetainfohandler;

import cern.cmw.data.Data;
import cern.japc.SimpleDescriptor;
import cern.japc.SimpleParameterValue;
import cern.japc.spi.value.simple.AbstractSimpleValue;

import java.util.Map;

class UnitsSuffixHandler implements SingleCmwDataMetaInfoHandler {

    @Override
    public boolean canHandle(String tag) {
        return tag.endsWith("_units") || tag.endsWith("_UNITS");
    }

    @Override
    public void handle(String tag, Map<String, SimpleParameterValue> values, Data dataEntry, SimpleDescriptor descriptor) {
        AbstractSimpleValue mainValue = SingleCmwDataMetaInfoHandlers.findMainFieldValue(tag, values, "_units");
        if (mainValue != null) {
            String unit = SingleCmwDataMetaInfoHandlers.extractUnitFromDataEntry(tag, values, descriptor);
            mainValue.setUnit(unit);
        }
    }
}
